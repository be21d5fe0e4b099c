/*
 * Binds the version popup layout to typed references for a dev-code image, its LinearLayout
 * container, a version RecyclerView and a title. inflate inflates the layout and hands the root to
 * bind. bind requires all four children before constructing, so every field is non-null. A missing
 * child ends binding with a NullPointerException naming its id.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

/**
 * Final holder; the constructor is the only place fields are set.
 */
public final class LayoutPopupVersionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDevCode;

  @NonNull
  public final LinearLayout linDevCode;

  @NonNull
  public final RecyclerView rvVersion;

  @NonNull
  public final TextView tvTitle;

  public LayoutPopupVersionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDevCode, @NonNull LinearLayout linDevCode,
      @NonNull RecyclerView rvVersion, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivDevCode = ivDevCode;
    this.linDevCode = linDevCode;
    this.rvVersion = rvVersion;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPopupVersionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the returned root is detached and has no container-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopupVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so root is the popup itself. When attachToParent is true, parent
    // must be non-null for the following addView.
    View root = inflater.inflate(R.layout.layout_popup_version, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopupVersionBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; on the first missing one, id holds its resource id.
    int id;
    // The first failed lookup breaks straight to the throw. If iv_dev_code is missing, id stays
    // R.id.iv_dev_code and the other three children are never looked up.
    missingId: {
      // The XML ids here use underscores (iv_dev_code, lin_dev_code) while the fields are camel
      // case, so both sides must change together.
      id = R.id.iv_dev_code;
      ImageView ivDevCode = ViewBindings.findChildViewById(rootView, id);
      if (ivDevCode == null) {
        break missingId;
      }

      id = R.id.lin_dev_code;
      LinearLayout linDevCode = ViewBindings.findChildViewById(rootView, id);
      if (linDevCode == null) {
        break missingId;
      }

      id = R.id.rvVersion;
      RecyclerView rvVersion = ViewBindings.findChildViewById(rootView, id);
      if (rvVersion == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; any other root class fails this cast.
      return new LayoutPopupVersionBinding((ConstraintLayout) rootView, ivDevCode, linDevCode,
          rvVersion, tvTitle);
    }
    // Resolves the missing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
