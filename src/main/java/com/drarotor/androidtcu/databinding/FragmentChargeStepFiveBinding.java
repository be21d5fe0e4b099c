/*
 * Binds the views of the fragment_charge_step_five layout into typed final fields. inflate builds
 * the tree and passes its root to bind. bind looks up five optional views without any check and
 * the rest as required views. It constructs the binding when all required views are found and
 * otherwise throws, naming the first missing one. The optional fields, the four Hguideline entries
 * and imgPrice, are the only ones that can be null, so callers must test them before use. Every
 * other field is non-null on any instance produced by bind.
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
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.iwgang.countdownview.CountdownView;

import com.drarotor.androidtcu.R;

public final class FragmentChargeStepFiveBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Nullable: bind stores whatever the lookup returns, null included, and never fails on this
   * view.
   */
  @Nullable
  public final Guideline Hguideline2;

  @Nullable
  public final Guideline Hguideline4;

  @Nullable
  public final Guideline Hguideline6;

  @Nullable
  public final Guideline Hguideline8;

  /**
   * A ConstraintLayout Group draws nothing itself; visibility set on it is applied to the views it
   * references.
   */
  @NonNull
  public final Group groupPrice;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final Guideline guideline7;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgFinish;

  /**
   * Nullable like the Hguideline fields; its lookup sits inside the required block but never
   * leaves it.
   */
  @Nullable
  public final ImageView imgPrice;

  @NonNull
  public final ImageView imgUnlock;

  @NonNull
  public final TextView tvEle;

  @NonNull
  public final TextView tvEleShow;

  @NonNull
  public final TextView tvExpense;

  @NonNull
  public final TextView tvExpenseShow;

  @NonNull
  public final TextView tvGunId;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceShow;

  @NonNull
  public final TextView tvServicePrice;

  @NonNull
  public final TextView tvServicePriceShow;

  @NonNull
  public final TextView tvSoc;

  @NonNull
  public final TextView tvSocShow;

  @NonNull
  public final TextView tvStopReasonShow;

  @NonNull
  public final TextView tvTime;

  /**
   * Despite the tv prefix this is a CountdownView, not a TextView, so only CountdownView methods
   * are available through it.
   */
  @NonNull
  public final CountdownView tvTimeShow;

  @NonNull
  public final TextView tvUnlock;

  public FragmentChargeStepFiveBinding(@NonNull ConstraintLayout rootView,
      @Nullable Guideline Hguideline2, @Nullable Guideline Hguideline4,
      @Nullable Guideline Hguideline6, @Nullable Guideline Hguideline8, @NonNull Group groupPrice,
      @NonNull Guideline guideline2, @NonNull Guideline guideline5, @NonNull Guideline guideline7,
      @NonNull ImageView imgBack, @NonNull ImageView imgFinish, @Nullable ImageView imgPrice,
      @NonNull ImageView imgUnlock, @NonNull TextView tvEle, @NonNull TextView tvEleShow,
      @NonNull TextView tvExpense, @NonNull TextView tvExpenseShow, @NonNull TextView tvGunId,
      @NonNull TextView tvPrice, @NonNull TextView tvPriceShow, @NonNull TextView tvServicePrice,
      @NonNull TextView tvServicePriceShow, @NonNull TextView tvSoc, @NonNull TextView tvSocShow,
      @NonNull TextView tvStopReasonShow, @NonNull TextView tvTime,
      @NonNull CountdownView tvTimeShow, @NonNull TextView tvUnlock) {
    this.rootView = rootView;
    this.Hguideline2 = Hguideline2;
    this.Hguideline4 = Hguideline4;
    this.Hguideline6 = Hguideline6;
    this.Hguideline8 = Hguideline8;
    this.groupPrice = groupPrice;
    this.guideline2 = guideline2;
    this.guideline5 = guideline5;
    this.guideline7 = guideline7;
    this.imgBack = imgBack;
    this.imgFinish = imgFinish;
    this.imgPrice = imgPrice;
    this.imgUnlock = imgUnlock;
    this.tvEle = tvEle;
    this.tvEleShow = tvEleShow;
    this.tvExpense = tvExpense;
    this.tvExpenseShow = tvExpenseShow;
    this.tvGunId = tvGunId;
    this.tvPrice = tvPrice;
    this.tvPriceShow = tvPriceShow;
    this.tvServicePrice = tvServicePrice;
    this.tvServicePriceShow = tvServicePriceShow;
    this.tvSoc = tvSoc;
    this.tvSocShow = tvSocShow;
    this.tvStopReasonShow = tvStopReasonShow;
    this.tvTime = tvTime;
    this.tvTimeShow = tvTimeShow;
    this.tvUnlock = tvUnlock;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChargeStepFiveBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root receives no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChargeStepFiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root itself, while parent still
    // supplies layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_charge_step_five, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChargeStepFiveBinding bind(@NonNull View rootView) {
    // Optional views may be null; the block is left with the id of the first missing required view.
    Guideline Hguideline2 = ViewBindings.findChildViewById(rootView, R.id.Hguideline2);

    // These lookups come before the block and do not touch id, so a missing one leaves its field
    // null instead of throwing.
    Guideline Hguideline4 = ViewBindings.findChildViewById(rootView, R.id.Hguideline4);

    Guideline Hguideline6 = ViewBindings.findChildViewById(rootView, R.id.Hguideline6);

    Guideline Hguideline8 = ViewBindings.findChildViewById(rootView, R.id.Hguideline8);

    // The first statement in the block assigns id, so it is always set before the code after the
    // block reads it.
    int id;
    missingId: {
      // The order of the required lookups decides which id is named when several are absent; for
      // example, with groupPrice and tvSoc both missing, only groupPrice is reported.
      id = R.id.groupPrice;
      Group groupPrice = ViewBindings.findChildViewById(rootView, id);
      if (groupPrice == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline5;
      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      id = R.id.guideline7;
      Guideline guideline7 = ViewBindings.findChildViewById(rootView, id);
      if (guideline7 == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.imgFinish;
      ImageView imgFinish = ViewBindings.findChildViewById(rootView, id);
      if (imgFinish == null) {
        break missingId;
      }

      // This lookup uses R.id.imgPrice directly and leaves id at imgFinish; imgUnlock reassigns id
      // before its own check, so a missing imgUnlock is still reported by its own name.
      ImageView imgPrice = ViewBindings.findChildViewById(rootView, R.id.imgPrice);

      id = R.id.imgUnlock;
      ImageView imgUnlock = ViewBindings.findChildViewById(rootView, id);
      if (imgUnlock == null) {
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

      id = R.id.tvExpense;
      TextView tvExpense = ViewBindings.findChildViewById(rootView, id);
      if (tvExpense == null) {
        break missingId;
      }

      id = R.id.tvExpenseShow;
      TextView tvExpenseShow = ViewBindings.findChildViewById(rootView, id);
      if (tvExpenseShow == null) {
        break missingId;
      }

      id = R.id.tvGunId;
      TextView tvGunId = ViewBindings.findChildViewById(rootView, id);
      if (tvGunId == null) {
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

      id = R.id.tvServicePrice;
      TextView tvServicePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvServicePrice == null) {
        break missingId;
      }

      id = R.id.tvServicePriceShow;
      TextView tvServicePriceShow = ViewBindings.findChildViewById(rootView, id);
      if (tvServicePriceShow == null) {
        break missingId;
      }

      id = R.id.tvSoc;
      TextView tvSoc = ViewBindings.findChildViewById(rootView, id);
      if (tvSoc == null) {
        break missingId;
      }

      id = R.id.tvSocShow;
      TextView tvSocShow = ViewBindings.findChildViewById(rootView, id);
      if (tvSocShow == null) {
        break missingId;
      }

      id = R.id.tvStopReasonShow;
      TextView tvStopReasonShow = ViewBindings.findChildViewById(rootView, id);
      if (tvStopReasonShow == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // findChildViewById returns the requested generic type, so if the view with this id is not a
      // CountdownView the assignment throws ClassCastException rather than leaving the block.
      id = R.id.tvTimeShow;
      CountdownView tvTimeShow = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeShow == null) {
        break missingId;
      }

      id = R.id.tvUnlock;
      TextView tvUnlock = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlock == null) {
        break missingId;
      }

      // Optional views are passed through as found and may be null; required ones are all non-null
      // by this point.
      return new FragmentChargeStepFiveBinding((ConstraintLayout) rootView, Hguideline2, Hguideline4,
          Hguideline6, Hguideline8, groupPrice, guideline2, guideline5, guideline7, imgBack,
          imgFinish, imgPrice, imgUnlock, tvEle, tvEleShow, tvExpense, tvExpenseShow, tvGunId,
          tvPrice, tvPriceShow, tvServicePrice, tvServicePriceShow, tvSoc, tvSocShow,
          tvStopReasonShow, tvTime, tvTimeShow, tvUnlock);
    }
    // Names the first missing required view in lookup order, e.g. "Missing required view with ID:
    // com.drarotor.androidtcu:id/groupPrice". Optional views never lead here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
