/*
 * Holds typed references to the views of the fragment_output layout, so callers can skip repeated
 * findViewById calls. inflate builds the tree from that layout and hands its root to bind. bind
 * checks each required child by id and wraps the two included gun sections in
 * LayoutOutputGunBinding. Only then does it build this immutable holder, whose getRoot returns the
 * ConstraintLayout root.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

public final class FragmentOutputBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btCalibration;

  @NonNull
  public final Guideline guideline14;

  @NonNull
  public final View line1;

  /**
   * Holds the included section's own binding rather than a plain View, built by bind from the
   * child found under R.id.outputGunOne.
   */
  @NonNull
  public final LayoutOutputGunBinding outputGunOne;

  @NonNull
  public final LayoutOutputGunBinding outputGunTwo;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvStartTip;

  public FragmentOutputBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btCalibration, @NonNull Guideline guideline14, @NonNull View line1,
      @NonNull LayoutOutputGunBinding outputGunOne, @NonNull LayoutOutputGunBinding outputGunTwo,
      @NonNull TextView tvBack, @NonNull TextView tvStartTip) {
    this.rootView = rootView;
    this.btCalibration = btCalibration;
    this.guideline14 = guideline14;
    this.line1 = line1;
    this.outputGunOne = outputGunOne;
    this.outputGunTwo = outputGunTwo;
    this.tvBack = tvBack;
    this.tvStartTip = tvStartTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOutputBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout's root layout params are not resolved against any container
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOutputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so bind gets the inflated root; LayoutInflater returns the
    // parent instead when it attaches the view itself.
    View root = inflater.inflate(R.layout.fragment_output, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOutputBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error below.
    int id;
    // Lookups run in field order, so if several views are absent the error names the first one; id
    // holds the id being checked when the break happens.
    missingId: {
      id = R.id.btCalibration;
      AppCompatButton btCalibration = ViewBindings.findChildViewById(rootView, id);
      if (btCalibration == null) {
        break missingId;
      }

      id = R.id.guideline14;
      Guideline guideline14 = ViewBindings.findChildViewById(rootView, id);
      if (guideline14 == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.outputGunOne;
      View outputGunOne = ViewBindings.findChildViewById(rootView, id);
      if (outputGunOne == null) {
        break missingId;
      }
      // The included section is bound only after its null check, so LayoutOutputGunBinding.bind
      // never receives a null view.
      LayoutOutputGunBinding binding_outputGunOne = LayoutOutputGunBinding.bind(outputGunOne);

      id = R.id.outputGunTwo;
      View outputGunTwo = ViewBindings.findChildViewById(rootView, id);
      if (outputGunTwo == null) {
        break missingId;
      }
      LayoutOutputGunBinding binding_outputGunTwo = LayoutOutputGunBinding.bind(outputGunTwo);

      // The resource id is tv_back while the field is tvBack; renaming the id in the layout means
      // changing this constant too.
      id = R.id.tv_back;
      TextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tvStartTip;
      TextView tvStartTip = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTip == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type fails here with
      // ClassCastException even when every child was found.
      return new FragmentOutputBinding((ConstraintLayout) rootView, btCalibration, guideline14,
          line1, binding_outputGunOne, binding_outputGunTwo, tvBack, tvStartTip);
    }
    // Reached only through a break; getResourceName turns the numeric id into a name of the form
    // package:id/entry, so a missing line1 reports something ending in id/line1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
