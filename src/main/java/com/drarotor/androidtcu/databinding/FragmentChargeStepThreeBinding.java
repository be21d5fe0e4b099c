/*
 * Binds the charge step three layout, whose root is a ConstraintLayout, to one final field per
 * child view it uses: guidelines, a stop button, images, a circular progress bar, two countdown
 * views and many text views. Both inflate methods end in bind, which looks every child up by id.
 * Twenty fields are optional: they are looked up without a check, may end up null and must be
 * null-checked by callers. The other twenty-six are required, and bind throws on the first one it
 * cannot find, so those fields are non-null in any instance bind returns.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.iwgang.countdownview.CountdownView;

import com.drarotor.androidtcu.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

/**
 * Every field is final, so each instance stays tied to the one view tree it was bound to.
 */
public final class FragmentChargeStepThreeBinding implements ViewBinding {
  /**
   * The same object getRoot returns; bind fills it by casting the view it was given.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * This and every other field marked Nullable is null when the bound tree has no view with its
   * id; bind does not reject that case.
   */
  @Nullable
  public final Guideline Hguideline1;

  @Nullable
  public final Guideline Hguideline3;

  @Nullable
  public final Guideline Hguideline5;

  @Nullable
  public final Guideline Hguideline7;

  @Nullable
  public final Guideline Hguideline9;

  /**
   * Required: bind throws before construction if no view with this id is found.
   */
  @NonNull
  public final AppCompatButton btStop;

  @Nullable
  public final Guideline guide33;

  @Nullable
  public final Guideline guide66;

  @Nullable
  public final Guideline guideline10;

  @Nullable
  public final Guideline guideline2;

  @Nullable
  public final Guideline guideline33Sub;

  /**
   * The only guideline bind requires; every other Guideline field is optional.
   */
  @NonNull
  public final Guideline guideline5;

  @Nullable
  public final Guideline guideline66Sub;

  @Nullable
  public final Guideline guideline7;

  @Nullable
  public final Guideline guideline9;

  @Nullable
  public final ImageView img2;

  @NonNull
  public final ImageView imgBMS;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgCharts;

  /**
   * Its type comes from the circularprogressbar library, so the view declared under this id in the
   * layout must be of that class.
   */
  @NonNull
  public final CircularProgressBar socProgress;

  @Nullable
  public final ConstraintLayout tvChargeInfoLayout;

  @NonNull
  public final TextView tvChargingTime;

  /**
   * A CountdownView from the countdownview library, not a TextView, despite the tv prefix;
   * tvRemainingTimeShow is the other one.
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
  public final TextView tvGunId;

  /**
   * The four tvGun NT/PT fields are all optional, unlike tvGunId just above, which is required.
   */
  @Nullable
  public final TextView tvGunNT;

  @Nullable
  public final TextView tvGunNTShow;

  @Nullable
  public final TextView tvGunPT;

  @Nullable
  public final TextView tvGunPTShow;

  @NonNull
  public final TextView tvInsulationWarning;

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
  public final TextView tvSocPercent;

  @NonNull
  public final TextView tvSocProgress;

  @NonNull
  public final TextView tvStartSoc;

  @NonNull
  public final TextView tvStartSocShow;

  /**
   * Optional container, like tvChargeInfoLayout; may be null.
   */
  @Nullable
  public final ConstraintLayout tvSummaryLayout;

  @NonNull
  public final TextView tvVol;

  @NonNull
  public final TextView tvVolShow;

