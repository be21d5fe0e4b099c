/*
 * Connects the fragment_system_info layout to 26 typed child views, one Guideline and 25
 * TextViews, plus the root ConstraintLayout. inflate builds the tree from that layout and hands
 * the layout root to bind. bind looks up each child in a fixed order and either returns a fully
 * populated binding or throws a NullPointerException naming the first id it could not find.
 * Callers read the public final fields; nothing in the class changes them after construction, and
 * getRoot returns the same rootView that bind was given.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

public final class FragmentSystemInfoBinding implements ViewBinding {
  /**
   * Held as ConstraintLayout rather than View, which is why getRoot can return the narrower type;
   * bind casts the passed view to fill it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A Guideline is a ConstraintLayout helper with no drawn content; it is bound like the text
   * views and must still be present for bind to succeed.
   */
  @NonNull
  public final Guideline guideline13;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvCardName;

  @NonNull
  public final TextView tvCardStatus;

  @NonNull
  public final TextView tvDeviceIdName;

  @NonNull
  public final TextView tvDeviceIdShow;

  @NonNull
  public final TextView tvDeviceNetShow;

  @NonNull
  public final TextView tvDeviceTempName;

  @NonNull
  public final TextView tvDeviceTempShow;

  @NonNull
  public final TextView tvGunOneNTemp;

  @NonNull
  public final TextView tvGunOnePTemp;

  @NonNull
  public final TextView tvGunOnePower;

  @NonNull
  public final TextView tvGunTwoNTemp;

  @NonNull
  public final TextView tvGunTwoPTemp;

  @NonNull
  public final TextView tvGunTwoPower;

  @NonNull
  public final TextView tvMeterOneName;

  @NonNull
  public final TextView tvMeterOneShow;

  @NonNull
  public final TextView tvMeterOneStatus;

  @NonNull
  public final TextView tvMeterTwoName;

  @NonNull
  public final TextView tvMeterTwoShow;

  @NonNull
  public final TextView tvMeterTwoStatus;

  @NonNull
  public final TextView tvNetName;

  @NonNull
  public final TextView tvNetStatus;

  @NonNull
  public final TextView tvServerName;

  @NonNull
  public final TextView tvServerStatus;

  @NonNull
  public final TextView tvStartTip;

  /**
   * Parameter order must match the argument list in bind's return statement exactly; since all 25
   * text parameters share the type TextView, swapping two would still compile and silently wire
   * the wrong views.
   */
  public FragmentSystemInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline13, @NonNull TextView tvBack, @NonNull TextView tvCardName,
      @NonNull TextView tvCardStatus, @NonNull TextView tvDeviceIdName,
      @NonNull TextView tvDeviceIdShow, @NonNull TextView tvDeviceNetShow,
      @NonNull TextView tvDeviceTempName, @NonNull TextView tvDeviceTempShow,
      @NonNull TextView tvGunOneNTemp, @NonNull TextView tvGunOnePTemp,
      @NonNull TextView tvGunOnePower, @NonNull TextView tvGunTwoNTemp,
      @NonNull TextView tvGunTwoPTemp, @NonNull TextView tvGunTwoPower,
      @NonNull TextView tvMeterOneName, @NonNull TextView tvMeterOneShow,
      @NonNull TextView tvMeterOneStatus, @NonNull TextView tvMeterTwoName,
      @NonNull TextView tvMeterTwoShow, @NonNull TextView tvMeterTwoStatus,
      @NonNull TextView tvNetName, @NonNull TextView tvNetStatus, @NonNull TextView tvServerName,
      @NonNull TextView tvServerStatus, @NonNull TextView tvStartTip) {
    this.rootView = rootView;
    this.guideline13 = guideline13;
    this.tvBack = tvBack;
    this.tvCardName = tvCardName;
    this.tvCardStatus = tvCardStatus;
    this.tvDeviceIdName = tvDeviceIdName;
    this.tvDeviceIdShow = tvDeviceIdShow;
    this.tvDeviceNetShow = tvDeviceNetShow;
    this.tvDeviceTempName = tvDeviceTempName;
    this.tvDeviceTempShow = tvDeviceTempShow;
    this.tvGunOneNTemp = tvGunOneNTemp;
    this.tvGunOnePTemp = tvGunOnePTemp;
    this.tvGunOnePower = tvGunOnePower;
    this.tvGunTwoNTemp = tvGunTwoNTemp;
    this.tvGunTwoPTemp = tvGunTwoPTemp;
    this.tvGunTwoPower = tvGunTwoPower;
    this.tvMeterOneName = tvMeterOneName;
    this.tvMeterOneShow = tvMeterOneShow;
    this.tvMeterOneStatus = tvMeterOneStatus;
    this.tvMeterTwoName = tvMeterTwoName;
    this.tvMeterTwoShow = tvMeterTwoShow;
    this.tvMeterTwoStatus = tvMeterTwoStatus;
    this.tvNetName = tvNetName;
    this.tvNetStatus = tvNetStatus;
    this.tvServerName = tvServerName;
    this.tvServerStatus = tvServerStatus;
    this.tvStartTip = tvStartTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSystemInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent; this overload suits callers
    // that add the view to a container themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSystemInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root rather than parent,
    // while parent, if given, still supplies layout params. Attaching is done separately below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_system_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the inflated layout root, never parent, so its child lookups search only this
    // layout's tree.
    return bind(root);
  }

  @NonNull
  public static FragmentSystemInfoBinding bind(@NonNull View rootView) {
    // On the first missing child, leaves the block with id holding that child's id.
    int id;
    // The labeled block stands in for 26 nested ifs: each lookup either continues or breaks out,
    // and only the path where every view was found reaches the return inside.
    missingId: {
      id = R.id.guideline13;
      // findChildViewById is generic, so the assignment also checks type: a view with this id that
      // is not a Guideline throws ClassCastException rather than being treated as missing.
      Guideline guideline13 = ViewBindings.findChildViewById(rootView, id);
      if (guideline13 == null) {
        break missingId;
      }

      // The id tv_back differs in spelling from the field tvBack; the lookup follows the layout
      // id, so keep the two in step when renaming.
      id = R.id.tv_back;
      TextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tvCardName;
      TextView tvCardName = ViewBindings.findChildViewById(rootView, id);
      if (tvCardName == null) {
        break missingId;
      }

      id = R.id.tvCardStatus;
      TextView tvCardStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCardStatus == null) {
        break missingId;
      }

      id = R.id.tvDeviceIdName;
      TextView tvDeviceIdName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceIdName == null) {
        break missingId;
      }

      id = R.id.tvDeviceIdShow;
      TextView tvDeviceIdShow = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceIdShow == null) {
        break missingId;
      }

      id = R.id.tvDeviceNetShow;
      TextView tvDeviceNetShow = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceNetShow == null) {
        break missingId;
      }

      id = R.id.tvDeviceTempName;
      TextView tvDeviceTempName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceTempName == null) {
        break missingId;
      }

      id = R.id.tvDeviceTempShow;
      TextView tvDeviceTempShow = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceTempShow == null) {
        break missingId;
      }

      // Example of the stop-at-first rule: if both tvGunOneNTemp and tvNetStatus are absent, the
      // sequence breaks here with id set to R.id.tvGunOneNTemp, and tvNetStatus is only reported
      // once this one is restored.
      id = R.id.tvGunOneNTemp;
      TextView tvGunOneNTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvGunOneNTemp == null) {
        break missingId;
      }

      id = R.id.tvGunOnePTemp;
      TextView tvGunOnePTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvGunOnePTemp == null) {
        break missingId;
      }

      id = R.id.tvGunOnePower;
      TextView tvGunOnePower = ViewBindings.findChildViewById(rootView, id);
      if (tvGunOnePower == null) {
        break missingId;
      }

      id = R.id.tvGunTwoNTemp;
      TextView tvGunTwoNTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvGunTwoNTemp == null) {
        break missingId;
      }

      id = R.id.tvGunTwoPTemp;
      TextView tvGunTwoPTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvGunTwoPTemp == null) {
        break missingId;
      }

      id = R.id.tvGunTwoPower;
      TextView tvGunTwoPower = ViewBindings.findChildViewById(rootView, id);
      if (tvGunTwoPower == null) {
        break missingId;
      }

      // Lookups run in the same order as the constructor's parameters, which keeps the return
      // statement easy to check against this list but has no effect on the result when all views
      // exist.
      id = R.id.tvMeterOneName;
      TextView tvMeterOneName = ViewBindings.findChildViewById(rootView, id);
      if (tvMeterOneName == null) {
        break missingId;
      }

      id = R.id.tvMeterOneShow;
      TextView tvMeterOneShow = ViewBindings.findChildViewById(rootView, id);
      if (tvMeterOneShow == null) {
        break missingId;
      }

      id = R.id.tvMeterOneStatus;
      TextView tvMeterOneStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvMeterOneStatus == null) {
        break missingId;
      }

      id = R.id.tvMeterTwoName;
      TextView tvMeterTwoName = ViewBindings.findChildViewById(rootView, id);
      if (tvMeterTwoName == null) {
        break missingId;
      }

      id = R.id.tvMeterTwoShow;
      TextView tvMeterTwoShow = ViewBindings.findChildViewById(rootView, id);
      if (tvMeterTwoShow == null) {
        break missingId;
      }

      id = R.id.tvMeterTwoStatus;
      TextView tvMeterTwoStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvMeterTwoStatus == null) {
        break missingId;
      }

      id = R.id.tvNetName;
      TextView tvNetName = ViewBindings.findChildViewById(rootView, id);
      if (tvNetName == null) {
        break missingId;
      }

      id = R.id.tvNetStatus;
      TextView tvNetStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvNetStatus == null) {
        break missingId;
      }

      id = R.id.tvServerName;
      TextView tvServerName = ViewBindings.findChildViewById(rootView, id);
      if (tvServerName == null) {
        break missingId;
      }

      id = R.id.tvServerStatus;
      TextView tvServerStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvServerStatus == null) {
        break missingId;
      }

      // Last lookup; if it succeeds, id is not read again and the binding is returned.
      id = R.id.tvStartTip;
      TextView tvStartTip = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTip == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout and throws ClassCastException
      // otherwise; it is reached only once every child has been found.
      return new FragmentSystemInfoBinding((ConstraintLayout) rootView, guideline13, tvBack,
          tvCardName, tvCardStatus, tvDeviceIdName, tvDeviceIdShow, tvDeviceNetShow,
          tvDeviceTempName, tvDeviceTempShow, tvGunOneNTemp, tvGunOnePTemp, tvGunOnePower,
          tvGunTwoNTemp, tvGunTwoPTemp, tvGunTwoPower, tvMeterOneName, tvMeterOneShow,
          tvMeterOneStatus, tvMeterTwoName, tvMeterTwoShow, tvMeterTwoStatus, tvNetName,
          tvNetStatus, tvServerName, tvServerStatus, tvStartTip);
    }
    // getResourceName gives the full name in package:id/entry form, for example
    // com.drarotor.androidtcu:id/tvStartTip, so the message names the exact layout id.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id is always one of the ids looked up above;
    // NullPointerException is the type this binding uses for an absent view, and it propagates out
    // of bind and out of either inflate overload.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
