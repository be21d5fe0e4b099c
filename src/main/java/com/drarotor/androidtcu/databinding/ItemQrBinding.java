/*
 * Binds one item_qr layout, exposing an inner layout, a card, an image and a text view, plus the
 * root itself under a second field. The inflate overloads inflate the layout without attaching it
 * and delegate to bind. bind looks up each child in order and throws with the first missing view's
 * resource name; otherwise it returns a holder in which itemQrCl and rootView are the same object.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

public final class ItemQrBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clView;

  @NonNull
  public final CardView cvView;

  @NonNull
  public final ConstraintLayout itemQrCl;

  @NonNull
  public final ImageView ivHint;

  @NonNull
  public final TextView tvHint;

  public ItemQrBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clView,
      @NonNull CardView cvView, @NonNull ConstraintLayout itemQrCl, @NonNull ImageView ivHint,
      @NonNull TextView tvHint) {
    this.rootView = rootView;
    this.clView = clView;
    this.cvView = cvView;
    this.itemQrCl = itemQrCl;
    this.ivHint = ivHint;
    this.tvHint = tvHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQrBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false so the call returns the item's own root; when attachToParent is true, parent
    // must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.item_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQrBinding bind(@NonNull View rootView) {
    // After a break, id is the one whose lookup failed; the itemQrCl step never changes it because
    // it needs no lookup.
    int id;
    missingId: {
      id = R.id.clView;
      ConstraintLayout clView = ViewBindings.findChildViewById(rootView, id);
      if (clView == null) {
        break missingId;
      }

      id = R.id.cvView;
      CardView cvView = ViewBindings.findChildViewById(rootView, id);
      if (cvView == null) {
        break missingId;
      }

      // itemQrCl is the root view itself, and findChildViewById searches only below the root, so
      // it is taken by casting rather than by lookup and can never be reported missing.
      ConstraintLayout itemQrCl = (ConstraintLayout) rootView;

      id = R.id.ivHint;
      ImageView ivHint = ViewBindings.findChildViewById(rootView, id);
      if (ivHint == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as itemQrCl, so both fields refer to one view.
      return new ItemQrBinding((ConstraintLayout) rootView, clView, cvView, itemQrCl, ivHint,
          tvHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout without ivHint fails here with a message ending in "id/ivHint".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
