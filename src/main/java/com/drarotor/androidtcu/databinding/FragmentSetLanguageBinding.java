/*
 * Binds the fragment_set_language layout: seven language radio buttons, their radio group, a back
 * text and a tip text. inflate builds the tree and hands the root to bind. bind resolves each of
 * the ten required ids in field order and throws on the first one missing. The resulting holder is
 * immutable, and getRoot returns the ConstraintLayout root.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

public final class FragmentSetLanguageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Each RadioButton is bound by its own id; this class neither reads nor sets which one is
   * checked.
   */
  @NonNull
  public final RadioButton rbLanguageAuto;

  @NonNull
  public final RadioButton rbLanguageDeDE;

  @NonNull
  public final RadioButton rbLanguageEN;

  @NonNull
  public final RadioButton rbLanguageFrFR;

  @NonNull
  public final RadioButton rbLanguageRuRU;

  @NonNull
  public final RadioButton rbLanguageZhCN;

  @NonNull
  public final RadioButton rbLanguageZhHK;

  /**
   * Stored separately from the buttons; bind searches the whole root for each button and does not
   * check that the buttons sit inside this group.
   */
  @NonNull
  public final RadioGroup rgLanguage;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvStartTip;

  public FragmentSetLanguageBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton rbLanguageAuto, @NonNull RadioButton rbLanguageDeDE,
      @NonNull RadioButton rbLanguageEN, @NonNull RadioButton rbLanguageFrFR,
      @NonNull RadioButton rbLanguageRuRU, @NonNull RadioButton rbLanguageZhCN,
      @NonNull RadioButton rbLanguageZhHK, @NonNull RadioGroup rgLanguage, @NonNull TextView tvBack,
      @NonNull TextView tvStartTip) {
    this.rootView = rootView;
    this.rbLanguageAuto = rbLanguageAuto;
    this.rbLanguageDeDE = rbLanguageDeDE;
    this.rbLanguageEN = rbLanguageEN;
    this.rbLanguageFrFR = rbLanguageFrFR;
    this.rbLanguageRuRU = rbLanguageRuRU;
    this.rbLanguageZhCN = rbLanguageZhCN;
    this.rbLanguageZhHK = rbLanguageZhHK;
    this.rgLanguage = rgLanguage;
    this.tvBack = tvBack;
    this.tvStartTip = tvStartTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root is not added
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here keeps inflate from returning the parent; attaching, if asked for, happens on
    // the next lines.
    View root = inflater.inflate(R.layout.fragment_set_language, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetLanguageBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error below.
    int id;
    // Ten lookups run in a fixed order; if both rbLanguageEN and tv_back were absent, the error
    // would name rbLanguageEN because it is checked first.
    missingId: {
      id = R.id.rbLanguageAuto;
      RadioButton rbLanguageAuto = ViewBindings.findChildViewById(rootView, id);
      if (rbLanguageAuto == null) {
        break missingId;
      }

      id = R.id.rbLanguageDeDE;
      RadioButton rbLanguageDeDE = ViewBindings.findChildViewById(rootView, id);
      if (rbLanguageDeDE == null) {
        break missingId;
      }

      id = R.id.rbLanguageEN;
      RadioButton rbLanguageEN = ViewBindings.findChildViewById(rootView, id);
      if (rbLanguageEN == null) {
        break missingId;
      }

      id = R.id.rbLanguageFrFR;
      RadioButton rbLanguageFrFR = ViewBindings.findChildViewById(rootView, id);
      if (rbLanguageFrFR == null) {
        break missingId;
      }

      id = R.id.rbLanguageRuRU;
      RadioButton rbLanguageRuRU = ViewBindings.findChildViewById(rootView, id);
      if (rbLanguageRuRU == null) {
        break missingId;
      }

      id = R.id.rbLanguageZhCN;
      RadioButton rbLanguageZhCN = ViewBindings.findChildViewById(rootView, id);
      if (rbLanguageZhCN == null) {
        break missingId;
      }

      id = R.id.rbLanguageZhHK;
      RadioButton rbLanguageZhHK = ViewBindings.findChildViewById(rootView, id);
      if (rbLanguageZhHK == null) {
        break missingId;
      }

      // The group is looked up after all seven buttons, so a layout missing both a button and the
      // group reports the button.
      id = R.id.rgLanguage;
      RadioGroup rgLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rgLanguage == null) {
        break missingId;
      }

      // The id constant is tv_back although the field is tvBack; both names have to be kept in
      // step with the layout.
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

      // Reached only when all ten lookups succeeded; the cast still fails with ClassCastException
      // if the layout root is not a ConstraintLayout.
      return new FragmentSetLanguageBinding((ConstraintLayout) rootView, rbLanguageAuto,
          rbLanguageDeDE, rbLanguageEN, rbLanguageFrFR, rbLanguageRuRU, rbLanguageZhCN,
          rbLanguageZhHK, rgLanguage, tvBack, tvStartTip);
    }
    // getResourceName gives the failing id as package:id/entry, for example a name ending in
    // id/rgLanguage when the group is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
