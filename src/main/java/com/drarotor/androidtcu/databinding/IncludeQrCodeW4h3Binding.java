/*
 * Holds typed references to the views of the include_qr_code_w4h3 layout: a ConstraintLayout root
 * plus eighteen required children (TextViews, LinearLayouts, an ImageView and an inner
 * ConstraintLayout). Both inflate overloads end in bind. bind looks up every child by id in a
 * fixed order and passes them all to the constructor, or throws naming the first id it could not
 * find. The fields are final and set once, so the object holds no state beyond these view
 * references and needs no call order after creation.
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

public final class IncludeQrCodeW4h3Binding implements ViewBinding {
  /**
   * Layout root, also returned by getRoot; it is the same view that was passed to bind, cast to
   * ConstraintLayout there.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clView;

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
   * Stores the references as given without checking them; bind is the path that makes sure every
   * one is non-null before calling this.
   */
  public IncludeQrCodeW4h3Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clView, @NonNull TextView icBcChage, @NonNull TextView icCard,
      @NonNull TextView icPsw, @NonNull TextView icVin, @NonNull TextView icVinText,
      @NonNull ImageView ivHint, @NonNull LinearLayout linBtn, @NonNull LinearLayout linCard,
      @NonNull LinearLayout linPsw, @NonNull LinearLayout linSwBcChage,
      @NonNull LinearLayout linVin, @NonNull TextView tvBt1, @NonNull TextView tvBt2,
      @NonNull TextView tvCard, @NonNull TextView tvHint, @NonNull TextView tvPsw,
      @NonNull TextView tvSwBcChage) {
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

  @NonNull
  public static IncludeQrCodeW4h3Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no layout params from the root's layout_ attributes,
    // and the view comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeQrCodeW4h3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because with true, inflate would return the parent instead
    // of the layout root, and bind would then search and cast the wrong view. Passing parent still
    // lets the inflater build matching layout params.
    View root = inflater.inflate(R.layout.include_qr_code_w4h3, parent, false);
    // A non-null parent is required when attachToParent is true; with null, addView below throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the view is attached, so a missing child throws while the root is already
    // inside the parent.
    return bind(root);
  }

  @NonNull
  public static IncludeQrCodeW4h3Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this fixed sequence, so if several ids are absent the error names the
      // earliest, starting with clView.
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

      // The cast throws ClassCastException if bind was given a root that is not a
      // ConstraintLayout.
      return new IncludeQrCodeW4h3Binding((ConstraintLayout) rootView, clView, icBcChage, icCard,
          icPsw, icVin, icVinText, ivHint, linBtn, linCard, linPsw, linSwBcChage, linVin, tvBt1,
          tvBt2, tvCard, tvHint, tvPsw, tvSwBcChage);
    }
    // getResourceName turns the numeric id into a readable package:id/name string for the message;
    // for example, a missing tv_psw is reported as id/tv_psw.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
