/*
 * Wraps the layout_popup_bms view tree in an object whose public final fields point straight at
 * its child views, so callers can read and set them without repeated id lookups. Callers get an
 * instance from inflate, which builds the tree from R.layout.layout_popup_bms and then calls bind,
 * or from bind on a root inflated some other way. bind looks up 32 child views in a fixed order:
 * one Guideline, one CountdownView and 30 TextViews. It stops with the resource name of the first
 * one that is absent. Once built, the object holds no state beyond these references, and getRoot
 * returns the NestedScrollView at the top of the tree.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.iwgang.countdownview.CountdownView;

import com.drarotor.androidtcu.R;

public final class LayoutPopupBmsBinding implements ViewBinding {
  /**
   * Top of the view tree; bind casts the view it is given to NestedScrollView, so a layout whose
   * root is another class fails with ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final NestedScrollView rootView;

  /**
   * bind requires this view like every other one, so removing it from the layout breaks binding
   * unless it is also removed from this class.
   */
  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final TextView tvBatteryCapacity;

  @NonNull
  public final TextView tvBatteryCapacityShow;

  @NonNull
  public final TextView tvBatteryType;

  @NonNull
  public final TextView tvBatteryTypeShow;

  @NonNull
  public final TextView tvBatteryVersions;

  @NonNull
  public final TextView tvBatteryVersionsShow;

  /**
   * Despite sharing the tv prefix and Show suffix with the TextView fields, it is typed
   * CountdownView, so code that treats every Show field alike must handle it separately.
   */
  @NonNull
  public final CountdownView tvChargingRemainingTimeShow;

  @NonNull
  public final TextView tvDemandCurrent;

  @NonNull
  public final TextView tvDemandCurrentShow;

  @NonNull
  public final TextView tvDemandVoltage;

  @NonNull
  public final TextView tvDemandVoltageShow;

  @NonNull
  public final TextView tvInitialSoc;

  @NonNull
  public final TextView tvInitialSocShow;

  @NonNull
  public final TextView tvInsulationResistancerCar;

  @NonNull
  public final TextView tvInsulationResistancerCarShow;

  @NonNull
  public final TextView tvInsulationResistancerNegative;

  @NonNull
  public final TextView tvInsulationResistancerNegativeShow;

  @NonNull
  public final TextView tvInsulationResistancerPositive;

  @NonNull
  public final TextView tvInsulationResistancerPositiveShow;

  @NonNull
  public final TextView tvLimitTemp;

  @NonNull
  public final TextView tvLimitTempShow;

  @NonNull
  public final TextView tvLimitVol;

  @NonNull
  public final TextView tvLimitVolShow;

  @NonNull
  public final TextView tvMaxTemp;

  @NonNull
  public final TextView tvMaxTempShow;

  @NonNull
  public final TextView tvMaxVol;

  @NonNull
  public final TextView tvMaxVolShow;

  @NonNull
  public final TextView tvMinVol;

  @NonNull
  public final TextView tvMinVolShow;

  /**
   * Apart from tvTitle, the only TextView field here with no partner whose name adds the Show
   * suffix.
   */
  @NonNull
  public final TextView tvRemainingChargeTime;

  @NonNull
  public final TextView tvTitle;

  public LayoutPopupBmsBinding(@NonNull NestedScrollView rootView, @NonNull Guideline guideline5,
      @NonNull TextView tvBatteryCapacity, @NonNull TextView tvBatteryCapacityShow,
      @NonNull TextView tvBatteryType, @NonNull TextView tvBatteryTypeShow,
      @NonNull TextView tvBatteryVersions, @NonNull TextView tvBatteryVersionsShow,
      @NonNull CountdownView tvChargingRemainingTimeShow, @NonNull TextView tvDemandCurrent,
      @NonNull TextView tvDemandCurrentShow, @NonNull TextView tvDemandVoltage,
      @NonNull TextView tvDemandVoltageShow, @NonNull TextView tvInitialSoc,
      @NonNull TextView tvInitialSocShow, @NonNull TextView tvInsulationResistancerCar,
      @NonNull TextView tvInsulationResistancerCarShow,
      @NonNull TextView tvInsulationResistancerNegative,
      @NonNull TextView tvInsulationResistancerNegativeShow,
      @NonNull TextView tvInsulationResistancerPositive,
      @NonNull TextView tvInsulationResistancerPositiveShow, @NonNull TextView tvLimitTemp,
      @NonNull TextView tvLimitTempShow, @NonNull TextView tvLimitVol,
      @NonNull TextView tvLimitVolShow, @NonNull TextView tvMaxTemp,
      @NonNull TextView tvMaxTempShow, @NonNull TextView tvMaxVol, @NonNull TextView tvMaxVolShow,
      @NonNull TextView tvMinVol, @NonNull TextView tvMinVolShow,
      @NonNull TextView tvRemainingChargeTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.guideline5 = guideline5;
    this.tvBatteryCapacity = tvBatteryCapacity;
    this.tvBatteryCapacityShow = tvBatteryCapacityShow;
    this.tvBatteryType = tvBatteryType;
    this.tvBatteryTypeShow = tvBatteryTypeShow;
    this.tvBatteryVersions = tvBatteryVersions;
    this.tvBatteryVersionsShow = tvBatteryVersionsShow;
    this.tvChargingRemainingTimeShow = tvChargingRemainingTimeShow;
    this.tvDemandCurrent = tvDemandCurrent;
    this.tvDemandCurrentShow = tvDemandCurrentShow;
    this.tvDemandVoltage = tvDemandVoltage;
    this.tvDemandVoltageShow = tvDemandVoltageShow;
    this.tvInitialSoc = tvInitialSoc;
    this.tvInitialSocShow = tvInitialSocShow;
    this.tvInsulationResistancerCar = tvInsulationResistancerCar;
    this.tvInsulationResistancerCarShow = tvInsulationResistancerCarShow;
    this.tvInsulationResistancerNegative = tvInsulationResistancerNegative;
    this.tvInsulationResistancerNegativeShow = tvInsulationResistancerNegativeShow;
    this.tvInsulationResistancerPositive = tvInsulationResistancerPositive;
    this.tvInsulationResistancerPositiveShow = tvInsulationResistancerPositiveShow;
    this.tvLimitTemp = tvLimitTemp;
    this.tvLimitTempShow = tvLimitTempShow;
    this.tvLimitVol = tvLimitVol;
    this.tvLimitVolShow = tvLimitVolShow;
    this.tvMaxTemp = tvMaxTemp;
    this.tvMaxTempShow = tvMaxTempShow;
    this.tvMaxVol = tvMaxVol;
    this.tvMaxVolShow = tvMaxVolShow;
    this.tvMinVol = tvMinVol;
    this.tvMinVolShow = tvMinVolShow;
    this.tvRemainingChargeTime = tvRemainingChargeTime;
    this.tvTitle = tvTitle;
  }

  /**
   * Narrows the return type to NestedScrollView, so callers can use scroll methods on the root
   * without a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout_ attributes from the XML have nothing to be resolved
   * against; prefer the three-argument form when the eventual container is known.
   */
  @NonNull
  public static LayoutPopupBmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopupBmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so that inflate returns the layout's own root instead of parent, which
    // bind needs; a non-null parent is still used to build the root's LayoutParams.
    View root = inflater.inflate(R.layout.layout_popup_bms, parent, false);
    // Attaching is done by hand after inflation, so attachToParent true requires a non-null parent
    // or this call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads end here, so freshly inflated trees go through the same view checks
    // as roots supplied from elsewhere.
    return bind(root);
  }

  /**
   * rootView must be the root of layout_popup_bms or a tree with the same ids and classes, since
   * every view below is searched for under it.
   */
  @NonNull
  public static LayoutPopupBmsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // id is reassigned before every lookup so that any break leaves it holding the failing id. The
    // success path returns from inside the block, so the statements after it run only when a view
    // is absent.
    missingId: {
      id = R.id.guideline5;
      // findChildViewById searches rootView's descendants for the id; null means no view in the
      // tree carries it.
      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      id = R.id.tvBatteryCapacity;
      TextView tvBatteryCapacity = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryCapacity == null) {
        break missingId;
      }

      id = R.id.tvBatteryCapacityShow;
      TextView tvBatteryCapacityShow = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryCapacityShow == null) {
        break missingId;
      }

      id = R.id.tvBatteryType;
      TextView tvBatteryType = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryType == null) {
        break missingId;
      }

      id = R.id.tvBatteryTypeShow;
      TextView tvBatteryTypeShow = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryTypeShow == null) {
        break missingId;
      }

      id = R.id.tvBatteryVersions;
      TextView tvBatteryVersions = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryVersions == null) {
        break missingId;
      }

      id = R.id.tvBatteryVersionsShow;
      TextView tvBatteryVersionsShow = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryVersionsShow == null) {
        break missingId;
      }

      // Declared as CountdownView rather than TextView, so a view under this id of some other
      // class throws ClassCastException on this assignment instead of reaching the missing-view
      // error.
      id = R.id.tvChargingRemainingTimeShow;
      CountdownView tvChargingRemainingTimeShow = ViewBindings.findChildViewById(rootView, id);
      if (tvChargingRemainingTimeShow == null) {
        break missingId;
      }

      id = R.id.tvDemandCurrent;
      TextView tvDemandCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvDemandCurrent == null) {
        break missingId;
      }

      id = R.id.tvDemandCurrentShow;
      TextView tvDemandCurrentShow = ViewBindings.findChildViewById(rootView, id);
      if (tvDemandCurrentShow == null) {
        break missingId;
      }

      id = R.id.tvDemandVoltage;
      TextView tvDemandVoltage = ViewBindings.findChildViewById(rootView, id);
      if (tvDemandVoltage == null) {
        break missingId;
      }

      id = R.id.tvDemandVoltageShow;
      TextView tvDemandVoltageShow = ViewBindings.findChildViewById(rootView, id);
      if (tvDemandVoltageShow == null) {
        break missingId;
      }

      id = R.id.tvInitialSoc;
      TextView tvInitialSoc = ViewBindings.findChildViewById(rootView, id);
      if (tvInitialSoc == null) {
        break missingId;
      }

      id = R.id.tvInitialSocShow;
      TextView tvInitialSocShow = ViewBindings.findChildViewById(rootView, id);
      if (tvInitialSocShow == null) {
        break missingId;
      }

      id = R.id.tvInsulationResistancerCar;
      TextView tvInsulationResistancerCar = ViewBindings.findChildViewById(rootView, id);
      if (tvInsulationResistancerCar == null) {
        break missingId;
      }

      id = R.id.tvInsulationResistancerCarShow;
      TextView tvInsulationResistancerCarShow = ViewBindings.findChildViewById(rootView, id);
      if (tvInsulationResistancerCarShow == null) {
        break missingId;
      }

      id = R.id.tvInsulationResistancerNegative;
      TextView tvInsulationResistancerNegative = ViewBindings.findChildViewById(rootView, id);
      if (tvInsulationResistancerNegative == null) {
        break missingId;
      }

      id = R.id.tvInsulationResistancerNegativeShow;
      TextView tvInsulationResistancerNegativeShow = ViewBindings.findChildViewById(rootView, id);
      if (tvInsulationResistancerNegativeShow == null) {
        break missingId;
      }

      id = R.id.tvInsulationResistancerPositive;
      TextView tvInsulationResistancerPositive = ViewBindings.findChildViewById(rootView, id);
      if (tvInsulationResistancerPositive == null) {
        break missingId;
      }

      id = R.id.tvInsulationResistancerPositiveShow;
      TextView tvInsulationResistancerPositiveShow = ViewBindings.findChildViewById(rootView, id);
      if (tvInsulationResistancerPositiveShow == null) {
        break missingId;
      }

      id = R.id.tvLimitTemp;
      TextView tvLimitTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvLimitTemp == null) {
        break missingId;
      }

      id = R.id.tvLimitTempShow;
      TextView tvLimitTempShow = ViewBindings.findChildViewById(rootView, id);
      if (tvLimitTempShow == null) {
        break missingId;
      }

      id = R.id.tvLimitVol;
      TextView tvLimitVol = ViewBindings.findChildViewById(rootView, id);
      if (tvLimitVol == null) {
        break missingId;
      }

      id = R.id.tvLimitVolShow;
      TextView tvLimitVolShow = ViewBindings.findChildViewById(rootView, id);
      if (tvLimitVolShow == null) {
        break missingId;
      }

      id = R.id.tvMaxTemp;
      TextView tvMaxTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxTemp == null) {
        break missingId;
      }

      id = R.id.tvMaxTempShow;
      TextView tvMaxTempShow = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxTempShow == null) {
        break missingId;
      }

      id = R.id.tvMaxVol;
      TextView tvMaxVol = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxVol == null) {
        break missingId;
      }

      id = R.id.tvMaxVolShow;
      TextView tvMaxVolShow = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxVolShow == null) {
        break missingId;
      }

      id = R.id.tvMinVol;
      TextView tvMinVol = ViewBindings.findChildViewById(rootView, id);
      if (tvMinVol == null) {
        break missingId;
      }

      id = R.id.tvMinVolShow;
      TextView tvMinVolShow = ViewBindings.findChildViewById(rootView, id);
      if (tvMinVolShow == null) {
        break missingId;
      }

      id = R.id.tvRemainingChargeTime;
      TextView tvRemainingChargeTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingChargeTime == null) {
        break missingId;
      }

      // Last of the 32 lookups; getting past this check means every required view was found.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The positional arguments must match the constructor's parameter order; since 30 of them
      // are TextViews, swapping two would still compile and silently point fields at the wrong
      // views.
      return new LayoutPopupBmsBinding((NestedScrollView) rootView, guideline5, tvBatteryCapacity,
          tvBatteryCapacityShow, tvBatteryType, tvBatteryTypeShow, tvBatteryVersions,
          tvBatteryVersionsShow, tvChargingRemainingTimeShow, tvDemandCurrent, tvDemandCurrentShow,
          tvDemandVoltage, tvDemandVoltageShow, tvInitialSoc, tvInitialSocShow,
          tvInsulationResistancerCar, tvInsulationResistancerCarShow,
          tvInsulationResistancerNegative, tvInsulationResistancerNegativeShow,
          tvInsulationResistancerPositive, tvInsulationResistancerPositiveShow, tvLimitTemp,
          tvLimitTempShow, tvLimitVol, tvLimitVolShow, tvMaxTemp, tvMaxTempShow, tvMaxVol,
          tvMaxVolShow, tvMinVol, tvMinVolShow, tvRemainingChargeTime, tvTitle);
    }
    // Example: with both tvMaxVol and tvTitle absent, the tvMaxVol lookup comes first and breaks,
    // so id holds R.id.tvMaxVol, only that name is reported, and tvTitle is never searched.
    // getResourceName turns the int id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers never receive an object with unset fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
