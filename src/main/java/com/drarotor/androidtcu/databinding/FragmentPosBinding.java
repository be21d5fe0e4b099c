/*
 * Binds the fragment_pos layout: an optional animation view and a required tip text under a
 * ConstraintLayout root. inflate creates the tree and passes it to bind, which throws only when
 * the tip text is absent.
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

public final class FragmentPosBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @Nullable
  public final LottieAnimationView lavLottie;

  @NonNull
  public final TextView tvPOSTip;

  public FragmentPosBinding(@NonNull ConstraintLayout rootView,
      @Nullable LottieAnimationView lavLottie, @NonNull TextView tvPOSTip) {
    this.rootView = rootView;
    this.lavLottie = lavLottie;
    this.tvPOSTip = tvPOSTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPosBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach so that bind gets this layout's root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_pos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPosBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error below.
    int id;
    missingId: {
      // Optional view, may be null.
      LottieAnimationView lavLottie = ViewBindings.findChildViewById(rootView, R.id.lav_lottie);

      id = R.id.tvPOSTip;
      TextView tvPOSTip = ViewBindings.findChildViewById(rootView, id);
      if (tvPOSTip == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to pass.
      return new FragmentPosBinding((ConstraintLayout) rootView, lavLottie, tvPOSTip);
    }
    // Only a missing tvPOSTip reaches this line; its name is resolved as package:id/tvPOSTip for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
