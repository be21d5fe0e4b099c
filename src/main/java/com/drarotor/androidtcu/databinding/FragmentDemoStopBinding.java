/*
 * Binds the fragment_demo_stop layout. It exposes a home button, three guidelines, two images, a
 * title header, a set of TextViews and a CountdownView as final fields. inflate builds the tree,
 * and bind finds each child by ID in field order and passes them all to the constructor. Every
 * view except imageView4 is required: bind throws a NullPointerException naming the first one it
 * cannot find. The root must be a ConstraintLayout because bind casts it.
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
import com.drarotor.androidtcu.ui.wigets.DemoTitleHeader;

public final class FragmentDemoStopBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btHome;

  /**
   * Guidelines are required as well: bind breaks out if any of the three is missing, even though
   * they are ConstraintLayout helpers and draw nothing.
   */
  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final Guideline guideline7;

  /**
   * bind looks this view up without a null check, so the field is null whenever the inflated
   * layout has no view with this ID; callers must check before touching it.
   */
  @Nullable
  public final ImageView imageView4;

  @NonNull
  public final ImageView imgFinish;

  @NonNull
  public final DemoTitleHeader tbMainBar;

  @NonNull
  public final TextView tvChargeFinish;

  @NonNull
  public final TextView tvEle;

  @NonNull
  public final TextView tvEleShow;

  @NonNull
  public final TextView tvExpense;

  @NonNull
  public final TextView tvExpenseShow;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceShow;

  @NonNull
  public final TextView tvServicePrice;

  @NonNull
  public final TextView tvServicePriceShow;

  @NonNull
  public final TextView tvSoc;

  @NonNull
  public final TextView tvSocShow;

  @NonNull
  public final TextView tvTime;

  /**
   * The generic lookup in bind casts to CountdownView on assignment, so a view with this ID of any
   * other type throws ClassCastException there instead of the missing-view exception.
   */
  @NonNull
  public final CountdownView tvTimeShow;

  /**
   * Stores what bind passes, in parameter order, and checks nothing, so a direct caller must
   * supply non-null views for every NonNull parameter.
   */
  public FragmentDemoStopBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btHome, @NonNull Guideline guideline2, @NonNull Guideline guideline5,
      @NonNull Guideline guideline7, @Nullable ImageView imageView4, @NonNull ImageView imgFinish,
      @NonNull DemoTitleHeader tbMainBar, @NonNull TextView tvChargeFinish, @NonNull TextView tvEle,
      @NonNull TextView tvEleShow, @NonNull TextView tvExpense, @NonNull TextView tvExpenseShow,
      @NonNull TextView tvPrice, @NonNull TextView tvPriceShow, @NonNull TextView tvServicePrice,
      @NonNull TextView tvServicePriceShow, @NonNull TextView tvSoc, @NonNull TextView tvSocShow,
      @NonNull TextView tvTime, @NonNull CountdownView tvTimeShow) {
    this.rootView = rootView;
    this.btHome = btHome;
    this.guideline2 = guideline2;
    this.guideline5 = guideline5;
    this.guideline7 = guideline7;
    this.imageView4 = imageView4;
    this.imgFinish = imgFinish;
    this.tbMainBar = tbMainBar;
    this.tvChargeFinish = tvChargeFinish;
    this.tvEle = tvEle;
    this.tvEleShow = tvEleShow;
    this.tvExpense = tvExpense;
    this.tvExpenseShow = tvExpenseShow;
    this.tvPrice = tvPrice;
    this.tvPriceShow = tvPriceShow;
    this.tvServicePrice = tvServicePrice;
    this.tvServicePriceShow = tvServicePriceShow;
    this.tvSoc = tvSoc;
    this.tvSocShow = tvSocShow;
    this.tvTime = tvTime;
    this.tvTimeShow = tvTimeShow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDemoStopBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build LayoutParams for the root, and the
    // view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDemoStopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed to the inflater as false, so the parent only supplies
    // LayoutParams and attaching happens through addView; a true flag requires a non-null parent
    // or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_demo_stop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDemoStopBinding bind(@NonNull View rootView) {
    // id always holds the ID of the latest lookup, so after a break it identifies the missing
    // view. The label and the later String share the name missingId, which Java allows because
    // labels have their own namespace.
    int id;
    missingId: {
      id = R.id.btHome;
      AppCompatButton btHome = ViewBindings.findChildViewById(rootView, id);
      if (btHome == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline5;
      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      id = R.id.guideline7;
      Guideline guideline7 = ViewBindings.findChildViewById(rootView, id);
      if (guideline7 == null) {
        break missingId;
      }

      // This is the only lookup without a break, so a missing imageView4 lets bind continue to
      // imgFinish with a null in this variable.
      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.imgFinish;
      ImageView imgFinish = ViewBindings.findChildViewById(rootView, id);
      if (imgFinish == null) {
        break missingId;
      }

      id = R.id.tb_main_bar;
      DemoTitleHeader tbMainBar = ViewBindings.findChildViewById(rootView, id);
      if (tbMainBar == null) {
        break missingId;
      }

      id = R.id.tvChargeFinish;
      TextView tvChargeFinish = ViewBindings.findChildViewById(rootView, id);
      if (tvChargeFinish == null) {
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

      id = R.id.tvExpense;
      TextView tvExpense = ViewBindings.findChildViewById(rootView, id);
      if (tvExpense == null) {
        break missingId;
      }

      id = R.id.tvExpenseShow;
      TextView tvExpenseShow = ViewBindings.findChildViewById(rootView, id);
      if (tvExpenseShow == null) {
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

      id = R.id.tvServicePrice;
      TextView tvServicePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvServicePrice == null) {
        break missingId;
      }

      id = R.id.tvServicePriceShow;
      TextView tvServicePriceShow = ViewBindings.findChildViewById(rootView, id);
      if (tvServicePriceShow == null) {
        break missingId;
      }

      id = R.id.tvSoc;
      TextView tvSoc = ViewBindings.findChildViewById(rootView, id);
      if (tvSoc == null) {
        break missingId;
      }

      id = R.id.tvSocShow;
      TextView tvSocShow = ViewBindings.findChildViewById(rootView, id);
      if (tvSocShow == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTimeShow;
      CountdownView tvTimeShow = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeShow == null) {
        break missingId;
      }

      // This cast fails with ClassCastException if the layout's root is not a ConstraintLayout.
      return new FragmentDemoStopBinding((ConstraintLayout) rootView, btHome, guideline2, guideline5,
          guideline7, imageView4, imgFinish, tbMainBar, tvChargeFinish, tvEle, tvEleShow, tvExpense,
          tvExpenseShow, tvPrice, tvPriceShow, tvServicePrice, tvServicePriceShow, tvSoc,
          tvSocShow, tvTime, tvTimeShow);
    }
    // Reached only through a break. The message carries the resource name of the failing ID, so a
    // layout lacking tvTimeShow yields a name ending in id/tvTimeShow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
