/*
 * Binds the newer price popup layout, whose root is a LinearLayout, to a price-info RecyclerView,
 * a nested LinearLayout and six TextViews. inflate inflates that layout and passes the root to
 * bind. bind finds all eight children before building the instance, so no field is ever null. The
 * first absent child aborts with a NullPointerException naming its id.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

/**
 * Final reference holder; once constructed, the same view instances are returned for the life of
 * the binding.
 */
public final class LayoutPopupPriceNewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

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
   * Here tvPriceLayout is a LinearLayout, unlike the ConstraintLayout of the same name in
   * LayoutPopupPriceBinding, so code that handles both bindings cannot assume one type.
   */
  @NonNull
  public final LinearLayout tvPriceLayout;

  @NonNull
  public final TextView tvServicePriceCur;

  @NonNull
  public final TextView tvTimes;

  public LayoutPopupPriceNewBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvPriceInfo, @NonNull TextView tvAdd, @NonNull TextView tvEqual,
      @NonNull TextView tvLastPriceCur, @NonNull TextView tvPriceCur,
      @NonNull LinearLayout tvPriceLayout, @NonNull TextView tvServicePriceCur,
      @NonNull TextView tvTimes) {
    this.rootView = rootView;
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
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPopupPriceNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's own XML layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopupPriceNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the popup's own root. Attaching, when requested,
    // happens next and requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_popup_price_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopupPriceNewBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; on the first missing one, id holds its resource id.
    int id;
    // Eight sequential lookups; a break on any miss skips the constructor. For example, if
    // rvPriceInfo is absent, id stays R.id.rvPriceInfo and no further child is searched.
    missingId: {
      id = R.id.rvPriceInfo;
      RecyclerView rvPriceInfo = ViewBindings.findChildViewById(rootView, id);
      if (rvPriceInfo == null) {
        break missingId;
      }

      // The ids tv_add and tv_equal differ in spelling from the fields they fill, so a layout id
      // change must be mirrored here.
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
      LinearLayout tvPriceLayout = ViewBindings.findChildViewById(rootView, id);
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

      // The cast requires the layout root to be a LinearLayout; a different root type throws
      // ClassCastException.
      return new LayoutPopupPriceNewBinding((LinearLayout) rootView, rvPriceInfo, tvAdd, tvEqual,
          tvLastPriceCur, tvPriceCur, tvPriceLayout, tvServicePriceCur, tvTimes);
    }
    // Converts the failing id to its resource name so the message points at the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
