/*
 * Binds the two views of the fragment_charge_step_four layout, a Lottie animation view and a text
 * view, to final non-null fields. inflate builds the layout and hands its root to bind. bind finds
 * both children by id and constructs the binding, or throws a NullPointerException naming the
 * first one it could not find.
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

import com.airbnb.lottie.LottieAnimationView;
import com.drarotor.androidtcu.R;

public final class FragmentChargeStepFourBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView lavLottie;

  @NonNull
  public final TextView tvStopTip;

  public FragmentChargeStepFourBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView lavLottie, @NonNull TextView tvStopTip) {
    this.rootView = rootView;
    this.lavLottie = lavLottie;
    this.tvStopTip = tvStopTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChargeStepFourBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChargeStepFourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_charge_step_four, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChargeStepFourBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The field lavLottie is bound from the id lav_lottie, so renaming that id in the layout
      // requires changing this lookup as well.
      id = R.id.lav_lottie;
      LottieAnimationView lavLottie = ViewBindings.findChildViewById(rootView, id);
      if (lavLottie == null) {
        break missingId;
      }

      id = R.id.tvStopTip;
      TextView tvStopTip = ViewBindings.findChildViewById(rootView, id);
      if (tvStopTip == null) {
        break missingId;
      }

      // Both views must be present, and rootView must be a ConstraintLayout for this cast to
      // succeed.
      return new FragmentChargeStepFourBinding((ConstraintLayout) rootView, lavLottie, tvStopTip);
    }
    // If lav_lottie is missing, the message names it even when tvStopTip is also absent, because
    // the lookups stop at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
