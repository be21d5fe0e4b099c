/*
 * Keeps references to the image, text and animation views of the include_link_car layout, built
 * either by inflate, which inflates detached and adds the root to a parent only when asked, or by
 * bind on an already inflated root. bind looks the views up by id in a fixed order and turns the
 * first one it cannot find into a NullPointerException naming that resource.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import com.drarotor.androidtcu.R;

/**
 * Binding for R.layout.include_link_car: the plug-in prompt of an idle gun tile.
 */
public final class IncludeLinkCarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgGunType;

  @NonNull
  public final ImageView imgLinkCar;

  @NonNull
  public final ImageView imgPlugIn;

  /**
   * Typed as Lottie's LottieAnimationView. Its id is lav_lottie while the field is camel case, so
   * renaming the id in the layout means changing R.id.lav_lottie in bind, not this field.
   */
  @NonNull
  public final LottieAnimationView lavLottie;

  @NonNull
  public final TextView tvLinkCar;

  public IncludeLinkCarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgGunType, @NonNull ImageView imgLinkCar, @NonNull ImageView imgPlugIn, @NonNull LottieAnimationView lavLottie, @NonNull TextView tvLinkCar) {
    this.rootView = rootView;
    this.imgGunType = imgGunType;
    this.imgLinkCar = imgLinkCar;
    this.imgPlugIn = imgPlugIn;
    this.lavLottie = lavLottie;
    this.tvLinkCar = tvLinkCar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeLinkCarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeLinkCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root; a true attachToParent with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.include_link_car, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeLinkCarBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.imgGunType;
      ImageView imgGunType = ViewBindings.findChildViewById(rootView, id);
      if (imgGunType == null) {
        break missingId;
      }

      id = R.id.imgLinkCar;
      ImageView imgLinkCar = ViewBindings.findChildViewById(rootView, id);
      if (imgLinkCar == null) {
        break missingId;
      }

      id = R.id.imgPlugIn;
      ImageView imgPlugIn = ViewBindings.findChildViewById(rootView, id);
      if (imgPlugIn == null) {
        break missingId;
      }

      // If this view is missing, the error names lav_lottie, the id spelling, rather than the
      // field name.
      id = R.id.lav_lottie;
      LottieAnimationView lavLottie = ViewBindings.findChildViewById(rootView, id);
      if (lavLottie == null) {
        break missingId;
      }

      id = R.id.tvLinkCar;
      TextView tvLinkCar = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkCar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; otherwise it throws
      // ClassCastException after all five lookups have succeeded.
      return new IncludeLinkCarBinding((ConstraintLayout) rootView, imgGunType, imgLinkCar, imgPlugIn, lavLottie, tvLinkCar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
