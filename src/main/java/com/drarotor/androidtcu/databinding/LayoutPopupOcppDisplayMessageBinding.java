/*
 * Binds the OCPP display-message popup layout to typed references for a close image, a message
 * RecyclerView, a confirm button and a title. Both inflate overloads inflate the layout and pass
 * its root to bind. bind resolves every required child by id before the constructor runs, so a
 * built instance never holds a null field. A missing child stops binding with a
 * NullPointerException that names the absent id.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

/**
 * Immutable holder: the fields are fixed at construction, and the class adds nothing beyond
 * getRoot.
 */
public final class LayoutPopupOcppDisplayMessageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rvDisplayMessages;

  @NonNull
  public final AppCompatButton tvConfirm;

  @NonNull
  public final TextView tvTitle;

  public LayoutPopupOcppDisplayMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull RecyclerView rvDisplayMessages,
      @NonNull AppCompatButton tvConfirm, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.rvDisplayMessages = rvDisplayMessages;
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPopupOcppDisplayMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopupOcppDisplayMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root itself rather
    // than the parent. A non-null parent only supplies layout params. Attaching happens in the
    // next step, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_popup_ocpp_display_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopupOcppDisplayMessageBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; on the first missing one, id holds its resource id.
    int id;
    // Each failed lookup breaks past the return to the throw, with id still set to that child's
    // id. For example, if ivClose is found but rvDisplayMessages is not, id equals
    // R.id.rvDisplayMessages and ivClose is discarded.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rvDisplayMessages;
      RecyclerView rvDisplayMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvDisplayMessages == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      AppCompatButton tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new LayoutPopupOcppDisplayMessageBinding((ConstraintLayout) rootView, ivClose,
          rvDisplayMessages, tvConfirm, tvTitle);
    }
    // Turns the numeric id into its full resource name so the exception message identifies the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
