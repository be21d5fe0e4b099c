/*
 * Holds direct references to the child views of the include_charging_new layout, so callers can
 * set values without repeated findViewById calls. A caller either uses one of the two inflate
 * overloads, which end in bind, or passes an already inflated root straight to bind. bind resolves
 * each child by id in a fixed order, and the first id that finds nothing stops the search and
 * becomes a NullPointerException naming that resource. Once built, the object only exposes final
 * fields and the root, so it keeps no state beyond those references.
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

import cn.iwgang.countdownview.CountdownView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import com.drarotor.androidtcu.R;

/**
 * Binding for R.layout.include_charging_new: the live values on a charging gun tile (new tile style).
 */
public final class IncludeChargingNewBinding implements ViewBinding {
  /**
   * bind casts the view it is given to ConstraintLayout, so the layout's top element must be one;
   * getRoot hands this same object back.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as the library's CircularProgressBar, so the element with this id must be that class or
   * a subclass. A different class makes the assignment in bind throw ClassCastException instead of
   * the missing-view error.
   */
  @NonNull
  public final CircularProgressBar socProgress;

  /**
   * A second CircularProgressBar with its own id; bind needs both progress bars present.
   */
  @NonNull
  public final CircularProgressBar socProgressPer;

  @NonNull
  public final TextView tvChargeCur;

  @NonNull
  public final TextView tvChargeEle;

  @NonNull
  public final TextView tvChargeKw;

  @NonNull
  public final TextView tvChargeKwh;

  @NonNull
  public final TextView tvChargePrice;

  @NonNull
  public final TextView tvChargePriceShow;

  @NonNull
  public final TextView tvChargeRemainingTime;

  @NonNull
  public final TextView tvChargeStartSoc;

  @NonNull
  public final TextView tvChargeStartSocShow;

  @NonNull
  public final TextView tvChargeTime;

  @NonNull
  public final TextView tvChargingCurShow;

  @NonNull
  public final TextView tvChargingDemandEle;

  @NonNull
  public final TextView tvChargingDemandEleShow;

  @NonNull
  public final TextView tvChargingEleShow;

  @NonNull
  public final TextView tvChargingKwShow;

  @NonNull
  public final TextView tvChargingKwhShow;

  /**
   * Unlike the neighbouring text fields this is a CountdownView, so the layout element with this
   * id must be that class for bind to succeed.
   */
  @NonNull
  public final CountdownView tvChargingRemainingTimeShow;

  /**
   * Also a CountdownView, under the same class rule as tvChargingRemainingTimeShow.
   */
  @NonNull
  public final CountdownView tvChargingTimeShow;

  @NonNull
  public final TextView tvGunNT;

  @NonNull
  public final TextView tvGunNTShow;

  @NonNull
  public final TextView tvGunPT;

  @NonNull
  public final TextView tvGunPTShow;

  @NonNull
  public final TextView tvSocPercent;

  @NonNull
  public final TextView tvSocProgress;

