/*
 * Holds typed references to the views of the fragment_demo_introduce layout so callers can use
 * them without repeated lookups. Both inflate overloads build that layout and pass its root to
 * bind. bind finds each child by ID and hands the results to the constructor, which stores them in
 * final fields. The four card fields may be null; every other field is non-null once bind returns.
 * A missing required view makes bind throw before any binding exists.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;
import com.drarotor.androidtcu.ui.wigets.DemoTitleHeader;

public final class FragmentDemoIntroduceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The card lookups in bind have no null check, so any of these four fields is null when the
   * inflated layout has no view with that ID; callers must check before use.
   */
  @Nullable
  public final CardView cardLeft;

  @Nullable
  public final CardView cardLow;

  @Nullable
  public final CardView cardRight;

  @Nullable
  public final CardView cardTop;

  @NonNull
  public final ImageView imgGunTopLeft;

  @NonNull
  public final ImageView imgGunTopRight;

  @NonNull
  public final ConstraintLayout llleft;

  @NonNull
  public final ConstraintLayout llright;

  @NonNull
  public final DemoTitleHeader tbMainBar;

  @NonNull
  public final TextView tvTipLeft;

  @NonNull
  public final TextView tvTipNumberLeft;

  @NonNull
  public final TextView tvTipNumberRight;

  @NonNull
  public final TextView tvTipRight;

  /**
   * Stores the references bind passes in, in field order, and checks none of them, so a direct
   * caller must honour the NonNull annotations itself.
   */
  public FragmentDemoIntroduceBinding(@NonNull ConstraintLayout rootView,
      @Nullable CardView cardLeft, @Nullable CardView cardLow, @Nullable CardView cardRight,
      @Nullable CardView cardTop, @NonNull ImageView imgGunTopLeft,
      @NonNull ImageView imgGunTopRight, @NonNull ConstraintLayout llleft,
      @NonNull ConstraintLayout llright, @NonNull DemoTitleHeader tbMainBar,
      @NonNull TextView tvTipLeft, @NonNull TextView tvTipNumberLeft,
      @NonNull TextView tvTipNumberRight, @NonNull TextView tvTipRight) {
    this.rootView = rootView;
    this.cardLeft = cardLeft;
    this.cardLow = cardLow;
    this.cardRight = cardRight;
    this.cardTop = cardTop;
    this.imgGunTopLeft = imgGunTopLeft;
    this.imgGunTopRight = imgGunTopRight;
    this.llleft = llleft;
    this.llright = llright;
    this.tbMainBar = tbMainBar;
    this.tvTipLeft = tvTipLeft;
    this.tvTipNumberLeft = tvTipNumberLeft;
    this.tvTipNumberRight = tvTipNumberRight;
    this.tvTipRight = tvTipRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDemoIntroduceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build LayoutParams for the root, and the
    // view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDemoIntroduceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed to the inflater as false, so the parent only supplies
    // LayoutParams and attaching happens through addView below; a true flag with a null parent
    // fails there with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_demo_introduce, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDemoIntroduceBinding bind(@NonNull View rootView) {
    // id always holds the ID of the most recent lookup, so after a break it names the required
    // view that was missing. The label and the String declared after the block are both called
    // missingId, which Java allows because labels have their own namespace.
    int id;
    missingId: {
      id = R.id.card_left;
      CardView cardLeft = ViewBindings.findChildViewById(rootView, id);

      id = R.id.card_low;
      CardView cardLow = ViewBindings.findChildViewById(rootView, id);

      id = R.id.card_right;
      CardView cardRight = ViewBindings.findChildViewById(rootView, id);

      id = R.id.card_top;
      CardView cardTop = ViewBindings.findChildViewById(rootView, id);

      // From here on each view is required: the first null result leaves the block, so only the
      // earliest missing view in this order is reported.
      id = R.id.imgGunTop_left;
      ImageView imgGunTopLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgGunTopLeft == null) {
        break missingId;
      }

      id = R.id.imgGunTop_right;
      ImageView imgGunTopRight = ViewBindings.findChildViewById(rootView, id);
      if (imgGunTopRight == null) {
        break missingId;
      }

      id = R.id.llleft;
      ConstraintLayout llleft = ViewBindings.findChildViewById(rootView, id);
      if (llleft == null) {
        break missingId;
      }

      id = R.id.llright;
      ConstraintLayout llright = ViewBindings.findChildViewById(rootView, id);
      if (llright == null) {
        break missingId;
      }

      id = R.id.tb_main_bar;
      DemoTitleHeader tbMainBar = ViewBindings.findChildViewById(rootView, id);
      if (tbMainBar == null) {
        break missingId;
      }

      id = R.id.tv_tip_left;
      TextView tvTipLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvTipLeft == null) {
        break missingId;
      }

      id = R.id.tv_tip_number_left;
      TextView tvTipNumberLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvTipNumberLeft == null) {
        break missingId;
      }

      id = R.id.tv_tip_number_right;
      TextView tvTipNumberRight = ViewBindings.findChildViewById(rootView, id);
      if (tvTipNumberRight == null) {
        break missingId;
      }

      id = R.id.tv_tip_right;
      TextView tvTipRight = ViewBindings.findChildViewById(rootView, id);
      if (tvTipRight == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentDemoIntroduceBinding((ConstraintLayout) rootView, cardLeft, cardLow,
          cardRight, cardTop, imgGunTopLeft, imgGunTopRight, llleft, llright, tbMainBar, tvTipLeft,
          tvTipNumberLeft, tvTipNumberRight, tvTipRight);
    }
    // Reached only through a break. The resource name of the failing ID goes into the message in
    // package:type/entry form, ending in id/tv_tip_left when that view is the one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
