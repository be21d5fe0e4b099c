/*
 * Binds the fragment_set_net layout: two buttons, three edit fields, their three label texts, a
 * back text and a tip text. inflate builds the tree and passes the root to bind. bind resolves all
 * ten required ids in field order and throws on the first absent one. The holder fields are final,
 * so a binding reflects the views found at bind time, and getRoot returns the ConstraintLayout
 * root.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

public final class FragmentSetNetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btSure;

  @NonNull
  public final AppCompatButton btSystemSet;

  /**
   * The three edit fields are bound as AppCompatEditText; reading or validating their text is left
   * to the code that uses this binding.
   */
  @NonNull
  public final AppCompatEditText edPileNo;

  @NonNull
  public final AppCompatEditText edServerInfo;

  @NonNull
  public final AppCompatEditText edStationPileNo;

  @NonNull
  public final TextView tvBack;

  /**
   * Label views are separate fields from the edit texts they sit beside, and each is found by its
   * own id.
   */
  @NonNull
  public final TextView tvPileNoName;

  @NonNull
  public final TextView tvServerInfoName;

  @NonNull
  public final TextView tvStartTip;

  @NonNull
  public final TextView tvStationPileNoName;

  public FragmentSetNetBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btSure,
      @NonNull AppCompatButton btSystemSet, @NonNull AppCompatEditText edPileNo,
      @NonNull AppCompatEditText edServerInfo, @NonNull AppCompatEditText edStationPileNo,
      @NonNull TextView tvBack, @NonNull TextView tvPileNoName,
      @NonNull TextView tvServerInfoName, @NonNull TextView tvStartTip,
      @NonNull TextView tvStationPileNoName) {
    this.rootView = rootView;
    this.btSure = btSure;
    this.btSystemSet = btSystemSet;
    this.edPileNo = edPileNo;
    this.edServerInfo = edServerInfo;
    this.edStationPileNo = edStationPileNo;
    this.tvBack = tvBack;
    this.tvPileNoName = tvPileNoName;
    this.tvServerInfoName = tvServerInfoName;
    this.tvStartTip = tvStartTip;
    this.tvStationPileNoName = tvStationPileNoName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetNetBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetNetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns this layout's root rather than parent, which is the view bind
    // expects to search.
    View root = inflater.inflate(R.layout.fragment_set_net, parent, false);
    // Relies on parent being non-null whenever attachToParent is true, since addView is called
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetNetBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error below.
    int id;
    // Lookups follow field order, buttons first, then edit fields, then texts, so when several
    // views are missing the error names the earliest in that order.
    missingId: {
      id = R.id.btSure;
      AppCompatButton btSure = ViewBindings.findChildViewById(rootView, id);
      if (btSure == null) {
        break missingId;
      }

      id = R.id.btSystemSet;
      AppCompatButton btSystemSet = ViewBindings.findChildViewById(rootView, id);
      if (btSystemSet == null) {
        break missingId;
      }

      id = R.id.edPileNo;
      AppCompatEditText edPileNo = ViewBindings.findChildViewById(rootView, id);
      if (edPileNo == null) {
        break missingId;
      }

      id = R.id.edServerInfo;
      AppCompatEditText edServerInfo = ViewBindings.findChildViewById(rootView, id);
      if (edServerInfo == null) {
        break missingId;
      }

      id = R.id.edStationPileNo;
      AppCompatEditText edStationPileNo = ViewBindings.findChildViewById(rootView, id);
      if (edStationPileNo == null) {
        break missingId;
      }

      // The resource id is tv_back, unlike the field name tvBack; both must match the layout's id.
      id = R.id.tv_back;
      TextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tvPileNoName;
      TextView tvPileNoName = ViewBindings.findChildViewById(rootView, id);
      if (tvPileNoName == null) {
        break missingId;
      }

      id = R.id.tvServerInfoName;
      TextView tvServerInfoName = ViewBindings.findChildViewById(rootView, id);
      if (tvServerInfoName == null) {
        break missingId;
      }

      id = R.id.tvStartTip;
      TextView tvStartTip = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTip == null) {
        break missingId;
      }

      id = R.id.tvStationPileNoName;
      TextView tvStationPileNoName = ViewBindings.findChildViewById(rootView, id);
      if (tvStationPileNoName == null) {
        break missingId;
      }

      // Built only after all ten lookups succeeded; the cast still requires the root to be a
      // ConstraintLayout.
      return new FragmentSetNetBinding((ConstraintLayout) rootView, btSure, btSystemSet, edPileNo,
          edServerInfo, edStationPileNo, tvBack, tvPileNoName, tvServerInfoName, tvStartTip,
          tvStationPileNoName);
    }
    // The break leaves id at the failing view, so a missing edServerInfo produces a message ending
    // in id/edServerInfo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
