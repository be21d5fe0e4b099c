/*
 * Holds references to the nested container, button rows, icons and text views of the
 * include_qr_code layout. inflate builds the view tree detached, adds it to a parent only when
 * asked, and hands the root to bind; bind can also be called directly on a root inflated
 * elsewhere. Each id is resolved under the root in a fixed order, and the first one that yields
 * nothing aborts binding with a NullPointerException carrying its resource name. The object only
 * exposes final fields set once in the constructor.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

/**
 * Binding for R.layout.include_qr_code: the QR code and the start buttons of a ready gun tile.
 */
public final class IncludeQrCodeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A ConstraintLayout of its own, distinct from rootView. Every lookup in bind starts from
   * rootView, not from this container.
   */
  @NonNull
  public final ConstraintLayout clView;

  /**
   * The id behind this field is ic_bcChage; bind matches the R.id constant against the layout, so
   * the id spelling is what has to agree, not the field name.
   */
  @NonNull
  public final TextView icBcChage;

  @NonNull
  public final TextView icCard;

  @NonNull
  public final TextView icPsw;

  @NonNull
  public final TextView icVin;

  @NonNull
  public final TextView icVinText;

  @NonNull
  public final ImageView ivHint;

  /**
   * Each lin_ id must belong to a LinearLayout or a subclass, or the matching assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final LinearLayout linBtn;

  @NonNull
  public final LinearLayout linCard;

  @NonNull
  public final LinearLayout linPsw;

  @NonNull
  public final LinearLayout linSwBcChage;

  @NonNull
  public final LinearLayout linVin;

  @NonNull
  public final TextView tvBt1;

  @NonNull
  public final TextView tvBt2;

  @NonNull
  public final TextView tvCard;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvPsw;

  @NonNull
  public final TextView tvSwBcChage;

  /**
   * Does not check its arguments. The order must match the argument list in bind, where swapping
   * two TextView arguments would compile but assign the wrong views.
   */
  public IncludeQrCodeBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clView, @NonNull TextView icBcChage, @NonNull TextView icCard, @NonNull TextView icPsw, @NonNull TextView icVin, @NonNull TextView icVinText, @NonNull ImageView ivHint, @NonNull LinearLayout linBtn, @NonNull LinearLayout linCard, @NonNull LinearLayout linPsw, @NonNull LinearLayout linSwBcChage, @NonNull LinearLayout linVin, @NonNull TextView tvBt1, @NonNull TextView tvBt2, @NonNull TextView tvCard, @NonNull TextView tvHint, @NonNull TextView tvPsw, @NonNull TextView tvSwBcChage) {
    this.rootView = rootView;
    this.clView = clView;
    this.icBcChage = icBcChage;
    this.icCard = icCard;
    this.icPsw = icPsw;
    this.icVin = icVin;
    this.icVinText = icVinText;
    this.ivHint = ivHint;
    this.linBtn = linBtn;
    this.linCard = linCard;
    this.linPsw = linPsw;
    this.linSwBcChage = linSwBcChage;
    this.linVin = linVin;
    this.tvBt1 = tvBt1;
    this.tvBt2 = tvBt2;
    this.tvCard = tvCard;
    this.tvHint = tvHint;
    this.tvPsw = tvPsw;
    this.tvSwBcChage = tvSwBcChage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's layout_ attributes produce no LayoutParams, so the container it
   * is later added to decides them.
   */
  @NonNull
  public static IncludeQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, because addView is called on it directly.
   */
  @NonNull
  public static IncludeQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root itself, which bind needs, while a
    // non-null parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.include_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks only ids and view classes, not which layout the root came from. A root carrying the
   * same ids and types from another layout binds as well.
   */
  @NonNull
  public static IncludeQrCodeBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error below.
    int id;
    missingId: {
      // The lookup order sets which id is reported: if both clView and tvHint are absent, the
      // error names clView because it is searched first.
      id = R.id.clView;
      ConstraintLayout clView = ViewBindings.findChildViewById(rootView, id);
      if (clView == null) {
        break missingId;
      }

      id = R.id.ic_bcChage;
      TextView icBcChage = ViewBindings.findChildViewById(rootView, id);
      if (icBcChage == null) {
        break missingId;
      }

      id = R.id.ic_card;
      TextView icCard = ViewBindings.findChildViewById(rootView, id);
      if (icCard == null) {
        break missingId;
      }

      id = R.id.ic_psw;
      TextView icPsw = ViewBindings.findChildViewById(rootView, id);
      if (icPsw == null) {
        break missingId;
      }

      id = R.id.ic_vin;
      TextView icVin = ViewBindings.findChildViewById(rootView, id);
      if (icVin == null) {
        break missingId;
      }

      id = R.id.ic_vin_text;
      TextView icVinText = ViewBindings.findChildViewById(rootView, id);
      if (icVinText == null) {
        break missingId;
      }

      id = R.id.ivHint;
      ImageView ivHint = ViewBindings.findChildViewById(rootView, id);
      if (ivHint == null) {
        break missingId;
      }

      id = R.id.lin_btn;
      LinearLayout linBtn = ViewBindings.findChildViewById(rootView, id);
      if (linBtn == null) {
        break missingId;
      }

      id = R.id.lin_card;
      LinearLayout linCard = ViewBindings.findChildViewById(rootView, id);
      if (linCard == null) {
        break missingId;
      }

      id = R.id.lin_psw;
      LinearLayout linPsw = ViewBindings.findChildViewById(rootView, id);
      if (linPsw == null) {
        break missingId;
      }

      id = R.id.lin_sw_bcChage;
      LinearLayout linSwBcChage = ViewBindings.findChildViewById(rootView, id);
      if (linSwBcChage == null) {
        break missingId;
      }

      id = R.id.lin_vin;
      LinearLayout linVin = ViewBindings.findChildViewById(rootView, id);
      if (linVin == null) {
        break missingId;
      }

      id = R.id.tv_bt1;
      TextView tvBt1 = ViewBindings.findChildViewById(rootView, id);
      if (tvBt1 == null) {
        break missingId;
      }

      id = R.id.tv_bt2;
      TextView tvBt2 = ViewBindings.findChildViewById(rootView, id);
      if (tvBt2 == null) {
        break missingId;
      }

      id = R.id.tv_card;
      TextView tvCard = ViewBindings.findChildViewById(rootView, id);
      if (tvCard == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_psw;
      TextView tvPsw = ViewBindings.findChildViewById(rootView, id);
      if (tvPsw == null) {
        break missingId;
      }

      id = R.id.tv_sw_bcChage;
      TextView tvSwBcChage = ViewBindings.findChildViewById(rootView, id);
      if (tvSwBcChage == null) {
        break missingId;
      }

      // Runs only after every lookup succeeds. The root must be a ConstraintLayout or this cast
      // throws ClassCastException.
      return new IncludeQrCodeBinding((ConstraintLayout) rootView, clView, icBcChage, icCard, icPsw, icVin, icVinText, ivHint, linBtn, linCard, linPsw, linSwBcChage, linVin, tvBt1, tvBt2, tvCard, tvHint, tvPsw, tvSwBcChage);
    }
    // The name comes out as <package>:id/entry, for example the entry tv_sw_bcChage when that text
    // view is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