  /**
   * Stores each reference as given without checks; the Nullable and NonNull annotations are not
   * enforced at runtime and only document what bind passes in.
   */
  public FragmentChargeStepThreeBinding(@NonNull ConstraintLayout rootView,
      @Nullable Guideline Hguideline1, @Nullable Guideline Hguideline3,
      @Nullable Guideline Hguideline5, @Nullable Guideline Hguideline7,
      @Nullable Guideline Hguideline9, @NonNull AppCompatButton btStop,
      @Nullable Guideline guide33, @Nullable Guideline guide66, @Nullable Guideline guideline10,
      @Nullable Guideline guideline2, @Nullable Guideline guideline33Sub,
      @NonNull Guideline guideline5, @Nullable Guideline guideline66Sub,
      @Nullable Guideline guideline7, @Nullable Guideline guideline9, @Nullable ImageView img2,
      @NonNull ImageView imgBMS, @NonNull ImageView imgBack, @NonNull ImageView imgCharts,
      @NonNull CircularProgressBar socProgress, @Nullable ConstraintLayout tvChargeInfoLayout,
      @NonNull TextView tvChargingTime, @NonNull CountdownView tvChargingTimeShow,
      @NonNull TextView tvCur, @NonNull TextView tvCurShow, @NonNull TextView tvEle,
      @NonNull TextView tvEleShow, @NonNull TextView tvGunId, @Nullable TextView tvGunNT,
      @Nullable TextView tvGunNTShow, @Nullable TextView tvGunPT, @Nullable TextView tvGunPTShow,
      @NonNull TextView tvInsulationWarning, @NonNull TextView tvPower,
      @NonNull TextView tvPowerShow, @NonNull TextView tvPrice, @NonNull TextView tvPriceShow,
      @NonNull TextView tvRemainingTime, @NonNull CountdownView tvRemainingTimeShow,
      @NonNull TextView tvSocPercent, @NonNull TextView tvSocProgress,
      @NonNull TextView tvStartSoc, @NonNull TextView tvStartSocShow,
      @Nullable ConstraintLayout tvSummaryLayout, @NonNull TextView tvVol,
      @NonNull TextView tvVolShow) {
    this.rootView = rootView;
    this.Hguideline1 = Hguideline1;
    this.Hguideline3 = Hguideline3;
    this.Hguideline5 = Hguideline5;
    this.Hguideline7 = Hguideline7;
    this.Hguideline9 = Hguideline9;
    this.btStop = btStop;
    this.guide33 = guide33;
    this.guide66 = guide66;
    this.guideline10 = guideline10;
    this.guideline2 = guideline2;
    this.guideline33Sub = guideline33Sub;
    this.guideline5 = guideline5;
    this.guideline66Sub = guideline66Sub;
    this.guideline7 = guideline7;
    this.guideline9 = guideline9;
    this.img2 = img2;
    this.imgBMS = imgBMS;
    this.imgBack = imgBack;
    this.imgCharts = imgCharts;
    this.socProgress = socProgress;
    this.tvChargeInfoLayout = tvChargeInfoLayout;
    this.tvChargingTime = tvChargingTime;
    this.tvChargingTimeShow = tvChargingTimeShow;
    this.tvCur = tvCur;
    this.tvCurShow = tvCurShow;
    this.tvEle = tvEle;
    this.tvEleShow = tvEleShow;
    this.tvGunId = tvGunId;
    this.tvGunNT = tvGunNT;
    this.tvGunNTShow = tvGunNTShow;
    this.tvGunPT = tvGunPT;
    this.tvGunPTShow = tvGunPTShow;
    this.tvInsulationWarning = tvInsulationWarning;
    this.tvPower = tvPower;
    this.tvPowerShow = tvPowerShow;
    this.tvPrice = tvPrice;
    this.tvPriceShow = tvPriceShow;
    this.tvRemainingTime = tvRemainingTime;
    this.tvRemainingTimeShow = tvRemainingTimeShow;
    this.tvSocPercent = tvSocPercent;
    this.tvSocProgress = tvSocProgress;
    this.tvStartSoc = tvStartSoc;
    this.tvStartSocShow = tvStartSocShow;
    this.tvSummaryLayout = tvSummaryLayout;
    this.tvVol = tvVol;
    this.tvVolShow = tvVolShow;
  }

