/*
 * Holds typed references to the views of the activity_demo layout: a ConstraintLayout root and the
 * fv_content FrameLayout. inflate builds the view tree and hands it to bind, which looks up the
 * child and throws if it is absent, so a returned binding has non-null fields.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

public final class ActivityDemoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fvContent;

  public ActivityDemoBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fvContent) {
    this.rootView = rootView;
    this.fvContent = fvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDemoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root receives no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. When parent is given it still supplies the root's
    // layout params, and attachment happens through addView only on request. A null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_demo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDemoBinding bind(@NonNull View rootView) {
    int id;
    // A missing child records its id and breaks out of this labelled block to the error path
    // below.
    missingId: {
      FrameLayout fvContent = ViewBindings.findChildViewById(rootView, R.id.fv_content);
      if (fvContent == null) {
        id = R.id.fv_content;
        break missingId;
      }
      // The cast assumes the layout's top-level element is a ConstraintLayout; any other root type
      // fails here with a ClassCastException.
      return new ActivityDemoBinding((ConstraintLayout) rootView, fvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
