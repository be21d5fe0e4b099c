/*
 * Binds the price popup layout to typed references for a guideline, a price-info RecyclerView, a
 * nested ConstraintLayout and six TextViews. inflate inflates the layout and passes the root to
 * bind. bind looks up the nine required children in field order and calls the constructor only
 * once all are found, so every field is non-null in a built instance. The first child not found
 * stops binding with a NullPointerException naming its resource id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

/**
 * Holds references only; all fields are final and set once by the constructor.
 */
public final class LayoutPopupPriceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A Guideline only positions other views, yet bind treats it as required, so removing it from
   * the layout makes every bind fail.
   */
  @NonNull
  public final Guideline Vguideline5;

  @NonNull
  public final RecyclerView rvPriceInfo;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvEqual;

  @NonNull
  public final TextView tvLastPriceCur;

  @NonNull
  public final TextView tvPriceCur;

  /**
   * Despite the tv prefix this is a ConstraintLayout container, and bind looks it up with that
   * type.
   */
  @NonNull
  public final ConstraintLayout tvPriceLayout;

  @NonNull
  public final TextView tvServicePriceCur;

  @NonNull
  public final TextView tvTimes;

  public LayoutPopupPriceBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline Vguideline5, @NonNull RecyclerView rvPriceInfo, @NonNull TextView tvAdd,
      @NonNull TextView tvEqual, @NonNull TextView tvLastPriceCur, @NonNull TextView tvPriceCur,
      @NonNull ConstraintLayout tvPriceLayout, @NonNull TextView tvServicePriceCur,
      @NonNull TextView tvTimes) {
    this.rootView = rootView;
    this.Vguideline5 = Vguideline5;
    this.rvPriceInfo = rvPriceInfo;
    this.tvAdd = tvAdd;
    this.tvEqual = tvEqual;
    this.tvLastPriceCur = tvLastPriceCur;
    this.tvPriceCur = tvPriceCur;
    this.tvPriceLayout = tvPriceLayout;
    this.tvServicePriceCur = tvServicePriceCur;
    this.tvTimes = tvTimes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPopupPriceBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the caller gets a detached root and must add it to a window or
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopupPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the popup root. The parent, when given,
    // only supplies layout params, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_popup_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopupPriceBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; on the first missing one, id holds its resource id.
    int id;
    // Lookups run in a fixed order, and the first miss exits this block. If the first six children
    // exist but tvPriceLayout does not, id holds R.id.tvPriceLayout and the later children are
    // never searched.
    missingId: {
      id = R.id.Vguideline5;
      Guideline Vguideline5 = ViewBindings.findChildViewById(rootView, id);
      if (Vguideline5 == null) {
        break missingId;
      }

      id = R.id.rvPriceInfo;
      RecyclerView rvPriceInfo = ViewBindings.findChildViewById(rootView, id);
      if (rvPriceInfo == null) {
        break missingId;
      }

      // These two layout ids use underscores (tv_add, tv_equal) while the fields are camel case,
      // so renaming either id in the XML means changing this lookup to match.
      id = R.id.tv_add;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tv_equal;
      TextView tvEqual = ViewBindings.findChildViewById(rootView, id);
      if (tvEqual == null) {
        break missingId;
      }

      id = R.id.tvLastPriceCur;
      TextView tvLastPriceCur = ViewBindings.findChildViewById(rootView, id);
      if (tvLastPriceCur == null) {
        break missingId;
      }

      id = R.id.tvPriceCur;
      TextView tvPriceCur = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceCur == null) {
        break missingId;
      }

      id = R.id.tvPriceLayout;
      ConstraintLayout tvPriceLayout = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceLayout == null) {
        break missingId;
      }

      id = R.id.tvServicePriceCur;
      TextView tvServicePriceCur = ViewBindings.findChildViewById(rootView, id);
      if (tvServicePriceCur == null) {
        break missingId;
      }

      id = R.id.tvTimes;
      TextView tvTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvTimes == null) {
        break missingId;
      }

      // Casting requires the inflated root to be a ConstraintLayout; otherwise a
      // ClassCastException is thrown here.
      return new LayoutPopupPriceBinding((ConstraintLayout) rootView, Vguideline5, rvPriceInfo,
          tvAdd, tvEqual, tvLastPriceCur, tvPriceCur, tvPriceLayout, tvServicePriceCur, tvTimes);
    }
    // Reached only through a break, when id names the missing child; getResourceName gives the
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
