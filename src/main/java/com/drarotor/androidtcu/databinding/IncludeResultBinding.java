/*
 * Holds typed references to the views of the include_result layout: a ConstraintLayout root, seven
 * Guidelines, an ImageView, eight TextViews and a CountdownView. Both inflate overloads end in
 * bind, which looks up each child by id and hands all of them to the constructor. Four of the
 * guidelines are optional: bind fetches them without checking, so their fields may be null. Every
 * other lookup must succeed, or bind throws naming the missing id. The fields are final and set
 * once, so the object carries no state beyond these references.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.iwgang.countdownview.CountdownView;

import com.drarotor.androidtcu.R;

public final class IncludeResultBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * May be null when the inflated layout has no view with this id, so check it before use; the
   * same holds for Hguideline6, Vguideline3 and Vguideline7.
   */
  @Nullable
  public final Guideline Hguideline2;

  @NonNull
  public final Guideline Hguideline4;

  @Nullable
  public final Guideline Hguideline6;

  @NonNull
  public final Guideline Hguideline8;

  @Nullable
  public final Guideline Vguideline3;

  @NonNull
  public final Guideline Vguideline5;

  @Nullable
  public final Guideline Vguideline7;

  @NonNull
  public final ImageView imgFinish;

  @NonNull
  public final TextView tvResultAmount;

  @NonNull
  public final TextView tvResultAmountShow;

  @NonNull
  public final TextView tvResultKwh;

  @NonNull
  public final TextView tvResultKwhShow;

  @NonNull
  public final TextView tvResultSoc;

  @NonNull
  public final TextView tvResultSocShow;

  @NonNull
  public final TextView tvResultStopReasonShow;

  @NonNull
  public final TextView tvResultTime;

  /**
   * Typed as CountdownView rather than TextView, so only that class's own API applies to it.
   */
  @NonNull
  public final CountdownView tvResultTimeShow;

  /**
   * Null is accepted only for the four optional guidelines; the other arguments are stored
   * unchecked, relying on bind to have found them.
   */
  public IncludeResultBinding(@NonNull ConstraintLayout rootView, @Nullable Guideline Hguideline2,
      @NonNull Guideline Hguideline4, @Nullable Guideline Hguideline6,
      @NonNull Guideline Hguideline8, @Nullable Guideline Vguideline3,
      @NonNull Guideline Vguideline5, @Nullable Guideline Vguideline7, @NonNull ImageView imgFinish,
      @NonNull TextView tvResultAmount, @NonNull TextView tvResultAmountShow,
      @NonNull TextView tvResultKwh, @NonNull TextView tvResultKwhShow,
      @NonNull TextView tvResultSoc, @NonNull TextView tvResultSocShow,
      @NonNull TextView tvResultStopReasonShow, @NonNull TextView tvResultTime,
      @NonNull CountdownView tvResultTimeShow) {
    this.rootView = rootView;
    this.Hguideline2 = Hguideline2;
    this.Hguideline4 = Hguideline4;
    this.Hguideline6 = Hguideline6;
    this.Hguideline8 = Hguideline8;
    this.Vguideline3 = Vguideline3;
    this.Vguideline5 = Vguideline5;
    this.Vguideline7 = Vguideline7;
    this.imgFinish = imgFinish;
    this.tvResultAmount = tvResultAmount;
    this.tvResultAmountShow = tvResultAmountShow;
    this.tvResultKwh = tvResultKwh;
    this.tvResultKwhShow = tvResultKwhShow;
    this.tvResultSoc = tvResultSoc;
    this.tvResultSocShow = tvResultSocShow;
    this.tvResultStopReasonShow = tvResultStopReasonShow;
    this.tvResultTime = tvResultTime;
    this.tvResultTimeShow = tvResultTimeShow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller decides where the returned root
    // goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root; attaching here would
    // return the parent and make bind search the wrong view.
    View root = inflater.inflate(R.layout.include_result, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeResultBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing;
    // the optional guidelines may be absent in some layout variants.
    int id;
    missingId: {
      // This is an optional lookup. Its id is passed directly and not stored in id, and no break
      // follows, so a missing Hguideline2 just leaves the field null while id keeps its last
      // required value.
      Guideline Hguideline2 = ViewBindings.findChildViewById(rootView, R.id.Hguideline2);

      // First required lookup; from here on, each required id is stored in id before its search so
      // that the throw below can name it.
      id = R.id.Hguideline4;
      Guideline Hguideline4 = ViewBindings.findChildViewById(rootView, id);
      if (Hguideline4 == null) {
        break missingId;
      }

      Guideline Hguideline6 = ViewBindings.findChildViewById(rootView, R.id.Hguideline6);

      id = R.id.Hguideline8;
      Guideline Hguideline8 = ViewBindings.findChildViewById(rootView, id);
      if (Hguideline8 == null) {
        break missingId;
      }

      Guideline Vguideline3 = ViewBindings.findChildViewById(rootView, R.id.Vguideline3);

      id = R.id.Vguideline5;
      Guideline Vguideline5 = ViewBindings.findChildViewById(rootView, id);
      if (Vguideline5 == null) {
        break missingId;
      }

      Guideline Vguideline7 = ViewBindings.findChildViewById(rootView, R.id.Vguideline7);

      id = R.id.imgFinish;
      ImageView imgFinish = ViewBindings.findChildViewById(rootView, id);
      if (imgFinish == null) {
        break missingId;
      }

      id = R.id.tvResultAmount;
      TextView tvResultAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvResultAmount == null) {
        break missingId;
      }

      id = R.id.tvResultAmountShow;
      TextView tvResultAmountShow = ViewBindings.findChildViewById(rootView, id);
      if (tvResultAmountShow == null) {
        break missingId;
      }

      id = R.id.tvResultKwh;
      TextView tvResultKwh = ViewBindings.findChildViewById(rootView, id);
      if (tvResultKwh == null) {
        break missingId;
      }

      id = R.id.tvResultKwhShow;
      TextView tvResultKwhShow = ViewBindings.findChildViewById(rootView, id);
      if (tvResultKwhShow == null) {
        break missingId;
      }

      id = R.id.tvResultSoc;
      TextView tvResultSoc = ViewBindings.findChildViewById(rootView, id);
      if (tvResultSoc == null) {
        break missingId;
      }

      id = R.id.tvResultSocShow;
      TextView tvResultSocShow = ViewBindings.findChildViewById(rootView, id);
      if (tvResultSocShow == null) {
        break missingId;
      }

      id = R.id.tvResultStopReasonShow;
      TextView tvResultStopReasonShow = ViewBindings.findChildViewById(rootView, id);
      if (tvResultStopReasonShow == null) {
        break missingId;
      }

      id = R.id.tvResultTime;
      TextView tvResultTime = ViewBindings.findChildViewById(rootView, id);
      if (tvResultTime == null) {
        break missingId;
      }

      id = R.id.tvResultTimeShow;
      // Looked up as a CountdownView; if the view with this id is of another class, the assignment
      // throws ClassCastException instead of yielding null.
      CountdownView tvResultTimeShow = ViewBindings.findChildViewById(rootView, id);
      if (tvResultTimeShow == null) {
        break missingId;
      }

      // Reached only after every required check has passed; the cast assumes the bound root is a
      // ConstraintLayout.
      return new IncludeResultBinding((ConstraintLayout) rootView, Hguideline2, Hguideline4,
          Hguideline6, Hguideline8, Vguideline3, Vguideline5, Vguideline7, imgFinish, tvResultAmount,
          tvResultAmountShow, tvResultKwh, tvResultKwhShow, tvResultSoc, tvResultSocShow,
          tvResultStopReasonShow, tvResultTime, tvResultTimeShow);
    }
    // The message carries the resolved name rather than the raw integer; a missing tvResultSoc,
    // for example, is reported as package:id/tvResultSoc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
