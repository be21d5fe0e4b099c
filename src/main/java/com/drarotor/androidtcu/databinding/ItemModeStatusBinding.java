/*
 * Holds typed references to the views of one item_mode_status layout: three Guideline views and
 * four text views under a ConstraintLayout root. Each inflate overload inflates the layout without
 * attaching it and delegates to bind, so every construction path goes through the same lookup.
 * bind resolves the seven child IDs in a fixed order and stops at the first one not found, turning
 * it into an exception that carries that view's resource name. All fields are final and set once
 * in the constructor, so a binding keeps pointing at the views it was built from.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

public final class ItemModeStatusBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline10;

  @NonNull
  public final Guideline guideline11;

  @NonNull
  public final Guideline guideline12;

  @NonNull
  public final TextView tvCur;

  @NonNull
  public final TextView tvNo;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvVol;

  public ItemModeStatusBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline10,
      @NonNull Guideline guideline11, @NonNull Guideline guideline12, @NonNull TextView tvCur,
      @NonNull TextView tvNo, @NonNull TextView tvStatus, @NonNull TextView tvVol) {
    this.rootView = rootView;
    this.guideline10 = guideline10;
    this.guideline11 = guideline11;
    this.guideline12 = guideline12;
    this.tvCur = tvCur;
    this.tvNo = tvNo;
    this.tvStatus = tvStatus;
    this.tvVol = tvVol;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemModeStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching, so the returned root has no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemModeStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes inflate return this item's root instead of the
    // parent, which bind casts below; attaching is done separately. A true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.item_mode_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemModeStatusBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still names the view that failed.
    int id;
    missingId: {
      // Guidelines are looked up like any other view, so a layout without one of them fails
      // binding even though a Guideline draws nothing.
      id = R.id.guideline10;
      Guideline guideline10 = ViewBindings.findChildViewById(rootView, id);
      if (guideline10 == null) {
        break missingId;
      }

      id = R.id.guideline11;
      Guideline guideline11 = ViewBindings.findChildViewById(rootView, id);
      if (guideline11 == null) {
        break missingId;
      }

      id = R.id.guideline12;
      Guideline guideline12 = ViewBindings.findChildViewById(rootView, id);
      if (guideline12 == null) {
        break missingId;
      }

      id = R.id.tvCur;
      TextView tvCur = ViewBindings.findChildViewById(rootView, id);
      if (tvCur == null) {
        break missingId;
      }

      id = R.id.tvNo;
      TextView tvNo = ViewBindings.findChildViewById(rootView, id);
      if (tvNo == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvVol;
      TextView tvVol = ViewBindings.findChildViewById(rootView, id);
      if (tvVol == null) {
        break missingId;
      }

      // All seven children were found by this point; the cast then requires the layout's top view
      // to be a ConstraintLayout.
      return new ItemModeStatusBinding((ConstraintLayout) rootView, guideline10, guideline11,
          guideline12, tvCur, tvNo, tvStatus, tvVol);
    }
    // getResourceName gives "package:type/name", e.g. "com.drarotor.androidtcu:id/tvVol" if that view
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces here at bind time as a NullPointerException, not later when a field
    // is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
