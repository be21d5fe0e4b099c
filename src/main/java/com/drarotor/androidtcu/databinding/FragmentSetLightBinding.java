/*
 * Binds the fragment_set_light layout: a confirm button, a divider view, a back text and four
 * other texts, under a ConstraintLayout root. inflate builds the tree and passes it to bind. bind
 * resolves each required child by id in field order, then constructs the immutable holder. The
 * first missing view aborts binding with a NullPointerException naming that view's resource.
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

public final class FragmentSetLightBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btSure;

  /**
   * Bound as a plain View, since no subtype-specific calls are needed on it here.
   */
  @NonNull
  public final View line2;

  @NonNull
  public final TextView tvBack;

  /**
   * The start and end time fields are plain TextViews; this holder keeps no time values, only the
   * views that show them.
   */
  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvStartTip;

  @NonNull
  public final TextView tvTimeName;

  public FragmentSetLightBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btSure,
      @NonNull View line2, @NonNull TextView tvBack, @NonNull TextView tvEndTime,
      @NonNull TextView tvStartTime, @NonNull TextView tvStartTip, @NonNull TextView tvTimeName) {
    this.rootView = rootView;
    this.btSure = btSure;
    this.line2 = line2;
    this.tvBack = tvBack;
    this.tvEndTime = tvEndTime;
    this.tvStartTime = tvStartTime;
    this.tvStartTip = tvStartTip;
    this.tvTimeName = tvTimeName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetLightBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is this layout's own root view and bind can check its
    // children.
    View root = inflater.inflate(R.layout.fragment_set_light, parent, false);
    // Calls addView on parent, so parent must be non-null whenever this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetLightBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error below.
    int id;
    // Seven required lookups, each setting id before the search so that a break leaves id pointing
    // at the view that was not found.
    missingId: {
      id = R.id.btSure;
      AppCompatButton btSure = ViewBindings.findChildViewById(rootView, id);
      if (btSure == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      // Uses the tv_back id for the tvBack field; a rename in the layout must change this
      // constant.
      id = R.id.tv_back;
      TextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tvEndTime;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tvStartTime;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tvStartTip;
      TextView tvStartTip = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTip == null) {
        break missingId;
      }

      id = R.id.tvTimeName;
      TextView tvTimeName = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeName == null) {
        break missingId;
      }

      // Cast to ConstraintLayout; any other root type throws here even though every child lookup
      // passed.
      return new FragmentSetLightBinding((ConstraintLayout) rootView, btSure, line2, tvBack,
          tvEndTime, tvStartTime, tvStartTip, tvTimeName);
    }
    // Resolves the failing numeric id to its package:id/entry name; a missing tvEndTime gives a
    // message ending in id/tvEndTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
