/*
 * Wraps the home layout, whose only required child is the RecyclerView rvGunInfo. inflate builds
 * the layout and calls bind, which either finds that list under the root and constructs the
 * binding, or throws naming the missing id. Callers reach the list through the final field.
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

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvGunInfo;

  public FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvGunInfo) {
    this.rootView = rootView;
    this.rvGunInfo = rvGunInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so inflate returns the layout root rather than parent; attaching, if requested,
    // needs a non-null parent and happens next.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, reaching the throw below always means rvGunInfo was not found.
    missingId: {
      id = R.id.rvGunInfo;
      RecyclerView rvGunInfo = ViewBindings.findChildViewById(rootView, id);
      if (rvGunInfo == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so another root type in the layout throws
      // ClassCastException.
      return new FragmentHomeBinding((ConstraintLayout) rootView, rvGunInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
