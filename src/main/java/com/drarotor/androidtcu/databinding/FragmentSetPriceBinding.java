/*
 * Binds the fragment_set_price layout to typed fields. inflate builds the view tree from that
 * layout, and bind looks up each required child by id, failing fast with a NullPointerException
 * that names the first id it could not find. The resulting object holds the root ConstraintLayout,
 * two AppCompatButtons, a Guideline, a RecyclerView and two TextViews, all final and set once
 * through the constructor.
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

public final class FragmentSetPriceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btClean;

  @NonNull
  public final AppCompatButton btSure;

  @NonNull
  public final Guideline guideline16;

  @NonNull
  public final RecyclerView rvPrice;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvStartTip;

  /**
   * Stores the views as given without checking them; bind is the path that makes sure each one is
   * non-null before calling this.
   */
  public FragmentSetPriceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btClean, @NonNull AppCompatButton btSure,
      @NonNull Guideline guideline16, @NonNull RecyclerView rvPrice, @NonNull TextView tvBack,
      @NonNull TextView tvStartTip) {
    this.rootView = rootView;
    this.btClean = btClean;
    this.btSure = btSure;
    this.guideline16 = guideline16;
    this.rvPrice = rvPrice;
    this.tvBack = tvBack;
    this.tvStartTip = tvStartTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetPriceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // while still returning the inflated layout root, which bind needs; inflating with attach true
    // would return parent instead. Attaching is then done by hand, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_set_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetPriceBinding bind(@NonNull View rootView) {
    // On the first missing child, leaves the block with id holding that child's id.
    int id;
    missingId: {
      id = R.id.btClean;
      AppCompatButton btClean = ViewBindings.findChildViewById(rootView, id);
      if (btClean == null) {
        break missingId;
      }

      id = R.id.btSure;
      AppCompatButton btSure = ViewBindings.findChildViewById(rootView, id);
      if (btSure == null) {
        break missingId;
      }

      id = R.id.guideline16;
      Guideline guideline16 = ViewBindings.findChildViewById(rootView, id);
      if (guideline16 == null) {
        break missingId;
      }

      id = R.id.rvPrice;
      RecyclerView rvPrice = ViewBindings.findChildViewById(rootView, id);
      if (rvPrice == null) {
        break missingId;
      }

      // The field is tvBack but the layout id is tv_back, so renaming either side alone breaks
      // this lookup.
      id = R.id.tv_back;
      TextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tvStartTip;
      TextView tvStartTip = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTip == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new FragmentSetPriceBinding((ConstraintLayout) rootView, btClean, btSure, guideline16,
          rvPrice, tvBack, tvStartTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
