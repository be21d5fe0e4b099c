/*
 * Binds the manage-menu layout to typed fields: thirteen action buttons, a guideline and two text
 * views, all beneath a NestedScrollView root. inflate builds the layout and passes its root to
 * bind. bind looks up the sixteen children by id in declaration order, and the first one not found
 * aborts with an exception naming it. When all sixteen are found, the constructor stores them in
 * public final fields for callers to wire up.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

public final class FragmentManageBinding implements ViewBinding {
  /**
   * Unlike the other bindings here, the root is a NestedScrollView, so getRoot returns that type
   * and bind casts to it.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final AppCompatButton btAutoCharge;

  @NonNull
  public final AppCompatButton btChargeRecord;

  @NonNull
  public final AppCompatButton btModeStatus;

  @NonNull
  public final AppCompatButton btOutput;

  @NonNull
  public final AppCompatButton btSetCardPwd;

  @NonNull
  public final AppCompatButton btSetChargeParam;

  @NonNull
  public final AppCompatButton btSetLight;

  @NonNull
  public final AppCompatButton btSetNet;

  @NonNull
  public final AppCompatButton btSetPrice;

  @NonNull
  public final AppCompatButton btSetPwd;

  @NonNull
  public final AppCompatButton btSetSystemLanguage;

  @NonNull
  public final AppCompatButton btSystemInfo;

  @NonNull
  public final AppCompatButton btTestInsulation;

  /**
   * A Guideline is a ConstraintLayout positioning helper that is not drawn, yet bind still
   * requires it and fails if its id is removed from the layout.
   */
  @NonNull
  public final Guideline guideline9;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvStartTip;

  public FragmentManageBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatButton btAutoCharge, @NonNull AppCompatButton btChargeRecord,
      @NonNull AppCompatButton btModeStatus, @NonNull AppCompatButton btOutput,
      @NonNull AppCompatButton btSetCardPwd, @NonNull AppCompatButton btSetChargeParam,
      @NonNull AppCompatButton btSetLight, @NonNull AppCompatButton btSetNet,
      @NonNull AppCompatButton btSetPrice, @NonNull AppCompatButton btSetPwd,
      @NonNull AppCompatButton btSetSystemLanguage, @NonNull AppCompatButton btSystemInfo,
      @NonNull AppCompatButton btTestInsulation, @NonNull Guideline guideline9,
      @NonNull TextView tvBack, @NonNull TextView tvStartTip) {
    this.rootView = rootView;
    this.btAutoCharge = btAutoCharge;
    this.btChargeRecord = btChargeRecord;
    this.btModeStatus = btModeStatus;
    this.btOutput = btOutput;
    this.btSetCardPwd = btSetCardPwd;
    this.btSetChargeParam = btSetChargeParam;
    this.btSetLight = btSetLight;
    this.btSetNet = btSetNet;
    this.btSetPrice = btSetPrice;
    this.btSetPwd = btSetPwd;
    this.btSetSystemLanguage = btSetSystemLanguage;
    this.btSystemInfo = btSystemInfo;
    this.btTestInsulation = btTestInsulation;
    this.guideline9 = guideline9;
    this.tvBack = tvBack;
    this.tvStartTip = tvStartTip;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is left detached and gets no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root; with true it would return
    // parent, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.fragment_manage, parent, false);
    // Attaching by hand requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each null result breaks from this labeled block to the throw, with id naming the first view
    // that failed; the lookups run in the same order as the constructor parameters.
    missingId: {
      id = R.id.btAutoCharge;
      AppCompatButton btAutoCharge = ViewBindings.findChildViewById(rootView, id);
      if (btAutoCharge == null) {
        break missingId;
      }

      id = R.id.btChargeRecord;
      AppCompatButton btChargeRecord = ViewBindings.findChildViewById(rootView, id);
      if (btChargeRecord == null) {
        break missingId;
      }

      id = R.id.btModeStatus;
      AppCompatButton btModeStatus = ViewBindings.findChildViewById(rootView, id);
      if (btModeStatus == null) {
        break missingId;
      }

      id = R.id.btOutput;
      AppCompatButton btOutput = ViewBindings.findChildViewById(rootView, id);
      if (btOutput == null) {
        break missingId;
      }

      id = R.id.btSetCardPwd;
      AppCompatButton btSetCardPwd = ViewBindings.findChildViewById(rootView, id);
      if (btSetCardPwd == null) {
        break missingId;
      }

      id = R.id.btSetChargeParam;
      AppCompatButton btSetChargeParam = ViewBindings.findChildViewById(rootView, id);
      if (btSetChargeParam == null) {
        break missingId;
      }

      id = R.id.btSetLight;
      AppCompatButton btSetLight = ViewBindings.findChildViewById(rootView, id);
      if (btSetLight == null) {
        break missingId;
      }

      id = R.id.btSetNet;
      AppCompatButton btSetNet = ViewBindings.findChildViewById(rootView, id);
      if (btSetNet == null) {
        break missingId;
      }

      id = R.id.btSetPrice;
      AppCompatButton btSetPrice = ViewBindings.findChildViewById(rootView, id);
      if (btSetPrice == null) {
        break missingId;
      }

      id = R.id.btSetPwd;
      AppCompatButton btSetPwd = ViewBindings.findChildViewById(rootView, id);
      if (btSetPwd == null) {
        break missingId;
      }

      id = R.id.btSetSystemLanguage;
      AppCompatButton btSetSystemLanguage = ViewBindings.findChildViewById(rootView, id);
      if (btSetSystemLanguage == null) {
        break missingId;
      }

      id = R.id.btSystemInfo;
      AppCompatButton btSystemInfo = ViewBindings.findChildViewById(rootView, id);
      if (btSystemInfo == null) {
        break missingId;
      }

      id = R.id.btTestInsulation;
      AppCompatButton btTestInsulation = ViewBindings.findChildViewById(rootView, id);
      if (btTestInsulation == null) {
        break missingId;
      }

      // Because this lookup is typed as Guideline, a view of a different class under guideline9
      // throws ClassCastException.
      id = R.id.guideline9;
      Guideline guideline9 = ViewBindings.findChildViewById(rootView, id);
      if (guideline9 == null) {
        break missingId;
      }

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

      // The root cast to NestedScrollView throws ClassCastException if the layout's top element is
      // any other type.
      return new FragmentManageBinding((NestedScrollView) rootView, btAutoCharge, btChargeRecord,
          btModeStatus, btOutput, btSetCardPwd, btSetChargeParam, btSetLight, btSetNet, btSetPrice,
          btSetPwd, btSetSystemLanguage, btSystemInfo, btTestInsulation, guideline9, tvBack,
          tvStartTip);
    }
    // For example, if every button is found but guideline9 is not, id is R.id.guideline9 and the
    // message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
