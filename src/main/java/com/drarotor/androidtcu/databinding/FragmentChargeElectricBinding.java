/*
 * Binds the cancel and confirm buttons and the energy input field of the electric-charge layout.
 * inflate creates the layout detached, adds it to the parent only when attachToParent is true, and
 * then calls bind. bind looks up btCancel, btSure and edDegree in that order. The first one
 * missing raises a NullPointerException naming its resource id.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

/**
 * Binding for R.layout.fragment_charge_electric: the energy to charge in kWh.
 */
public final class FragmentChargeElectricBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btCancel;

  @NonNull
  public final AppCompatButton btSure;

  @NonNull
  public final EditText edDegree;

  public FragmentChargeElectricBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btCancel, @NonNull AppCompatButton btSure, @NonNull EditText edDegree) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.btSure = btSure;
    this.edDegree = edDegree;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChargeElectricBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChargeElectricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so the returned root is always this layout. A true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_charge_electric, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChargeElectricBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error below.
    int id;
    // Any failed lookup breaks out here, with id naming the missing view.
    missingId: {
      id = R.id.btCancel;
      AppCompatButton btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.btSure;
      AppCompatButton btSure = ViewBindings.findChildViewById(rootView, id);
      if (btSure == null) {
        break missingId;
      }

      id = R.id.edDegree;
      EditText edDegree = ViewBindings.findChildViewById(rootView, id);
      if (edDegree == null) {
        break missingId;
      }

      // Reached only when all three views are found. The root is cast to ConstraintLayout here.
      return new FragmentChargeElectricBinding((ConstraintLayout) rootView, btCancel, btSure, edDegree);
    }
    // Converts the numeric id into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
