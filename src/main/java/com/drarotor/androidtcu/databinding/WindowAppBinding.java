/*
 * Builds a view binding for the window_app layout. inflate turns the layout into views, adds the
 * root to the parent only when asked, and hands the root to bind. bind finds the required image
 * view by id and wraps it together with the root ConstraintLayout. If the image view is missing,
 * bind throws a NullPointerException naming that id's resource name.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

public final class WindowAppBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgWindow;

  public WindowAppBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgWindow) {
    this.rootView = rootView;
    this.imgWindow = imgWindow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WindowAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WindowAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the returned view the layout root itself; attaching happens below, so
    // bind never receives the parent.
    View root = inflater.inflate(R.layout.window_app, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WindowAppBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_window;
      ImageView imgWindow = ViewBindings.findChildViewById(rootView, id);
      if (imgWindow == null) {
        break missingId;
      }

      return new WindowAppBinding((ConstraintLayout) rootView, imgWindow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
