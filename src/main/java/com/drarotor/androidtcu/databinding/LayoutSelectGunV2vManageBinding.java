/*
 * Binds the views of the layout_select_gun_v2v_manage layout to typed final fields so callers can
 * reach them without their own id lookups. Either inflate overload builds the view tree and hands
 * its root to bind, or a caller passes an already inflated root to bind directly. bind finds each
 * required child by id, wraps the four included sub-layouts in their own binding classes, and
 * passes everything to the constructor. If any required view is absent, bind throws instead of
 * returning a binding with gaps, so every field of a returned instance is set.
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

public final class LayoutSelectGunV2vManageBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts the given view to ConstraintLayout, so a layout whose
   * top element is another type fails there with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind assigns the cast root to this field as well rather than looking
   * it up by id.
   */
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
   * Nested binding for the included charging sub-layout; the views inside it are reached through
   * this object, not through fields of this class.
   */
  @NonNull
  public final IncludeChargingBinding includeCharging;

  @NonNull
  public final IncludeLinkCarBinding includeLink;

  @NonNull
  public final IncludeQrCodeV2vManageBinding includeQRCode;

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
   * Stores the given views unchanged and does no lookups or checks of its own, so the non-null
   * contract on each field relies on the caller, normally bind.
   */
  public LayoutSelectGunV2vManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clGun, @NonNull ConstraintLayout clGunInfo,
      @NonNull ConstraintLayout clGunState, @NonNull LCardView cvGun,
      @NonNull Guideline guideline5, @NonNull ImageView imgGunState, @NonNull ImageView imgUnlock,
      @NonNull IncludeChargingBinding includeCharging, @NonNull IncludeLinkCarBinding includeLink,
      @NonNull IncludeQrCodeV2vManageBinding includeQRCode,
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
  public static LayoutSelectGunV2vManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and then adds the root by hand when asked. Passing parent
   * still lets the inflater build layout params for the root from that parent. attachToParent true
   * needs a non-null parent, because parent.addView is called on it.
   */
  @NonNull
  public static LayoutSelectGunV2vManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_select_gun_v2v_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the required views in a fixed order and stops at the first one missing. For example, if
   * clGunInfo is present but clGunState is not, id still holds R.id.clGunState when the block is
   * left, and the exception names that view. Nothing is built unless every lookup succeeds.
   */
  @NonNull
  public static LayoutSelectGunV2vManageBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Labeled block: each break jumps past the return to the exception code, so reaching the
    // return means all lookups found a view.
    missingId: {
      ConstraintLayout clGun = (ConstraintLayout) rootView;

      id = R.id.clGunInfo;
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

      // Included layouts are first found as plain Views and then handed to their own binding's
      // bind, which finds the views inside them.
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
      View includeQRCode = ViewBindings.findChildViewById(rootView, id);
      if (includeQRCode == null) {
        break missingId;
      }
      IncludeQrCodeV2vManageBinding binding_includeQRCode = IncludeQrCodeV2vManageBinding.bind(includeQRCode);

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

      return new LayoutSelectGunV2vManageBinding((ConstraintLayout) rootView, clGun, clGunInfo,
          clGunState, cvGun, guideline5, imgGunState, imgUnlock, binding_includeCharging,
          binding_includeLink, binding_includeQRCode, binding_includeResult, linGunState,
          swHelpVol, tvGunState, tvPosition);
    }
    // Converts the numeric id into its full resource name, so the message says which view is
    // missing rather than giving a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
