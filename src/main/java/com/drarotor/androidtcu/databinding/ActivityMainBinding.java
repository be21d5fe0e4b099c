/*
 * Gives typed access to the views of the activity_main layout: a ConstraintLayout root holding a
 * battery widget, a title header, five image views, a content FrameLayout, two nested
 * ConstraintLayouts, a Group and two sets of three price text views. inflate builds the tree and
 * passes it to bind. bind resolves each child by resource id in a fixed order and either returns a
 * binding with all seventeen child fields filled or throws naming the first id it could not find.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;
import com.drarotor.androidtcu.ui.wigets.BatteryView;
import com.drarotor.androidtcu.ui.wigets.TitleHeader;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The layout root, kept separately so that getRoot can return it with its concrete type.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A custom widget type from the app's ui package. The lookup result is cast to this declared
   * type, so the layout entry must be that class or a subclass.
   */
  @NonNull
  public final BatteryView batteryView;

  @NonNull
  public final ConstraintLayout clPrice;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final FrameLayout fvContent;

  /**
   * A ConstraintLayout Group draws nothing itself; it applies visibility and elevation to the
   * views it references, so those views can be shown or hidden together.
   */
  @NonNull
  public final Group groupPrice;

  @NonNull
  public final ImageView imgLanguage;

  @NonNull
  public final ImageView ivChargingRecord;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivOCPPMsg;

  @NonNull
  public final ImageView ivWarning;

  /**
   * Another custom widget type, with the same cast requirement as batteryView.
   */
  @NonNull
  public final TitleHeader tbMainBar;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceShow;

  @NonNull
  public final TextView tvPriceUnits;

  @NonNull
  public final TextView tvServicePrice;

  @NonNull
  public final TextView tvServicePriceShow;

  @NonNull
  public final TextView tvServicePriceUnits;

  /**
   * bind calls this only after every lookup has succeeded. A direct call skips those checks, so
   * honouring the non-null annotations is then up to the caller.
   */
  public ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull BatteryView batteryView,
      @NonNull ConstraintLayout clPrice, @NonNull ConstraintLayout clRoot,
      @NonNull FrameLayout fvContent, @NonNull Group groupPrice, @NonNull ImageView imgLanguage,
      @NonNull ImageView ivChargingRecord, @NonNull ImageView ivLogo, @NonNull ImageView ivOCPPMsg,
      @NonNull ImageView ivWarning, @NonNull TitleHeader tbMainBar, @NonNull TextView tvPrice,
      @NonNull TextView tvPriceShow, @NonNull TextView tvPriceUnits,
      @NonNull TextView tvServicePrice, @NonNull TextView tvServicePriceShow,
      @NonNull TextView tvServicePriceUnits) {
    this.rootView = rootView;
    this.batteryView = batteryView;
    this.clPrice = clPrice;
    this.clRoot = clRoot;
    this.fvContent = fvContent;
    this.groupPrice = groupPrice;
    this.imgLanguage = imgLanguage;
    this.ivChargingRecord = ivChargingRecord;
    this.ivLogo = ivLogo;
    this.ivOCPPMsg = ivOCPPMsg;
    this.ivWarning = ivWarning;
    this.tbMainBar = tbMainBar;
    this.tvPrice = tvPrice;
    this.tvPriceShow = tvPriceShow;
    this.tvPriceUnits = tvPriceUnits;
    this.tvServicePrice = tvServicePrice;
    this.tvServicePriceShow = tvServicePriceShow;
    this.tvServicePriceUnits = tvServicePriceUnits;
  }

  /**
   * Returns the same instance on every call, typed as ConstraintLayout rather than View.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root receives no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. When requested, the root is added to parent afterwards, which
    // throws if parent is null. bind then runs on the root either way.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Assigned only on the failure path, just before a break, so it is definitely set when the
    // throw below is reached.
    int id;
    // Children are looked up in declaration order. The first missing one stores its id and breaks
    // out of this labelled block, skipping every later lookup. When several are absent, only the
    // earliest is reported.
    missingId: {
      BatteryView batteryView = ViewBindings.findChildViewById(rootView, R.id.batteryView);
      if (batteryView == null) {
        id = R.id.batteryView;
        break missingId;
      }
      // Each lookup's generic result is cast to the variable's type, so a view with the right id
      // but the wrong class fails with a ClassCastException instead of the missing-view error.
      ConstraintLayout clPrice = ViewBindings.findChildViewById(rootView, R.id.cl_price);
      if (clPrice == null) {
        id = R.id.cl_price;
        break missingId;
      }
      ConstraintLayout clRoot = ViewBindings.findChildViewById(rootView, R.id.cl_root);
      if (clRoot == null) {
        id = R.id.cl_root;
        break missingId;
      }
      FrameLayout fvContent = ViewBindings.findChildViewById(rootView, R.id.fv_content);
      if (fvContent == null) {
        id = R.id.fv_content;
        break missingId;
      }
      Group groupPrice = ViewBindings.findChildViewById(rootView, R.id.groupPrice);
      if (groupPrice == null) {
        id = R.id.groupPrice;
        break missingId;
      }
      ImageView imgLanguage = ViewBindings.findChildViewById(rootView, R.id.imgLanguage);
      if (imgLanguage == null) {
        id = R.id.imgLanguage;
        break missingId;
      }
      ImageView ivChargingRecord = ViewBindings.findChildViewById(rootView, R.id.ivChargingRecord);
      if (ivChargingRecord == null) {
        id = R.id.ivChargingRecord;
        break missingId;
      }
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, R.id.ivLogo);
      if (ivLogo == null) {
        id = R.id.ivLogo;
        break missingId;
      }
      ImageView ivOCPPMsg = ViewBindings.findChildViewById(rootView, R.id.ivOCPPMsg);
      if (ivOCPPMsg == null) {
        id = R.id.ivOCPPMsg;
        break missingId;
      }
      ImageView ivWarning = ViewBindings.findChildViewById(rootView, R.id.ivWarning);
      if (ivWarning == null) {
        id = R.id.ivWarning;
        break missingId;
      }
      TitleHeader tbMainBar = ViewBindings.findChildViewById(rootView, R.id.tb_main_bar);
      if (tbMainBar == null) {
        id = R.id.tb_main_bar;
        break missingId;
      }
      TextView tvPrice = ViewBindings.findChildViewById(rootView, R.id.tvPrice);
      if (tvPrice == null) {
        id = R.id.tvPrice;
        break missingId;
      }
      TextView tvPriceShow = ViewBindings.findChildViewById(rootView, R.id.tvPriceShow);
      if (tvPriceShow == null) {
        id = R.id.tvPriceShow;
        break missingId;
      }
      TextView tvPriceUnits = ViewBindings.findChildViewById(rootView, R.id.tvPriceUnits);
      if (tvPriceUnits == null) {
        id = R.id.tvPriceUnits;
        break missingId;
      }
      TextView tvServicePrice = ViewBindings.findChildViewById(rootView, R.id.tvServicePrice);
      if (tvServicePrice == null) {
        id = R.id.tvServicePrice;
        break missingId;
      }
      TextView tvServicePriceShow = ViewBindings.findChildViewById(rootView, R.id.tvServicePriceShow);
      if (tvServicePriceShow == null) {
        id = R.id.tvServicePriceShow;
        break missingId;
      }
      TextView tvServicePriceUnits = ViewBindings.findChildViewById(rootView, R.id.tvServicePriceUnits);
      if (tvServicePriceUnits == null) {
        id = R.id.tvServicePriceUnits;
        break missingId;
      }
      // The root cast assumes the layout's top-level element is a ConstraintLayout; any other root
      // type fails here.
      return new ActivityMainBinding((ConstraintLayout) rootView, batteryView, clPrice, clRoot,
          fvContent, groupPrice, imgLanguage, ivChargingRecord, ivLogo, ivOCPPMsg, ivWarning,
          tbMainBar, tvPrice, tvPriceShow, tvPriceUnits, tvServicePrice, tvServicePriceShow,
          tvServicePriceUnits);
    }
    // getResourceName turns the numeric id into a readable "package:type/entry" name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
