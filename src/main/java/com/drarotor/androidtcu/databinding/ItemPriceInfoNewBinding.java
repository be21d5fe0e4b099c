/*
 * Binds one item_price_info_new layout, whose root and inner container are both LinearLayout
 * views, holding a card and six text views. It has no Guideline views, unlike a
 * ConstraintLayout-based layout. The inflate overloads inflate the layout detached and hand the
 * root to bind. bind resolves the eight children in order and builds the holder only when every
 * one is present; otherwise it throws at the first gap. getRoot returns that LinearLayout root.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

public final class ItemPriceInfoNewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout clPriceInfo;

  @NonNull
  public final CardView cvPrice;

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

  public ItemPriceInfoNewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout clPriceInfo, @NonNull CardView cvPrice, @NonNull TextView textView2,
      @NonNull TextView tvEndTime, @NonNull TextView tvPriceCur, @NonNull TextView tvPriceLast,
      @NonNull TextView tvPriceServe, @NonNull TextView tvStartTime) {
    this.rootView = rootView;
    this.clPriceInfo = clPriceInfo;
    this.cvPrice = cvPrice;
    this.textView2 = textView2;
    this.tvEndTime = tvEndTime;
    this.tvPriceCur = tvPriceCur;
    this.tvPriceLast = tvPriceLast;
    this.tvPriceServe = tvPriceServe;
    this.tvStartTime = tvStartTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPriceInfoNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attaching; the caller places getRoot into a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPriceInfoNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, inflate returns this item's LinearLayout root, which bind casts; a true
    // attachToParent needs a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.item_price_info_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPriceInfoNewBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so a break leaves it on the missing view.
    int id;
    missingId: {
      id = R.id.clPriceInfo;
      // The field is declared as a LinearLayout, so the layout's clPriceInfo view must be a
      // LinearLayout or the generic lookup's result fails the assignment with a
      // ClassCastException.
      LinearLayout clPriceInfo = ViewBindings.findChildViewById(rootView, id);
      if (clPriceInfo == null) {
        break missingId;
      }

      id = R.id.cvPrice;
      CardView cvPrice = ViewBindings.findChildViewById(rootView, id);
      if (cvPrice == null) {
        break missingId;
      }

      // The six text lookups run in field order, so when several are absent the earliest, here
      // textView2, is the one reported.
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

      // Reached only with all eight views found; the cast requires the layout's top view to be a
      // LinearLayout, not a ConstraintLayout.
      return new ItemPriceInfoNewBinding((LinearLayout) rootView, clPriceInfo, cvPrice, textView2,
          tvEndTime, tvPriceCur, tvPriceLast, tvPriceServe, tvStartTime);
    }
    // Reports the first missing view, e.g. "com.drarotor.androidtcu:id/tvPriceCur".
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException raised at bind time, before any field of a partial
    // binding could be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
