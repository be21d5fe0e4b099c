/*
 * Binds the charge step one layout by inflating it and finding a cancel button, an image and a
 * text view among its descendants, then keeping them as final fields beside the root
 * ConstraintLayout. Both inflate methods end in bind, and bind either returns a fully filled
 * instance or throws, so no field is null afterwards.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

public final class FragmentChargeStepOneBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btCancel;

  @NonNull
  public final ImageView imgCard;

  @NonNull
  public final TextView tvTip;

  public FragmentChargeStepOneBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btCancel, @NonNull ImageView imgCard, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.imgCard = imgCard;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChargeStepOneBinding inflate(@NonNull LayoutInflater inflater) {
    // No container is given, so the inflated root gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChargeStepOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the new root rather than parent, which bind needs;
    // attaching is done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_charge_step_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChargeStepOneBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found
    int id;
    missingId: {
      // Checks run btCancel, imgCard, tvTip in that order, so if several are missing only the
      // first is reported.
      id = R.id.btCancel;
      AppCompatButton btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.imgCard;
      ImageView imgCard = ViewBindings.findChildViewById(rootView, id);
      if (imgCard == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a ConstraintLayout.
      return new FragmentChargeStepOneBinding((ConstraintLayout) rootView, btCancel, imgCard,
          tvTip);
    }
    // getResourceName turns the integer id into its package:type/name form, so the message names
    // the view, e.g. one ending in id/tvTip when only that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
