/*
 * Binds the fragment_demo_patent layout. inflate builds the view tree and hands its root to bind,
 * which finds the image and the two LinearLayout children by ID and passes them to the
 * constructor. All three children are required, so bind either returns a fully populated binding
 * or throws, naming the first view it could not find. The root must be a ConstraintLayout because
 * bind casts it.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

public final class FragmentDemoPatentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgPatent;

  @NonNull
  public final LinearLayout llleft;

  @NonNull
  public final LinearLayout llright;

  public FragmentDemoPatentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgPatent, @NonNull LinearLayout llleft, @NonNull LinearLayout llright) {
    this.rootView = rootView;
    this.imgPatent = imgPatent;
    this.llleft = llleft;
    this.llright = llright;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDemoPatentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDemoPatentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed to the inflater as false, so the parent only supplies
    // LayoutParams; a true flag with a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_demo_patent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDemoPatentBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break leaves it naming the missing view; the lookups
    // run imgPatent, then llleft, then llright.
    missingId: {
      id = R.id.imgPatent;
      ImageView imgPatent = ViewBindings.findChildViewById(rootView, id);
      if (imgPatent == null) {
        break missingId;
      }

      id = R.id.llleft;
      LinearLayout llleft = ViewBindings.findChildViewById(rootView, id);
      if (llleft == null) {
        break missingId;
      }

      id = R.id.llright;
      LinearLayout llright = ViewBindings.findChildViewById(rootView, id);
      if (llright == null) {
        break missingId;
      }

      // A layout whose root is not a ConstraintLayout throws ClassCastException at this cast.
      return new FragmentDemoPatentBinding((ConstraintLayout) rootView, imgPatent, llleft, llright);
    }
    // Builds the message from the resource name of the failing ID, ending in id/llright when only
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
