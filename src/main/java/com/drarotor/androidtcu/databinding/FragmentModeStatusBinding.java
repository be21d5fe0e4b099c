/*
 * Wraps the mode-status layout, whose only required child is the RecyclerView rvModeStatus.
 * inflate builds the layout and hands its root to bind. bind either finds the list and builds the
 * binding with the root cast to ConstraintLayout, or throws with the missing id's resource name.
 * Callers reach the list through the final field.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

public final class FragmentModeStatusBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The one child bind requires; any adapter or layout manager must be set by callers.
   */
  @NonNull
  public final RecyclerView rvModeStatus;

  public FragmentModeStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvModeStatus) {
    this.rootView = rootView;
    this.rvModeStatus = rvModeStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModeStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModeStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forced to false so the returned view is this layout's root, which bind searches; attaching
    // needs a non-null parent and is done next.
    View root = inflater.inflate(R.layout.fragment_mode_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModeStatusBinding bind(@NonNull View rootView) {
    int id;
    // Since only one view is looked up, reaching the throw always means rvModeStatus was absent.
    missingId: {
      id = R.id.rvModeStatus;
      RecyclerView rvModeStatus = ViewBindings.findChildViewById(rootView, id);
      if (rvModeStatus == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout, or it throws
      // ClassCastException.
      return new FragmentModeStatusBinding((ConstraintLayout) rootView, rvModeStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
