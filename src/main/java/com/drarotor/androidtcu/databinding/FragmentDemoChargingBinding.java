/*
 * Holds typed references to the nineteen views of the fragment_demo_charging layout, together with
 * its ConstraintLayout root. The inflate overloads create the layout detached, optionally add it
 * to the parent, and always finish in bind. bind looks each id up in a fixed order, stops at the
 * first one absent and throws with its resource name. Only a complete set reaches the constructor,
 * which just stores them.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.iwgang.countdownview.CountdownView;

import com.drarotor.androidtcu.R;
import com.drarotor.androidtcu.ui.wigets.DemoTitleHeader;

/**
 * Binding for R.layout.fragment_demo_charging: the live values of the demo charge.
 */
public final class FragmentDemoChargingBinding implements ViewBinding {
  /**
   * Same view that bind was given; getRoot hands it back, and bind's cast makes a root that is not
   * a ConstraintLayout fail with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * An AppCompatButton rather than a plain Button, so the layout must declare that class or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final AppCompatButton btStop;

  /**
   * A plain ProgressBar; its range and progress come from the layout and callers, and this class
   * sets neither.
   */
  @NonNull
  public final ProgressBar socProgress;

  /**
   * Custom header view from the app's widget package; bind finds it under the id tb_main_bar, not
   * a camel-case name.
   */
  @NonNull
  public final DemoTitleHeader tbMainBar;

  @NonNull
  public final TextView tvChargingTime;

  /**
   * A CountdownView from an external library rather than a TextView, as is tvRemainingTimeShow, so
   * the layout must declare that exact class.
   */
  @NonNull
  public final CountdownView tvChargingTimeShow;

  @NonNull
  public final TextView tvCur;

  @NonNull
  public final TextView tvCurShow;

  @NonNull
  public final TextView tvEle;

  @NonNull
  public final TextView tvEleShow;

  @NonNull
  public final TextView tvPower;

  @NonNull
  public final TextView tvPowerShow;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceShow;

  @NonNull
  public final TextView tvRemainingTime;

  @NonNull
  public final CountdownView tvRemainingTimeShow;

  @NonNull
  public final TextView tvSocProgress;

  @NonNull
  public final TextView tvStartSocShow;

  @NonNull
  public final TextView tvVol;

  @NonNull
  public final TextView tvVolShow;