  /**
   * Stores the references as given without checking them, so a direct caller must supply each view
   * itself. The parameter order matches the argument list at the end of bind. Many parameters
   * share the TextView type, so swapping two there would still compile but wire the wrong view to
   * a field.
   */
  public IncludeChargingNewBinding(@NonNull ConstraintLayout rootView, @NonNull CircularProgressBar socProgress, @NonNull CircularProgressBar socProgressPer, @NonNull TextView tvChargeCur, @NonNull TextView tvChargeEle, @NonNull TextView tvChargeKw, @NonNull TextView tvChargeKwh, @NonNull TextView tvChargePrice, @NonNull TextView tvChargePriceShow, @NonNull TextView tvChargeRemainingTime, @NonNull TextView tvChargeStartSoc, @NonNull TextView tvChargeStartSocShow, @NonNull TextView tvChargeTime, @NonNull TextView tvChargingCurShow, @NonNull TextView tvChargingDemandEle, @NonNull TextView tvChargingDemandEleShow, @NonNull TextView tvChargingEleShow, @NonNull TextView tvChargingKwShow, @NonNull TextView tvChargingKwhShow, @NonNull CountdownView tvChargingRemainingTimeShow, @NonNull CountdownView tvChargingTimeShow, @NonNull TextView tvGunNT, @NonNull TextView tvGunNTShow, @NonNull TextView tvGunPT, @NonNull TextView tvGunPTShow, @NonNull TextView tvSocPercent, @NonNull TextView tvSocProgress) {
    this.rootView = rootView;
    this.socProgress = socProgress;
    this.socProgressPer = socProgressPer;
    this.tvChargeCur = tvChargeCur;
    this.tvChargeEle = tvChargeEle;
    this.tvChargeKw = tvChargeKw;
    this.tvChargeKwh = tvChargeKwh;
    this.tvChargePrice = tvChargePrice;
    this.tvChargePriceShow = tvChargePriceShow;
    this.tvChargeRemainingTime = tvChargeRemainingTime;
    this.tvChargeStartSoc = tvChargeStartSoc;
    this.tvChargeStartSocShow = tvChargeStartSocShow;
    this.tvChargeTime = tvChargeTime;
    this.tvChargingCurShow = tvChargingCurShow;
    this.tvChargingDemandEle = tvChargingDemandEle;
    this.tvChargingDemandEleShow = tvChargingDemandEleShow;
    this.tvChargingEleShow = tvChargingEleShow;
    this.tvChargingKwShow = tvChargingKwShow;
    this.tvChargingKwhShow = tvChargingKwhShow;
    this.tvChargingRemainingTimeShow = tvChargingRemainingTimeShow;
    this.tvChargingTimeShow = tvChargingTimeShow;
    this.tvGunNT = tvGunNT;
    this.tvGunNTShow = tvGunNTShow;
    this.tvGunPT = tvGunPT;
    this.tvGunPTShow = tvGunPTShow;
    this.tvSocPercent = tvSocPercent;
    this.tvSocProgress = tvSocProgress;
  }

  /**
   * Satisfies ViewBinding with the narrower ConstraintLayout type, so callers get the root without
   * casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached by passing no parent. With a null parent, LayoutInflater builds no
   * LayoutParams from the root element's layout_ attributes, so the container it is later added to
   * supplies them.
   */
  @NonNull
  public static IncludeChargingNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only while attachToParent is false; with true and a null parent, the
   * addView call throws NullPointerException.
   */
  @NonNull
  public static IncludeChargingNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false still lets parent supply LayoutParams for the root, and the call
    // returns the inflated root rather than the parent, which is the view bind must search.
    View root = inflater.inflate(R.layout.include_charging_new, parent, false);
    if (attachToParent) {
      // Adding the view here, rather than through the inflate call, keeps the returned view the
      // layout root even when it is attached.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view, not just one from inflate: it checks only that each id resolves under
   * rootView with the expected class and that the root is a ConstraintLayout, not which layout
   * file produced it.
   */
  @NonNull
  public static IncludeChargingNewBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error below.
    int id;
    missingId: {
      // The lookups run in constructor-parameter order, so when several views are absent, the
      // first one in this order is the one reported.
      id = R.id.socProgress;
      CircularProgressBar socProgress = ViewBindings.findChildViewById(rootView, id);
      // A null result means no view with this id was found under rootView.
      if (socProgress == null) {
        break missingId;
      }

      // Example: if socProgress is found but socProgressPer is not, the block exits with id equal
      // to R.id.socProgressPer, and none of the later ids are searched.
      id = R.id.socProgressPer;
      CircularProgressBar socProgressPer = ViewBindings.findChildViewById(rootView, id);
      if (socProgressPer == null) {
        break missingId;
      }

      id = R.id.tvChargeCur;
      TextView tvChargeCur = ViewBindings.findChildViewById(rootView, id);
      if (tvChargeCur == null) {
        break missingId;
      }

      id = R.id.tvChargeEle;
      TextView tvChargeEle = ViewBindings.findChildViewById(rootView, id);
      if (tvChargeEle == null) {
        break missingId;
      }

      id = R.id.tvChargeKw;
      TextView tvChargeKw = ViewBindings.findChildViewById(rootView, id);
      if (tvChargeKw == null) {
        break missingId;
      }

      id = R.id.tvChargeKwh;
      TextView tvChargeKwh = ViewBindings.findChildViewById(rootView, id);
      if (tvChargeKwh == null) {
        break missingId;
      }

      id = R.id.tvChargePrice;
      TextView tvChargePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvChargePrice == null) {
        break missingId;
      }

      id = R.id.tvChargePriceShow;
      TextView tvChargePriceShow = ViewBindings.findChildViewById(rootView, id);
      if (tvChargePriceShow == null) {
        break missingId;
      }

      id = R.id.tvChargeRemainingTime;
      TextView tvChargeRemainingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvChargeRemainingTime == null) {
        break missingId;
      }

