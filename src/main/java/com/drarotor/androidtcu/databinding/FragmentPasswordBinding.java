/*
 * Binds the card, password field, recycler view and tip text of the fragment_password layout into
 * one final holder. inflate creates the view tree and delegates to bind. bind checks each required
 * child in turn and throws with the name of the first missing id. getRoot exposes the
 * ConstraintLayout root.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

public final class FragmentPasswordBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView cvKey;

  @NonNull
  public final AppCompatEditText etPassword;

  /**
   * Only a reference to the list view; bind does not configure it in any way.
   */
  @NonNull
  public final RecyclerView rvKey;

  @NonNull
  public final TextView tvStartTip;

  public FragmentPasswordBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cvKey,
      @NonNull AppCompatEditText etPassword, @NonNull RecyclerView rvKey,
      @NonNull TextView tvStartTip) {
    this.rootView = rootView;
    this.cvKey = cvKey;
    this.etPassword = etPassword;
    this.rvKey = rvKey;
    this.tvStartTip = tvStartTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of inflate so the returned view is this layout's root, not the parent.
    View root = inflater.inflate(R.layout.fragment_password, parent, false);
    // A true attachToParent needs a non-null parent; the null check is left to the caller.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPasswordBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error below.
    int id;
    // Four required lookups run in the order cvKey, etPassword, rvKey, tvStartTip; the first null
    // result ends the block with id still set to that view.
    missingId: {
      id = R.id.cvKey;
      CardView cvKey = ViewBindings.findChildViewById(rootView, id);
      if (cvKey == null) {
        break missingId;
      }

      id = R.id.etPassword;
      AppCompatEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.rvKey;
      RecyclerView rvKey = ViewBindings.findChildViewById(rootView, id);
      if (rvKey == null) {
        break missingId;
      }

      id = R.id.tvStartTip;
      TextView tvStartTip = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTip == null) {
        break missingId;
      }

      // Needs the layout root to be a ConstraintLayout, or the cast throws after all four lookups
      // succeeded.
      return new FragmentPasswordBinding((ConstraintLayout) rootView, cvKey, etPassword, rvKey,
          tvStartTip);
    }
    // Converts the failing id to its package:id/entry name, so a missing etPassword reports a
    // message ending in id/etPassword.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