  /**
   * Returns the root as a ConstraintLayout, narrowing the View return type of the interface.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No container is given, so the inflated root receives no layout parameters from a parent.
   */
  @NonNull
  public static FragmentChargeStepThreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChargeStepThreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here: with attach false the inflater returns the new root instead
    // of parent, which bind needs, and parent, when given, still provides layout parameters.
    View root = inflater.inflate(R.layout.fragment_charge_step_three, parent, false);
    // Attaching is done by hand after inflation; a true flag with a null parent throws
    // NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    // Freshly inflated views also go through bind, so the required-view checks apply on both entry
    // paths.
    return bind(root);
  }

  /**
   * Walks the children in field order; optional lookups just store whatever comes back, while
   * required ones first record their id and then break out of the labeled block on null.
   */
  @NonNull
  public static FragmentChargeStepThreeBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found; optional views may be null
    int id;
    missingId: {
      // Optional lookups pass the id inline and never touch id, so on a break id always names the
      // required view that failed, never an optional one.
      Guideline Hguideline1 = ViewBindings.findChildViewById(rootView, R.id.Hguideline1);

      Guideline Hguideline3 = ViewBindings.findChildViewById(rootView, R.id.Hguideline3);

      Guideline Hguideline5 = ViewBindings.findChildViewById(rootView, R.id.Hguideline5);

      Guideline Hguideline7 = ViewBindings.findChildViewById(rootView, R.id.Hguideline7);

      Guideline Hguideline9 = ViewBindings.findChildViewById(rootView, R.id.Hguideline9);

      // Example: if btStop and tvVol are both absent, the break here fires first and the exception
      // names only btStop; tvVol is never looked up.
      id = R.id.btStop;
      AppCompatButton btStop = ViewBindings.findChildViewById(rootView, id);
      if (btStop == null) {
        break missingId;
      }

      // The ids here are guide_33 and guide_66, which differ from the field names, so searching
      // the layout by field name will not find them.
      Guideline guide33 = ViewBindings.findChildViewById(rootView, R.id.guide_33);

      Guideline guide66 = ViewBindings.findChildViewById(rootView, R.id.guide_66);

      Guideline guideline10 = ViewBindings.findChildViewById(rootView, R.id.guideline10);

      Guideline guideline2 = ViewBindings.findChildViewById(rootView, R.id.guideline2);

      Guideline guideline33Sub = ViewBindings.findChildViewById(rootView, R.id.guideline_33_sub);

      // guideline5 is checked like any required view, so a layout without it fails even though it
      // sits among optional guidelines.
      id = R.id.guideline5;
      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      Guideline guideline66Sub = ViewBindings.findChildViewById(rootView, R.id.guideline_66_sub);

      Guideline guideline7 = ViewBindings.findChildViewById(rootView, R.id.guideline7);

      Guideline guideline9 = ViewBindings.findChildViewById(rootView, R.id.guideline9);

      // img2 is optional while the three images after it are required.
      ImageView img2 = ViewBindings.findChildViewById(rootView, R.id.img2);

      id = R.id.imgBMS;
      ImageView imgBMS = ViewBindings.findChildViewById(rootView, id);
      if (imgBMS == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.imgCharts;
      ImageView imgCharts = ViewBindings.findChildViewById(rootView, id);
      if (imgCharts == null) {
        break missingId;
      }

      // The assignment casts the found view to CircularProgressBar; a view of another class under
      // this id throws ClassCastException rather than breaking out.
      id = R.id.socProgress;
      CircularProgressBar socProgress = ViewBindings.findChildViewById(rootView, id);
      if (socProgress == null) {
        break missingId;
      }

      // One of two optional ConstraintLayout containers; tvSummaryLayout below is the other.
      ConstraintLayout tvChargeInfoLayout = ViewBindings.findChildViewById(rootView,
          R.id.tvChargeInfoLayout);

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

      id = R.id.tvGunId;
      TextView tvGunId = ViewBindings.findChildViewById(rootView, id);
      if (tvGunId == null) {
        break missingId;
      }

      // These four optional lookups leave id holding tvGunId, which was already found; the next
      // required check sets id again before it can break.
      TextView tvGunNT = ViewBindings.findChildViewById(rootView, R.id.tvGunNT);

      TextView tvGunNTShow = ViewBindings.findChildViewById(rootView, R.id.tvGunNTShow);

      TextView tvGunPT = ViewBindings.findChildViewById(rootView, R.id.tvGunPT);

      TextView tvGunPTShow = ViewBindings.findChildViewById(rootView, R.id.tvGunPTShow);

      // Lookup order only decides which missing view is reported; all required views must be
      // present for a binding to be returned.
      id = R.id.tvInsulationWarning;
      TextView tvInsulationWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvInsulationWarning == null) {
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

      id = R.id.tvStartSoc;
      TextView tvStartSoc = ViewBindings.findChildViewById(rootView, id);
      if (tvStartSoc == null) {
        break missingId;
      }

      id = R.id.tvStartSocShow;
      TextView tvStartSocShow = ViewBindings.findChildViewById(rootView, id);
      if (tvStartSocShow == null) {
        break missingId;
      }

      // Optional, so a null here does not stop the remaining required lookups for tvVol and
      // tvVolShow.
      ConstraintLayout tvSummaryLayout = ViewBindings.findChildViewById(rootView,
          R.id.tvSummaryLayout);

      id = R.id.tvVol;
      TextView tvVol = ViewBindings.findChildViewById(rootView, id);
      if (tvVol == null) {
        break missingId;
      }

      // Last required check; reaching the return below means all twenty-six required views were
      // found.
      id = R.id.tvVolShow;
      TextView tvVolShow = ViewBindings.findChildViewById(rootView, id);
      if (tvVolShow == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly; since many share a type, a
      // swapped pair would still compile and bind the wrong view.
      return new FragmentChargeStepThreeBinding((ConstraintLayout) rootView, Hguideline1,
          Hguideline3, Hguideline5, Hguideline7, Hguideline9, btStop, guide33, guide66,
          guideline10, guideline2, guideline33Sub, guideline5, guideline66Sub, guideline7,
          guideline9, img2, imgBMS, imgBack, imgCharts, socProgress, tvChargeInfoLayout,
          tvChargingTime, tvChargingTimeShow, tvCur, tvCurShow, tvEle, tvEleShow, tvGunId,
          tvGunNT, tvGunNTShow, tvGunPT, tvGunPTShow, tvInsulationWarning, tvPower, tvPowerShow,
          tvPrice, tvPriceShow, tvRemainingTime, tvRemainingTimeShow, tvSocPercent, tvSocProgress,
          tvStartSoc, tvStartSocShow, tvSummaryLayout, tvVol, tvVolShow);
    }
    // Only reachable through a break, with id set to the first missing required view;
    // getResourceName gives its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as NullPointerException with that name appended, e.g. one ending in
    // id/tvVolShow when only the last check failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
