/*
 * Binds the layout_popup_confirm tree, a ConstraintLayout root holding two AppCompatButton views
 * and a TextView, to public final fields so callers can reach them without id lookups. inflate
 * builds the tree unattached, optionally adds it to parent and hands it to bind. bind checks the
 * three views in order and throws with the name of the first one absent.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

public final class LayoutPopupConfirmBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btCancel;

  @NonNull
  public final AppCompatButton btConfirm;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameter order is cancel, confirm, title; both buttons share a type, so swapped arguments
   * would compile but bind each field to the other button.
   */
  public LayoutPopupConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btCancel, @NonNull AppCompatButton btConfirm,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.btConfirm = btConfirm;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPopupConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopupConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the ConstraintLayout itself, which bind casts; parent, when
    // given, only supplies LayoutParams here, and attachToParent true needs it to be non-null.
    View root = inflater.inflate(R.layout.layout_popup_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopupConfirmBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // With btCancel and tvTitle both missing, id stays R.id.btCancel at the break, so the
    // exception names btCancel and the later lookups never run.
    missingId: {
      id = R.id.btCancel;
      AppCompatButton btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.btConfirm;
      AppCompatButton btConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btConfirm == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutPopupConfirmBinding((ConstraintLayout) rootView, btCancel, btConfirm,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
