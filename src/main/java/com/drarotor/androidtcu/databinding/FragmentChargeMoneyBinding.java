/*
 * Binds the cancel and confirm buttons and the money input field of the money-charge layout.
 * inflate creates the layout detached, attaches it only when attachToParent is true, and passes it
 * to bind. bind looks up btCancel, btSure and edMoney in that order. A missing view produces a
 * NullPointerException naming its resource id.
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
 * Binding for R.layout.fragment_charge_money: the amount to charge.
 */
public final class FragmentChargeMoneyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btCancel;

  @NonNull
  public final AppCompatButton btSure;

  @NonNull
  public final EditText edMoney;

  public FragmentChargeMoneyBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btCancel, @NonNull AppCompatButton btSure, @NonNull EditText edMoney) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.btSure = btSure;
    this.edMoney = edMoney;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChargeMoneyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChargeMoneyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that the binding root is this layout, not the parent. A
    // true attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_charge_money, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChargeMoneyBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error below.
    int id;
    // A labelled block that any failed lookup leaves early, with id set to the missing view.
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

      id = R.id.edMoney;
      EditText edMoney = ViewBindings.findChildViewById(rootView, id);
      if (edMoney == null) {
        break missingId;
      }

      // Built only after all three lookups succeed. The cast fails if the layout root is not a
      // ConstraintLayout.
      return new FragmentChargeMoneyBinding((ConstraintLayout) rootView, btCancel, btSure, edMoney);
    }
    // Turns the id into its resource name so the error message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