      id = R.id.tvChargeStartSoc;
      TextView tvChargeStartSoc = ViewBindings.findChildViewById(rootView, id);
      if (tvChargeStartSoc == null) {
        break missingId;
      }

      id = R.id.tvChargeStartSocShow;
      TextView tvChargeStartSocShow = ViewBindings.findChildViewById(rootView, id);
      if (tvChargeStartSocShow == null) {
        break missingId;
      }

      id = R.id.tvChargeTime;
      TextView tvChargeTime = ViewBindings.findChildViewById(rootView, id);
      if (tvChargeTime == null) {
        break missingId;
      }

      id = R.id.tvChargingCurShow;
      TextView tvChargingCurShow = ViewBindings.findChildViewById(rootView, id);
      if (tvChargingCurShow == null) {
        break missingId;
      }

      id = R.id.tvChargingDemandEle;
      TextView tvChargingDemandEle = ViewBindings.findChildViewById(rootView, id);
      if (tvChargingDemandEle == null) {
        break missingId;
      }

      id = R.id.tvChargingDemandEleShow;
      TextView tvChargingDemandEleShow = ViewBindings.findChildViewById(rootView, id);
      if (tvChargingDemandEleShow == null) {
        break missingId;
      }

      id = R.id.tvChargingEleShow;
      TextView tvChargingEleShow = ViewBindings.findChildViewById(rootView, id);
      if (tvChargingEleShow == null) {
        break missingId;
      }

      id = R.id.tvChargingKwShow;
      TextView tvChargingKwShow = ViewBindings.findChildViewById(rootView, id);
      if (tvChargingKwShow == null) {
        break missingId;
      }

      id = R.id.tvChargingKwhShow;
      TextView tvChargingKwhShow = ViewBindings.findChildViewById(rootView, id);
      if (tvChargingKwhShow == null) {
        break missingId;
      }

      // The target type here is CountdownView. A view of another class under this id makes this
      // assignment throw ClassCastException rather than taking the null branch.
      id = R.id.tvChargingRemainingTimeShow;
      CountdownView tvChargingRemainingTimeShow = ViewBindings.findChildViewById(rootView, id);
      if (tvChargingRemainingTimeShow == null) {
        break missingId;
      }

      id = R.id.tvChargingTimeShow;
      CountdownView tvChargingTimeShow = ViewBindings.findChildViewById(rootView, id);
      if (tvChargingTimeShow == null) {
        break missingId;
      }

      id = R.id.tvGunNT;
      TextView tvGunNT = ViewBindings.findChildViewById(rootView, id);
      if (tvGunNT == null) {
        break missingId;
      }

      id = R.id.tvGunNTShow;
      TextView tvGunNTShow = ViewBindings.findChildViewById(rootView, id);
      if (tvGunNTShow == null) {
        break missingId;
      }

      id = R.id.tvGunPT;
      TextView tvGunPT = ViewBindings.findChildViewById(rootView, id);
      if (tvGunPT == null) {
        break missingId;
      }

      id = R.id.tvGunPTShow;
      TextView tvGunPTShow = ViewBindings.findChildViewById(rootView, id);
      if (tvGunPTShow == null) {
        break missingId;
      }

      id = R.id.tvSocPercent;
      TextView tvSocPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvSocPercent == null) {
        break missingId;
      }

      id = R.id.tvSocProgress;
      TextView tvSocProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvSocProgress == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view. The cast of rootView is not guarded
      // by the block, so a root of another class throws ClassCastException here.
      return new IncludeChargingNewBinding((ConstraintLayout) rootView, socProgress, socProgressPer, tvChargeCur, tvChargeEle, tvChargeKw, tvChargeKwh, tvChargePrice, tvChargePriceShow, tvChargeRemainingTime, tvChargeStartSoc, tvChargeStartSocShow, tvChargeTime, tvChargingCurShow, tvChargingDemandEle, tvChargingDemandEleShow, tvChargingEleShow, tvChargingKwShow, tvChargingKwhShow, tvChargingRemainingTimeShow, tvChargingTimeShow, tvGunNT, tvGunNTShow, tvGunPT, tvGunPTShow, tvSocPercent, tvSocProgress);
    }
    // getResourceName turns the numeric id into its package:type/entry form, e.g.
    // <package>:id/tvGunNT, so the message names the view rather than a raw number. It throws
    // Resources.NotFoundException itself if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches the exception, so it reaches the caller of bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