  /**
   * Takes the views by position; fourteen of them are TextView, so a swapped pair still compiles.
   * It does no lookups or null checks of its own.
   */
  public FragmentDemoChargingBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btStop, @NonNull ProgressBar socProgress, @NonNull DemoTitleHeader tbMainBar, @NonNull TextView tvChargingTime, @NonNull CountdownView tvChargingTimeShow, @NonNull TextView tvCur, @NonNull TextView tvCurShow, @NonNull TextView tvEle, @NonNull TextView tvEleShow, @NonNull TextView tvPower, @NonNull TextView tvPowerShow, @NonNull TextView tvPrice, @NonNull TextView tvPriceShow, @NonNull TextView tvRemainingTime, @NonNull CountdownView tvRemainingTimeShow, @NonNull TextView tvSocProgress, @NonNull TextView tvStartSocShow, @NonNull TextView tvVol, @NonNull TextView tvVolShow) {
    this.rootView = rootView;
    this.btStop = btStop;
    this.socProgress = socProgress;
    this.tbMainBar = tbMainBar;
    this.tvChargingTime = tvChargingTime;
    this.tvChargingTimeShow = tvChargingTimeShow;
    this.tvCur = tvCur;
    this.tvCurShow = tvCurShow;
    this.tvEle = tvEle;
    this.tvEleShow = tvEleShow;
    this.tvPower = tvPower;
    this.tvPowerShow = tvPowerShow;
    this.tvPrice = tvPrice;
    this.tvPriceShow = tvPriceShow;
    this.tvRemainingTime = tvRemainingTime;
    this.tvRemainingTimeShow = tvRemainingTimeShow;
    this.tvSocProgress = tvSocProgress;
    this.tvStartSocShow = tvStartSocShow;
    this.tvVol = tvVol;
    this.tvVolShow = tvVolShow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDemoChargingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to be resolved against, and the
    // caller must attach the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDemoChargingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; giving the parent still lets the inflater build matching layout
    // params, and addView then attaches. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_demo_charging, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDemoChargingBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.btStop;
      // findChildViewById is generic, so a view with this id but a different class throws
      // ClassCastException on assignment instead of breaking out.
      AppCompatButton btStop = ViewBindings.findChildViewById(rootView, id);
      if (btStop == null) {
        break missingId;
      }

      id = R.id.socProgress;
      ProgressBar socProgress = ViewBindings.findChildViewById(rootView, id);
      if (socProgress == null) {
        break missingId;
      }

      // Ids mix snake case and camel case as the layout names them, and each must match the layout
      // exactly.
      id = R.id.tb_main_bar;
      DemoTitleHeader tbMainBar = ViewBindings.findChildViewById(rootView, id);
      if (tbMainBar == null) {
        break missingId;
      }

      id = R.id.tvChargingTime;
      TextView tvChargingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvChargingTime == null) {
        break missingId;
      }

      id = R.id.tvChargingTimeShow;
      CountdownView tvChargingTimeShow = ViewBindings.findChildViewById(rootView, id);
      if (tvChargingTimeShow == null) {
        break missingId;
      }

      id = R.id.tvCur;
      TextView tvCur = ViewBindings.findChildViewById(rootView, id);
      if (tvCur == null) {
        break missingId;
      }

      id = R.id.tvCurShow;
      TextView tvCurShow = ViewBindings.findChildViewById(rootView, id);
      if (tvCurShow == null) {
        break missingId;
      }

      id = R.id.tvEle;
      TextView tvEle = ViewBindings.findChildViewById(rootView, id);
      if (tvEle == null) {
        break missingId;
      }

      id = R.id.tvEleShow;
      TextView tvEleShow = ViewBindings.findChildViewById(rootView, id);
      if (tvEleShow == null) {
        break missingId;
      }

      id = R.id.tvPower;
      TextView tvPower = ViewBindings.findChildViewById(rootView, id);
      if (tvPower == null) {
        break missingId;
      }

      id = R.id.tvPowerShow;
      TextView tvPowerShow = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerShow == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvPriceShow;
      TextView tvPriceShow = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceShow == null) {
        break missingId;
      }

      id = R.id.tvRemainingTime;
      TextView tvRemainingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingTime == null) {
        break missingId;
      }

      id = R.id.tvRemainingTimeShow;
      CountdownView tvRemainingTimeShow = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingTimeShow == null) {
        break missingId;
      }

      // The lookups follow the field order; if tvSocProgress and tvVol are both absent, the
      // message names tvSocProgress, the earlier one.
      id = R.id.tvSocProgress;
      TextView tvSocProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvSocProgress == null) {
        break missingId;
      }

      id = R.id.tvStartSocShow;
      TextView tvStartSocShow = ViewBindings.findChildViewById(rootView, id);
      if (tvStartSocShow == null) {
        break missingId;
      }

      id = R.id.tvVol;
      TextView tvVol = ViewBindings.findChildViewById(rootView, id);
      if (tvVol == null) {
        break missingId;
      }

      id = R.id.tvVolShow;
      TextView tvVolShow = ViewBindings.findChildViewById(rootView, id);
      if (tvVolShow == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; the root is cast here, after the
      // children were found.
      return new FragmentDemoChargingBinding((ConstraintLayout) rootView, btStop, socProgress, tbMainBar, tvChargingTime, tvChargingTimeShow, tvCur, tvCurShow, tvEle, tvEleShow, tvPower, tvPowerShow, tvPrice, tvPriceShow, tvRemainingTime, tvRemainingTimeShow, tvSocProgress, tvStartSocShow, tvVol, tvVolShow);
    }
    // getResourceName gives the full name in the form package:id/entry, so a missing tvVolShow
    // appears as its package followed by id/tvVolShow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
