/*
 * Binds the activity_splash layout: a ConstraintLayout root with a logo ImageView and a Lottie
 * animation view. inflate builds the tree and delegates to bind, which checks imgLogo first and
 * then lav_splash_lottie, and returns a binding only when both exist.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.drarotor.androidtcu.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final LottieAnimationView lavSplashLottie;

  public ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgLogo,
      @NonNull LottieAnimationView lavSplashLottie) {
    this.rootView = rootView;
    this.imgLogo = imgLogo;
    this.lavSplashLottie = lavSplashLottie;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root receives no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. When requested, the root is added to parent afterwards, and a
    // null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // The first missing child stores its id and breaks out of this labelled block to the throw
    // below.
    missingId: {
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, R.id.imgLogo);
      if (imgLogo == null) {
        id = R.id.imgLogo;
        break missingId;
      }
      // Reached only once imgLogo was found; if both views are absent, the error names imgLogo.
      LottieAnimationView lavSplashLottie = ViewBindings.findChildViewById(rootView, R.id.lav_splash_lottie);
      if (lavSplashLottie == null) {
        id = R.id.lav_splash_lottie;
        break missingId;
      }
      // The cast assumes a ConstraintLayout root; another root type fails here with a
      // ClassCastException rather than the missing-view error.
      return new ActivitySplashBinding((ConstraintLayout) rootView, imgLogo, lavSplashLottie);
    }
    // The numeric id becomes a readable "package:type/entry" name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
