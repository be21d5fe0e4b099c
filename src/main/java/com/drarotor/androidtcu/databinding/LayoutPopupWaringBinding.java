/*
 * Binds the warning popup layout, named "waring" here, to typed references for a clear-action
 * container, a warning RecyclerView, a clear image and a title. inflate inflates the layout and
 * forwards the root to bind. bind finds all four children before building the instance, so fields
 * are never null. An absent child stops binding with a NullPointerException naming its id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

/**
 * Immutable reference holder with no behaviour beyond getRoot.
 */
public final class LayoutPopupWaringBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout linWarningClean;

  @NonNull
  public final RecyclerView rvWarning;

  /**
   * Despite the tv prefix this field is an ImageView, and bind looks it up with that type.
   */
  @NonNull
  public final ImageView tvWarningClean;

  @NonNull
  public final TextView tvWarningTitle;

  public LayoutPopupWaringBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout linWarningClean, @NonNull RecyclerView rvWarning,
      @NonNull ImageView tvWarningClean, @NonNull TextView tvWarningTitle) {
    this.rootView = rootView;
    this.linWarningClean = linWarningClean;
    this.rvWarning = rvWarning;
    this.tvWarningClean = tvWarningClean;
    this.tvWarningTitle = tvWarningTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPopupWaringBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopupWaringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root is the popup view. Attaching with a null parent fails at
    // addView, so attachToParent true needs a parent.
    View root = inflater.inflate(R.layout.layout_popup_waring, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopupWaringBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; on the first missing one, id holds its resource id.
    int id;
    // Each miss breaks out with id holding that child's id. If linWarningClean and rvWarning are
    // found but tvWarningClean is not, id equals R.id.tvWarningClean.
    missingId: {
      id = R.id.linWarningClean;
      LinearLayout linWarningClean = ViewBindings.findChildViewById(rootView, id);
      if (linWarningClean == null) {
        break missingId;
      }

      id = R.id.rvWarning;
      RecyclerView rvWarning = ViewBindings.findChildViewById(rootView, id);
      if (rvWarning == null) {
        break missingId;
      }

      id = R.id.tvWarningClean;
      ImageView tvWarningClean = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningClean == null) {
        break missingId;
      }

      id = R.id.tvWarningTitle;
      TextView tvWarningTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new LayoutPopupWaringBinding((ConstraintLayout) rootView, linWarningClean, rvWarning,
          tvWarningClean, tvWarningTitle);
    }
    // Gives the missing id's resource name so the failure message identifies which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
