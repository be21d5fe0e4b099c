/*
 * Binds the layout_title_header layout, whose root is a FrameLayout, to six typed child views: a
 * back container, three image views, a title text and a TextClock. The inflate overloads build the
 * tree and pass its root to bind. bind finds each child by id in a fixed order and either builds
 * the binding or throws, naming the first missing view.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

public final class LayoutTitleHeaderBinding implements ViewBinding {
  /**
   * The cast in bind requires the root of the given tree to be a FrameLayout, otherwise it throws
   * ClassCastException after all lookups have passed.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RelativeLayout back;

  @NonNull
  public final ImageView ivCharge;

  @NonNull
  public final ImageView ivNetType;

  @NonNull
  public final ImageView ivSignal;

  @NonNull
  public final TextView title;

  /**
   * A TextClock, which displays the current time on its own; the binding only holds the reference.
   */
  @NonNull
  public final TextClock tvDate;

  public LayoutTitleHeaderBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout back,
      @NonNull ImageView ivCharge, @NonNull ImageView ivNetType, @NonNull ImageView ivSignal,
      @NonNull TextView title, @NonNull TextClock tvDate) {
    this.rootView = rootView;
    this.back = back;
    this.ivCharge = ivCharge;
    this.ivNetType = ivNetType;
    this.ivSignal = ivSignal;
    this.title = title;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTitleHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and adds the root to parent only when attachToParent is true; that case
   * needs a non-null parent.
   */
  @NonNull
  public static LayoutTitleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_title_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Unlike the gun layouts, no field is taken from the root itself, so all six come from id
   * lookups. The first lookup that returns null, for example ivSignal, leaves id set to
   * R.id.ivSignal for the error message.
   */
  @NonNull
  public static LayoutTitleHeaderBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.back;
      RelativeLayout back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.ivCharge;
      ImageView ivCharge = ViewBindings.findChildViewById(rootView, id);
      if (ivCharge == null) {
        break missingId;
      }

      id = R.id.ivNetType;
      ImageView ivNetType = ViewBindings.findChildViewById(rootView, id);
      if (ivNetType == null) {
        break missingId;
      }

      id = R.id.ivSignal;
      ImageView ivSignal = ViewBindings.findChildViewById(rootView, id);
      if (ivSignal == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextClock tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      return new LayoutTitleHeaderBinding((FrameLayout) rootView, back, ivCharge, ivNetType,
          ivSignal, title, tvDate);
    }
    // Turns the failing id into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
