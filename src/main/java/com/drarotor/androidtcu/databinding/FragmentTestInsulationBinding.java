/*
 * Maps the fragment_test_insulation layout onto typed fields: a root ConstraintLayout, one
 * AppCompatButton, one Guideline, a NiceSpinner from the org.angmarch.views library, and seven
 * TextViews. inflate builds the view tree and passes its root to bind. bind fetches each child by
 * id in a fixed order and returns a binding only when all ten are present; otherwise it throws a
 * NullPointerException with the resource name of the first missing id.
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

import org.angmarch.views.NiceSpinner;

public final class FragmentTestInsulationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btBeginTest;

  @NonNull
  public final Guideline guideline27;

  /**
   * Typed as NiceSpinner, so the layout element with this id must be that class or a subclass for
   * bind's assignment to pass.
   */
  @NonNull
  public final NiceSpinner spinnerSelectGun;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvNInsulation;

  @NonNull
  public final TextView tvPInsulation;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvSelectGunName;

  @NonNull
  public final TextView tvStartTip;

  /**
   * Takes views already resolved; the argument order in bind's return must match these parameters,
   * and the seven TextView parameters can be swapped without a compile error.
   */
  public FragmentTestInsulationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btBeginTest, @NonNull Guideline guideline27,
      @NonNull NiceSpinner spinnerSelectGun, @NonNull TextView tvBack,
      @NonNull TextView tvNInsulation, @NonNull TextView tvPInsulation,
      @NonNull TextView tvProgress, @NonNull TextView tvResult,
      @NonNull TextView tvSelectGunName, @NonNull TextView tvStartTip) {
    this.rootView = rootView;
    this.btBeginTest = btBeginTest;
    this.guideline27 = guideline27;
    this.spinnerSelectGun = spinnerSelectGun;
    this.tvBack = tvBack;
    this.tvNInsulation = tvNInsulation;
    this.tvPInsulation = tvPInsulation;
    this.tvProgress = tvProgress;
    this.tvResult = tvResult;
    this.tvSelectGunName = tvSelectGunName;
    this.tvStartTip = tvStartTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTestInsulationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTestInsulationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root rather than parent,
    // while parent still supplies layout params. When attachToParent is true, parent must be
    // non-null because addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_test_insulation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTestInsulationBinding bind(@NonNull View rootView) {
    // On the first missing child, leaves the block with id holding that child's id.
    int id;
    missingId: {
      id = R.id.btBeginTest;
      AppCompatButton btBeginTest = ViewBindings.findChildViewById(rootView, id);
      if (btBeginTest == null) {
        break missingId;
      }

      id = R.id.guideline27;
      Guideline guideline27 = ViewBindings.findChildViewById(rootView, id);
      if (guideline27 == null) {
        break missingId;
      }

      id = R.id.spinnerSelectGun;
      // The generic lookup infers NiceSpinner from this declaration, so a different view type
      // under this id fails with ClassCastException instead of breaking out.
      NiceSpinner spinnerSelectGun = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSelectGun == null) {
        break missingId;
      }

      // Field name tvBack and layout id tv_back differ; the lookup uses the layout id.
      id = R.id.tv_back;
      TextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tvNInsulation;
      TextView tvNInsulation = ViewBindings.findChildViewById(rootView, id);
      if (tvNInsulation == null) {
        break missingId;
      }

      id = R.id.tvPInsulation;
      TextView tvPInsulation = ViewBindings.findChildViewById(rootView, id);
      if (tvPInsulation == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tvSelectGunName;
      TextView tvSelectGunName = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectGunName == null) {
        break missingId;
      }

      id = R.id.tvStartTip;
      TextView tvStartTip = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTip == null) {
        break missingId;
      }

      // Example: if tvResult is the only absent view, the first seven lookups succeed, the eighth
      // breaks with id equal to R.id.tvResult, and this return is skipped.
      return new FragmentTestInsulationBinding((ConstraintLayout) rootView, btBeginTest, guideline27,
          spinnerSelectGun, tvBack, tvNInsulation, tvPInsulation, tvProgress, tvResult,
          tvSelectGunName, tvStartTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
