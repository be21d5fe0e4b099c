/*
 * Binds the views of the card-info layout. The two-argument inflate path inflates the layout
 * without attaching it. It then adds the layout to the parent only when asked, and hands the root
 * to bind. bind looks up each required child by id in a fixed order. It stops at the first one
 * missing and throws a NullPointerException naming that id. Otherwise it returns an instance
 * holding the root and all eight views.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

/**
 * Binding for R.layout.fragment_card_info: the card number and balance and the choice of charge mode.
 */
public final class FragmentCardInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btByAuto;

  @NonNull
  public final AppCompatButton btByMoney;

  @NonNull
  public final AppCompatButton btBySoc;

  @NonNull
  public final AppCompatButton btByTime;

  @NonNull
  public final AppCompatButton btCancel;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView tvCardMoney;

  @NonNull
  public final TextView tvCardNo;

  /**
   * Stores the views as given, with no null check. bind is the path that verifies each view
   * exists.
   */
  public FragmentCardInfoBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btByAuto, @NonNull AppCompatButton btByMoney, @NonNull AppCompatButton btBySoc, @NonNull AppCompatButton btByTime, @NonNull AppCompatButton btCancel, @NonNull TextView textView1, @NonNull TextView tvCardMoney, @NonNull TextView tvCardNo) {
    this.rootView = rootView;
    this.btByAuto = btByAuto;
    this.btByMoney = btByMoney;
    this.btBySoc = btBySoc;
    this.btByTime = btByTime;
    this.btCancel = btCancel;
    this.textView1 = textView1;
    this.tvCardMoney = tvCardMoney;
    this.tvCardNo = tvCardNo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout parameters of the root are not resolved against a
   * container.
   */
  @NonNull
  public static FragmentCardInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCardInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated layout as the returned root rather than the parent. The
    // optional addView then attaches it. When attachToParent is true, parent must be non-null, or
    // addView throws.
    View root = inflater.inflate(R.layout.fragment_card_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCardInfoBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error below.
    int id;
    // A labelled block lets any failed lookup jump straight to the error below, with id still
    // holding the view that was missing.
    missingId: {
      id = R.id.btByAuto;
      AppCompatButton btByAuto = ViewBindings.findChildViewById(rootView, id);
      if (btByAuto == null) {
        break missingId;
      }

      id = R.id.btByMoney;
      AppCompatButton btByMoney = ViewBindings.findChildViewById(rootView, id);
      if (btByMoney == null) {
        break missingId;
      }

      id = R.id.btBySoc;
      AppCompatButton btBySoc = ViewBindings.findChildViewById(rootView, id);
      if (btBySoc == null) {
        break missingId;
      }

      id = R.id.btByTime;
      AppCompatButton btByTime = ViewBindings.findChildViewById(rootView, id);
      if (btByTime == null) {
        break missingId;
      }

      id = R.id.btCancel;
      AppCompatButton btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.tvCardMoney;
      TextView tvCardMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvCardMoney == null) {
        break missingId;
      }

      id = R.id.tvCardNo;
      TextView tvCardNo = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNo == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, which throws a ClassCastException if the layout root
      // is of another type.
      return new FragmentCardInfoBinding((ConstraintLayout) rootView, btByAuto, btByMoney, btBySoc, btByTime, btCancel, textView1, tvCardMoney, tvCardNo);
    }
    // getResourceName gives the full name in the form package:id/name, for example …:id/tvCardNo,
    // which makes the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
