/*
 * Binds the views of the layout_select_gun layout to typed final fields, so callers can reach them
 * without repeated lookups. Both inflate overloads build the view tree and pass its root to bind.
 * bind looks up each required child by id, wraps the four included sub-layouts in their own
 * binding objects, and passes everything to the constructor. A binding is returned only once every
 * required child has been found; otherwise bind throws, naming the first missing id.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;
import com.kyleduo.switchbutton.SwitchButton;

import www.linwg.org.lib.LCardView;

public final class LayoutSelectGunBinding implements ViewBinding {
  /**
   * rootView and clGun hold the same ConstraintLayout instance, because bind passes the root for
   * both.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clGun;

  @NonNull
  public final ConstraintLayout clGunInfo;

  @NonNull
  public final ConstraintLayout clGunState;

  @NonNull
  public final LCardView cvGun;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final ImageView imgGunState;

  @NonNull
  public final ImageView imgUnlock;

  /**
   * Each of the four nested bindings is built from the root view of its included layout, so its
   * fields reach into that subtree.
   */
  @NonNull
  public final IncludeChargingBinding includeCharging;

  @NonNull
  public final IncludeLinkCarBinding includeLink;

  @NonNull
  public final IncludeQrCodeBinding includeQRCode;

  @NonNull
  public final IncludeResultBinding includeResult;

  @NonNull
  public final LinearLayout linGunState;

  @NonNull
  public final SwitchButton swHelpVol;

  @NonNull
  public final TextView tvGunState;

  @NonNull
  public final TextView tvPosition;

  /**
   * Stores the references as given, without null checks; bind is the path that ensures every
   * argument was actually found.
   */
  public LayoutSelectGunBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clGun,
      @NonNull ConstraintLayout clGunInfo, @NonNull ConstraintLayout clGunState,
      @NonNull LCardView cvGun, @NonNull Guideline guideline5, @NonNull ImageView imgGunState,
      @NonNull ImageView imgUnlock, @NonNull IncludeChargingBinding includeCharging,
      @NonNull IncludeLinkCarBinding includeLink, @NonNull IncludeQrCodeBinding includeQRCode,
      @NonNull IncludeResultBinding includeResult, @NonNull LinearLayout linGunState,
      @NonNull SwitchButton swHelpVol, @NonNull TextView tvGunState, @NonNull TextView tvPosition) {
    this.rootView = rootView;
    this.clGun = clGun;
    this.clGunInfo = clGunInfo;
    this.clGunState = clGunState;
    this.cvGun = cvGun;
    this.guideline5 = guideline5;
    this.imgGunState = imgGunState;
    this.imgUnlock = imgUnlock;
    this.includeCharging = includeCharging;
    this.includeLink = includeLink;
    this.includeQRCode = includeQRCode;
    this.includeResult = includeResult;
    this.linGunState = linGunState;
    this.swHelpVol = swHelpVol;
    this.tvGunState = tvGunState;
    this.tvPosition = tvPosition;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectGunBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-generated layout parameters and is not attached, so
    // the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectGunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so the inflater can build layout parameters for the root.
    // Attaching is done by hand below so that the layout's own root is returned, not the parent.
    View root = inflater.inflate(R.layout.layout_select_gun, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectGunBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The root itself is the clGun view. A root of any other type fails here with a
      // ClassCastException before any child is looked up.
      ConstraintLayout clGun = (ConstraintLayout) rootView;

      id = R.id.clGunInfo;
      // findChildViewById searches the views below rootView. Lookups run in this fixed order, so
      // if several children are missing, the exception names the earliest one, e.g. clGunInfo
      // before tvPosition.
      ConstraintLayout clGunInfo = ViewBindings.findChildViewById(rootView, id);
      if (clGunInfo == null) {
        break missingId;
      }

      id = R.id.clGunState;
      ConstraintLayout clGunState = ViewBindings.findChildViewById(rootView, id);
      if (clGunState == null) {
        break missingId;
      }

      id = R.id.cvGun;
      LCardView cvGun = ViewBindings.findChildViewById(rootView, id);
      if (cvGun == null) {
        break missingId;
      }

      id = R.id.guideline5;
      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      id = R.id.imgGunState;
      ImageView imgGunState = ViewBindings.findChildViewById(rootView, id);
      if (imgGunState == null) {
        break missingId;
      }

      id = R.id.imgUnlock;
      ImageView imgUnlock = ViewBindings.findChildViewById(rootView, id);
      if (imgUnlock == null) {
        break missingId;
      }

      id = R.id.includeCharging;
      // An included layout is found as a plain View by its include id, then handed to
      // IncludeChargingBinding.bind.
      View includeCharging = ViewBindings.findChildViewById(rootView, id);
      if (includeCharging == null) {
        break missingId;
      }
      IncludeChargingBinding binding_includeCharging = IncludeChargingBinding.bind(includeCharging);

      id = R.id.includeLink;
      View includeLink = ViewBindings.findChildViewById(rootView, id);
      if (includeLink == null) {
        break missingId;
      }
      IncludeLinkCarBinding binding_includeLink = IncludeLinkCarBinding.bind(includeLink);

      id = R.id.includeQRCode;
      View includeQRCode = ViewBindings.findChildViewById(rootView, id);
      if (includeQRCode == null) {
        break missingId;
      }
      IncludeQrCodeBinding binding_includeQRCode = IncludeQrCodeBinding.bind(includeQRCode);

      id = R.id.includeResult;
      View includeResult = ViewBindings.findChildViewById(rootView, id);
      if (includeResult == null) {
        break missingId;
      }
      IncludeResultBinding binding_includeResult = IncludeResultBinding.bind(includeResult);

      id = R.id.linGunState;
      LinearLayout linGunState = ViewBindings.findChildViewById(rootView, id);
      if (linGunState == null) {
        break missingId;
      }

      id = R.id.swHelpVol;
      SwitchButton swHelpVol = ViewBindings.findChildViewById(rootView, id);
      if (swHelpVol == null) {
        break missingId;
      }

      id = R.id.tvGunState;
      TextView tvGunState = ViewBindings.findChildViewById(rootView, id);
      if (tvGunState == null) {
        break missingId;
      }

      id = R.id.tvPosition;
      TextView tvPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvPosition == null) {
        break missingId;
      }

      return new LayoutSelectGunBinding((ConstraintLayout) rootView, clGun, clGunInfo, clGunState,
          cvGun, guideline5, imgGunState, imgUnlock, binding_includeCharging, binding_includeLink,
          binding_includeQRCode, binding_includeResult, linGunState, swHelpVol, tvGunState,
          tvPosition);
    }
    // This is reached only through a break, so id still holds the id of the view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if only tvPosition is absent, every earlier lookup succeeds, id is
    // R.id.tvPosition at the break, and the message ends with that id's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
