/*
 * Gives typed access to the views of the layout_select_gun_v2v layout, with the QR-code section
 * bound through IncludeQrCodeV2vBinding. The inflate overloads create the view tree and hand its
 * root to bind. bind resolves each required child by id in a fixed order, wraps the four included
 * layouts in nested bindings, and calls the constructor. When a required child is absent, bind
 * throws instead of returning, and the message names the first id that failed.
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

public final class LayoutSelectGunV2vBinding implements ViewBinding {
  /**
   * rootView and clGun refer to one object, the layout's root ConstraintLayout.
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

  @NonNull
  public final IncludeChargingBinding includeCharging;

  @NonNull
  public final IncludeLinkCarBinding includeLink;

  /**
   * The QR-code include is typed as IncludeQrCodeV2vBinding, which determines which fields of that
   * section are reachable.
   */
  @NonNull
  public final IncludeQrCodeV2vBinding includeQRCode;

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
   * Copies each argument into its field without validation; bind is where their presence is
   * checked.
   */
  public LayoutSelectGunV2vBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clGun, @NonNull ConstraintLayout clGunInfo,
      @NonNull ConstraintLayout clGunState, @NonNull LCardView cvGun,
      @NonNull Guideline guideline5, @NonNull ImageView imgGunState, @NonNull ImageView imgUnlock,
      @NonNull IncludeChargingBinding includeCharging, @NonNull IncludeLinkCarBinding includeLink,
      @NonNull IncludeQrCodeV2vBinding includeQRCode, @NonNull IncludeResultBinding includeResult,
      @NonNull LinearLayout linGunState, @NonNull SwitchButton swHelpVol,
      @NonNull TextView tvGunState, @NonNull TextView tvPosition) {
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
  public static LayoutSelectGunV2vBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no layout parameters are generated for the root and nothing is attached,
    // so the caller places getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectGunV2vBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout parameters. Attaching is done below, so
    // that this call yields the layout's own root instead of the parent.
    View root = inflater.inflate(R.layout.layout_select_gun_v2v, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectGunV2vBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The root view is the clGun view. A root that is not a ConstraintLayout throws a
      // ClassCastException here, before any child is looked up.
      ConstraintLayout clGun = (ConstraintLayout) rootView;

      id = R.id.clGunInfo;
      // findChildViewById searches the views beneath rootView. The fixed order means that if cvGun
      // and tvGunState are both missing, cvGun is reported.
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
      // Each included layout is found as a plain View by its include id, then turned into its
      // nested binding before the next lookup.
      View includeQRCode = ViewBindings.findChildViewById(rootView, id);
      if (includeQRCode == null) {
        break missingId;
      }
      IncludeQrCodeV2vBinding binding_includeQRCode = IncludeQrCodeV2vBinding.bind(includeQRCode);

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

      // The root is passed both as rootView and as clGun.
      return new LayoutSelectGunV2vBinding((ConstraintLayout) rootView, clGun, clGunInfo, clGunState,
          cvGun, guideline5, imgGunState, imgUnlock, binding_includeCharging, binding_includeLink,
          binding_includeQRCode, binding_includeResult, linGunState, swHelpVol, tvGunState,
          tvPosition);
    }
    // Execution arrives here only from a break, so id is the id of the view that could not be
    // found. getResourceName converts it for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if only swHelpVol is absent, id equals R.id.swHelpVol when the break happens,
    // and the thrown message ends with that id's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
