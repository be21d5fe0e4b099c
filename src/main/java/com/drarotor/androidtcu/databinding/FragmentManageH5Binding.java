/*
 * Wraps the manage-H5 layout, whose one required child is a SimpleBridgeWebView from the
 * jsbridgekt library. inflate builds the layout and calls bind, which finds that web view under
 * the root and constructs the binding. If it is not found, bind throws naming the id. Callers load
 * and drive pages through the bwWebView field.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;
import com.lodz.android.jsbridgekt.SimpleBridgeWebView;

public final class FragmentManageH5Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as SimpleBridgeWebView, so a plain view under this id in the layout makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final SimpleBridgeWebView bwWebView;

  public FragmentManageH5Binding(@NonNull ConstraintLayout rootView,
      @NonNull SimpleBridgeWebView bwWebView) {
    this.rootView = rootView;
    this.bwWebView = bwWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManageH5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManageH5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so inflate returns this layout's root instead of parent; if attachToParent is
    // true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_manage_h5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManageH5Binding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, falling through to the throw always means bwWebView was not found
    // under the root.
    missingId: {
      id = R.id.bwWebView;
      SimpleBridgeWebView bwWebView = ViewBindings.findChildViewById(rootView, id);
      if (bwWebView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentManageH5Binding((ConstraintLayout) rootView, bwWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
