/*
 * Holds typed references to the views of the edit-card-key layout so callers avoid repeated id
 * lookups. Either inflate overload builds the layout and hands its root to bind. bind finds each
 * required child by id in a fixed order, then passes them all to the constructor with the root
 * cast to ConstraintLayout. If any child is absent, the search stops and an exception names the
 * first missing id, so a returned binding never holds a null view.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

public final class FragmentEditCardKeyBinding implements ViewBinding {
  /**
   * Root of the inflated layout, also returned by getRoot; every other field is a descendant of it
   * found by bind.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btSure;

  @NonNull
  public final AppCompatEditText edPwdName;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvPwdName;

  @NonNull
  public final TextView tvStartTip;

  @NonNull
  public final TextView tvTipContent;

  public FragmentEditCardKeyBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btSure, @NonNull AppCompatEditText edPwdName,
      @NonNull TextView tvBack, @NonNull TextView tvPwdName, @NonNull TextView tvStartTip,
      @NonNull TextView tvTipContent) {
    this.rootView = rootView;
    this.btSure = btSure;
    this.edPwdName = edPwdName;
    this.tvBack = tvBack;
    this.tvPwdName = tvPwdName;
    this.tvStartTip = tvStartTip;
    this.tvTipContent = tvTipContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditCardKeyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root stays detached and gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditCardKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, because inflating with attachToRoot true would return the parent
    // instead of the layout root, and bind needs the root itself; attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.fragment_edit_card_key, parent, false);
    // When attachToParent is true, parent must be non-null or this addView call fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditCardKeyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this labeled block to the throw below, with id still holding the
    // failed lookup; reaching the end returns the binding instead.
    missingId: {
      id = R.id.btSure;
      AppCompatButton btSure = ViewBindings.findChildViewById(rootView, id);
      if (btSure == null) {
        break missingId;
      }

      id = R.id.edPwdName;
      AppCompatEditText edPwdName = ViewBindings.findChildViewById(rootView, id);
      if (edPwdName == null) {
        break missingId;
      }

      id = R.id.tv_back;
      TextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tvPwdName;
      TextView tvPwdName = ViewBindings.findChildViewById(rootView, id);
      if (tvPwdName == null) {
        break missingId;
      }

      id = R.id.tvStartTip;
      TextView tvStartTip = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTip == null) {
        break missingId;
      }

      id = R.id.tvTipContent;
      TextView tvTipContent = ViewBindings.findChildViewById(rootView, id);
      if (tvTipContent == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentEditCardKeyBinding((ConstraintLayout) rootView, btSure, edPwdName, tvBack,
          tvPwdName, tvStartTip, tvTipContent);
    }
    // For example, if btSure is found but edPwdName is not, id still equals R.id.edPwdName, so the
    // message carries that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
