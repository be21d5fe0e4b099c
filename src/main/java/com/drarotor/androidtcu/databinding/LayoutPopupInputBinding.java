/*
 * Wraps the layout_popup_input tree, whose LinearLayout root holds two AppCompatButton views, an
 * EditText and a TextView, in public final fields so callers reach them without id lookups. Either
 * inflate overload ends in bind, which looks the four views up in a fixed order and throws naming
 * the first one it cannot find. getRoot then hands back the LinearLayout.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

public final class LayoutPopupInputBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btCancel;

  @NonNull
  public final AppCompatButton btConfirm;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final TextView tvTitle;

  /**
   * Both buttons share a type, so argument order alone decides which field holds which button; any
   * caller other than bind must follow it.
   */
  public LayoutPopupInputBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btCancel,
      @NonNull AppCompatButton btConfirm, @NonNull EditText etInput, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.btConfirm = btConfirm;
    this.etInput = etInput;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPopupInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopupInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the LinearLayout rather than parent, which is what bind casts;
    // attachToParent true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_popup_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopupInputBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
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

      id = R.id.etInput;
      // Typed EditText, so a view under this id of a different class fails with ClassCastException
      // here rather than with the missing-view error.
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutPopupInputBinding((LinearLayout) rootView, btCancel, btConfirm, etInput,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
