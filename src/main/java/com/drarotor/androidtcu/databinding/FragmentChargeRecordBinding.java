/*
 * Holds typed references to the views of the fragment_charge_record layout so callers can reach
 * them without repeated id lookups. Either inflate overload builds the view tree from that layout
 * and passes its root to bind. bind finds each required child by id and, once all are found, hands
 * them to the constructor; getRoot returns the tree's root. bind is the only place the views are
 * checked, so a layout edit that drops or renames an id makes bind throw rather than leave a field
 * null. The object keeps no state beyond its final fields, each set once.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

public final class FragmentChargeRecordBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts the view it is given to ConstraintLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btAfter;

  @NonNull
  public final AppCompatButton btBefore;

  @NonNull
  public final AppCompatButton btEnd;

  @NonNull
  public final AppCompatButton btFirst;

  @NonNull
  public final ConstraintLayout clTop;

  /**
   * Guidelines 17 through 24 are invisible positioning lines for constraints, but they are bound
   * as required views, so removing one from the layout makes bind fail.
   */
  @NonNull
  public final Guideline guideline17;

  @NonNull
  public final Guideline guideline18;

  @NonNull
  public final Guideline guideline19;

  @NonNull
  public final Guideline guideline20;

  @NonNull
  public final Guideline guideline21;

  @NonNull
  public final Guideline guideline22;

  @NonNull
  public final Guideline guideline23;

  @NonNull
  public final Guideline guideline24;

  @NonNull
  public final RecyclerView rvChargeRecord;

  /**
   * Bound from R.id.tv_back, the one id in this class whose name differs from its field name.
   */
  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvBeginTime;

  @NonNull
  public final TextView tvChargeTime;

  @NonNull
  public final TextView tvMoney;

  @NonNull
  public final TextView tvNo;

  @NonNull
  public final TextView tvPageInfo;

  @NonNull
  public final TextView tvPower;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvStartTip;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvUserId;

  /**
   * Stores the views as given without checking them; only bind guarantees that each is non-null
   * and was found under rootView.
   */
  public FragmentChargeRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btAfter, @NonNull AppCompatButton btBefore,
      @NonNull AppCompatButton btEnd, @NonNull AppCompatButton btFirst,
      @NonNull ConstraintLayout clTop, @NonNull Guideline guideline17,
      @NonNull Guideline guideline18, @NonNull Guideline guideline19,
      @NonNull Guideline guideline20, @NonNull Guideline guideline21,
      @NonNull Guideline guideline22, @NonNull Guideline guideline23,
      @NonNull Guideline guideline24, @NonNull RecyclerView rvChargeRecord,
      @NonNull TextView tvBack, @NonNull TextView tvBeginTime, @NonNull TextView tvChargeTime,
      @NonNull TextView tvMoney, @NonNull TextView tvNo, @NonNull TextView tvPageInfo,
      @NonNull TextView tvPower, @NonNull TextView tvResult, @NonNull TextView tvStartTip,
      @NonNull TextView tvStatus, @NonNull TextView tvUserId) {
    this.rootView = rootView;
    this.btAfter = btAfter;
    this.btBefore = btBefore;
    this.btEnd = btEnd;
    this.btFirst = btFirst;
    this.clTop = clTop;
    this.guideline17 = guideline17;
    this.guideline18 = guideline18;
    this.guideline19 = guideline19;
    this.guideline20 = guideline20;
    this.guideline21 = guideline21;
    this.guideline22 = guideline22;
    this.guideline23 = guideline23;
    this.guideline24 = guideline24;
    this.rvChargeRecord = rvChargeRecord;
    this.tvBack = tvBack;
    this.tvBeginTime = tvBeginTime;
    this.tvChargeTime = tvChargeTime;
    this.tvMoney = tvMoney;
    this.tvNo = tvNo;
    this.tvPageInfo = tvPageInfo;
    this.tvPower = tvPower;
    this.tvResult = tvResult;
    this.tvStartTip = tvStartTip;
    this.tvStatus = tvStatus;
    this.tvUserId = tvUserId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChargeRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChargeRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent but never attaches here, so the parent's layout params are applied
    // to the root and adding is left to the explicit addView below; passing true to the inflater
    // would make it return the parent, not the layout root.
    View root = inflater.inflate(R.layout.fragment_charge_record, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // When attachToParent was true, the root is already in parent before bind runs, so a failing
    // bind throws after the view has been added.
    return bind(root);
  }

  @NonNull
  public static FragmentChargeRecordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in field order and id is reassigned before each one, so it always names the
      // view being tried. For example, if both btBefore and tvNo are missing, the block is left at
      // btBefore and only that id is reported.
      id = R.id.btAfter;
      AppCompatButton btAfter = ViewBindings.findChildViewById(rootView, id);
      if (btAfter == null) {
        break missingId;
      }

      id = R.id.btBefore;
      AppCompatButton btBefore = ViewBindings.findChildViewById(rootView, id);
      if (btBefore == null) {
        break missingId;
      }

      id = R.id.btEnd;
      AppCompatButton btEnd = ViewBindings.findChildViewById(rootView, id);
      if (btEnd == null) {
        break missingId;
      }

      id = R.id.btFirst;
      AppCompatButton btFirst = ViewBindings.findChildViewById(rootView, id);
      if (btFirst == null) {
        break missingId;
      }

      id = R.id.clTop;
      ConstraintLayout clTop = ViewBindings.findChildViewById(rootView, id);
      if (clTop == null) {
        break missingId;
      }

      id = R.id.guideline17;
      Guideline guideline17 = ViewBindings.findChildViewById(rootView, id);
      if (guideline17 == null) {
        break missingId;
      }

      id = R.id.guideline18;
      Guideline guideline18 = ViewBindings.findChildViewById(rootView, id);
      if (guideline18 == null) {
        break missingId;
      }

      id = R.id.guideline19;
      Guideline guideline19 = ViewBindings.findChildViewById(rootView, id);
      if (guideline19 == null) {
        break missingId;
      }

      id = R.id.guideline20;
      Guideline guideline20 = ViewBindings.findChildViewById(rootView, id);
      if (guideline20 == null) {
        break missingId;
      }

      id = R.id.guideline21;
      Guideline guideline21 = ViewBindings.findChildViewById(rootView, id);
      if (guideline21 == null) {
        break missingId;
      }

      id = R.id.guideline22;
      Guideline guideline22 = ViewBindings.findChildViewById(rootView, id);
      if (guideline22 == null) {
        break missingId;
      }

      id = R.id.guideline23;
      Guideline guideline23 = ViewBindings.findChildViewById(rootView, id);
      if (guideline23 == null) {
        break missingId;
      }

      id = R.id.guideline24;
      Guideline guideline24 = ViewBindings.findChildViewById(rootView, id);
      if (guideline24 == null) {
        break missingId;
      }

      id = R.id.rvChargeRecord;
      RecyclerView rvChargeRecord = ViewBindings.findChildViewById(rootView, id);
      if (rvChargeRecord == null) {
        break missingId;
      }

      // The resource id here is tv_back, not tvBack; a rename on either side must be matched here.
      id = R.id.tv_back;
      TextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tvBeginTime;
      TextView tvBeginTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBeginTime == null) {
        break missingId;
      }

      id = R.id.tvChargeTime;
      TextView tvChargeTime = ViewBindings.findChildViewById(rootView, id);
      if (tvChargeTime == null) {
        break missingId;
      }

      id = R.id.tvMoney;
      TextView tvMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney == null) {
        break missingId;
      }

      id = R.id.tvNo;
      TextView tvNo = ViewBindings.findChildViewById(rootView, id);
      if (tvNo == null) {
        break missingId;
      }

      id = R.id.tvPageInfo;
      TextView tvPageInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPageInfo == null) {
        break missingId;
      }

      id = R.id.tvPower;
      TextView tvPower = ViewBindings.findChildViewById(rootView, id);
      if (tvPower == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tvStartTip;
      TextView tvStartTip = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTip == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvUserId;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if rootView
      // is not a ConstraintLayout.
      return new FragmentChargeRecordBinding((ConstraintLayout) rootView, btAfter, btBefore, btEnd,
          btFirst, clTop, guideline17, guideline18, guideline19, guideline20, guideline21,
          guideline22, guideline23, guideline24, rvChargeRecord, tvBack, tvBeginTime, tvChargeTime,
          tvMoney, tvNo, tvPageInfo, tvPower, tvResult, tvStartTip, tvStatus, tvUserId);
    }
    // id still holds the failed lookup, so the message names it in package:type/entry form, e.g.
    // "Missing required view with ID: com.drarotor.androidtcu:id/btAfter".
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning a partial binding, which keeps the
    // @NonNull contract of every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
