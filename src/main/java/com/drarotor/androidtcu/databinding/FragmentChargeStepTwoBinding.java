/*
 * Wraps the fragment_charge_step_two layout in a binding with typed fields for its root and its
 * single tvStartTip view. Each inflate overload inflates the layout detached, adds it to the
 * parent only when asked, and ends in bind. bind looks up tvStartTip and throws with the id's name
 * if it is absent; the constructor stores the views without checks.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

/**
 * Binding for R.layout.fragment_charge_step_two: the tip shown while the charge starts.
 */
public final class FragmentChargeStepTwoBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given root to ConstraintLayout, so any other root class
   * ends in ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvStartTip;

  public FragmentChargeStepTwoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvStartTip) {
    this.rootView = rootView;
    this.tvStartTip = tvStartTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChargeStepTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChargeStepTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout params but never attaches; the explicit addView does
    // that, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_charge_step_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChargeStepTwoBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.tvStartTip;
      // findChildViewById is generic, so a view with this id that is not a TextView throws
      // ClassCastException here instead of giving null.
      TextView tvStartTip = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTip == null) {
        break missingId;
      }

      return new FragmentChargeStepTwoBinding((ConstraintLayout) rootView, tvStartTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
