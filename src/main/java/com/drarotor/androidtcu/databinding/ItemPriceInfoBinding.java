/*
 * Binds one item_price_info layout: a ConstraintLayout root holding an inner ConstraintLayout, a
 * card, four Guideline views and six text views. Callers get a holder either from an inflate
 * overload, which inflates the layout detached and optionally adds it to a parent, or by passing
 * an already inflated view to bind. bind resolves all twelve children in declaration order and
 * throws at the first one absent, so a returned binding never holds a null field. The Guideline
 * views are required as well, so removing one from the layout breaks binding as surely as removing
 * a text view.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

public final class ItemPriceInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clPriceInfo;

  @NonNull
  public final CardView cvPrice;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Guideline guideline6;

  @NonNull
  public final Guideline guideline8;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvPriceCur;

  @NonNull
  public final TextView tvPriceLast;

  @NonNull
  public final TextView tvPriceServe;

  @NonNull
  public final TextView tvStartTime;

  public ItemPriceInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPriceInfo, @NonNull CardView cvPrice,
      @NonNull Guideline guideline2, @NonNull Guideline guideline4, @NonNull Guideline guideline6,
      @NonNull Guideline guideline8, @NonNull TextView textView2, @NonNull TextView tvEndTime,
      @NonNull TextView tvPriceCur, @NonNull TextView tvPriceLast, @NonNull TextView tvPriceServe,
      @NonNull TextView tvStartTime) {
    this.rootView = rootView;
    this.clPriceInfo = clPriceInfo;
    this.cvPrice = cvPrice;
    this.guideline2 = guideline2;
    this.guideline4 = guideline4;
    this.guideline6 = guideline6;
    this.guideline8 = guideline8;
    this.textView2 = textView2;
    this.tvEndTime = tvEndTime;
    this.tvPriceCur = tvPriceCur;
    this.tvPriceLast = tvPriceLast;
    this.tvPriceServe = tvPriceServe;
    this.tvStartTime = tvStartTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPriceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root is built without container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPriceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate returns the item's own root only because attach is false; passing true would return
    // the parent instead, and the cast in bind would then apply to the wrong view. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_price_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPriceInfoBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it names the view that failed; for example, a
    // missing guideline6 leaves it at R.id.guideline6.
    int id;
    missingId: {
      // The inner clPriceInfo is a child of the root, not the root itself, so it is looked up
      // rather than cast.
      id = R.id.clPriceInfo;
      ConstraintLayout clPriceInfo = ViewBindings.findChildViewById(rootView, id);
      if (clPriceInfo == null) {
        break missingId;
      }

      id = R.id.cvPrice;
      CardView cvPrice = ViewBindings.findChildViewById(rootView, id);
      if (cvPrice == null) {
        break missingId;
      }

      // The four Guideline lookups each break on their own. The first missing one is reported even
      // if later views are missing too.
      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.guideline6;
      Guideline guideline6 = ViewBindings.findChildViewById(rootView, id);
      if (guideline6 == null) {
        break missingId;
      }

      id = R.id.guideline8;
      Guideline guideline8 = ViewBindings.findChildViewById(rootView, id);
      if (guideline8 == null) {
        break missingId;
      }

      // textView2 is required like the named text views, and its declared type must match the
      // layout's view.
      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.tvEndTime;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tvPriceCur;
      TextView tvPriceCur = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceCur == null) {
        break missingId;
      }

      id = R.id.tvPriceLast;
      TextView tvPriceLast = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceLast == null) {
        break missingId;
      }

      id = R.id.tvPriceServe;
      TextView tvPriceServe = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceServe == null) {
        break missingId;
      }

      id = R.id.tvStartTime;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the cast then requires the top view of the
      // layout to be a ConstraintLayout.
      return new ItemPriceInfoBinding((ConstraintLayout) rootView, clPriceInfo, cvPrice, guideline2,
          guideline4, guideline6, guideline8, textView2, tvEndTime, tvPriceCur, tvPriceLast,
          tvPriceServe, tvStartTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, e.g. "com.drarotor.androidtcu:id/tvStartTime"
    // when only that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
