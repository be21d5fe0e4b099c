/*
 * Binds the edit-password layout to typed fields: two password inputs, a user-type spinner, a
 * confirm button and several labels. inflate builds the layout and passes its root to bind, which
 * looks up nine children by id in declaration order. At the first child not found, bind throws
 * with that id's resource name. Otherwise it constructs the binding with the root cast to
 * ConstraintLayout. The public final fields are set once in the constructor and never reassigned,
 * so callers reach each widget directly through them.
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

import org.angmarch.views.NiceSpinner;

public final class FragmentEditPwdBinding implements ViewBinding {
  /**
   * Root of the inflated layout and the value getRoot returns; the views in the other fields all
   * sit beneath it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btSure;

  @NonNull
  public final AppCompatEditText edNewPwdName;

  @NonNull
  public final AppCompatEditText edSurePwdName;

  /**
   * Third-party spinner; because its lookup in bind is assigned to a NiceSpinner variable, a view
   * of another class under this id fails with ClassCastException rather than returning null.
   */
  @NonNull
  public final NiceSpinner spinnerUserType;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvNewPwdName;

  @NonNull
  public final TextView tvStartTip;

  @NonNull
  public final TextView tvSurePwdName;

  @NonNull
  public final TextView tvUserTypeName;

  public FragmentEditPwdBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btSure, @NonNull AppCompatEditText edNewPwdName,
      @NonNull AppCompatEditText edSurePwdName, @NonNull NiceSpinner spinnerUserType,
      @NonNull TextView tvBack, @NonNull TextView tvNewPwdName, @NonNull TextView tvStartTip,
      @NonNull TextView tvSurePwdName, @NonNull TextView tvUserTypeName) {
    this.rootView = rootView;
    this.btSure = btSure;
    this.edNewPwdName = edNewPwdName;
    this.edSurePwdName = edSurePwdName;
    this.spinnerUserType = spinnerUserType;
    this.tvBack = tvBack;
    this.tvNewPwdName = tvNewPwdName;
    this.tvStartTip = tvStartTip;
    this.tvSurePwdName = tvSurePwdName;
    this.tvUserTypeName = tvUserTypeName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root is neither attached nor given parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false because a true value would make inflate return parent, not
    // the layout root that bind expects.
    View root = inflater.inflate(R.layout.fragment_edit_pwd, parent, false);
    // Attaching is done here by hand, and parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditPwdBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any failed lookup jumps past the return to the throw, leaving id set to the view that was
    // not found.
    missingId: {
      id = R.id.btSure;
      AppCompatButton btSure = ViewBindings.findChildViewById(rootView, id);
      if (btSure == null) {
        break missingId;
      }

      id = R.id.edNewPwdName;
      AppCompatEditText edNewPwdName = ViewBindings.findChildViewById(rootView, id);
      if (edNewPwdName == null) {
        break missingId;
      }

      id = R.id.edSurePwdName;
      AppCompatEditText edSurePwdName = ViewBindings.findChildViewById(rootView, id);
      if (edSurePwdName == null) {
        break missingId;
      }

      id = R.id.spinnerUserType;
      NiceSpinner spinnerUserType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerUserType == null) {
        break missingId;
      }

      // The layout id is tv_back while the field is tvBack; bind maps one to the other, so
      // renaming the id in the layout means changing it here too.
      id = R.id.tv_back;
      TextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tvNewPwdName;
      TextView tvNewPwdName = ViewBindings.findChildViewById(rootView, id);
      if (tvNewPwdName == null) {
        break missingId;
      }

      id = R.id.tvStartTip;
      TextView tvStartTip = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTip == null) {
        break missingId;
      }

      id = R.id.tvSurePwdName;
      TextView tvSurePwdName = ViewBindings.findChildViewById(rootView, id);
      if (tvSurePwdName == null) {
        break missingId;
      }

      id = R.id.tvUserTypeName;
      TextView tvUserTypeName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserTypeName == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout whose top element is another type throws
      // ClassCastException.
      return new FragmentEditPwdBinding((ConstraintLayout) rootView, btSure, edNewPwdName,
          edSurePwdName, spinnerUserType, tvBack, tvNewPwdName, tvStartTip, tvSurePwdName,
          tvUserTypeName);
    }
    // Only the first missing view is reported: if both spinnerUserType and tvBack are absent, the
    // message names spinnerUserType because it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
