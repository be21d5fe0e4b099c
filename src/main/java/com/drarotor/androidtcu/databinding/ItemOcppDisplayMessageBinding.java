/*
 * Binds one item_ocpp_display_message layout, exposing its four text views and ConstraintLayout
 * root as final fields. The inflate overloads inflate the layout without attaching it and pass the
 * root to bind. bind checks each text view in turn and either returns a complete holder or throws
 * with the resource name of the first absent view.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

public final class ItemOcppDisplayMessageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvMessageId;

  @NonNull
  public final TextView tvPriority;

  @NonNull
  public final TextView tvState;

  public ItemOcppDisplayMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvContent, @NonNull TextView tvMessageId, @NonNull TextView tvPriority,
      @NonNull TextView tvState) {
    this.rootView = rootView;
    this.tvContent = tvContent;
    this.tvMessageId = tvMessageId;
    this.tvPriority = tvPriority;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOcppDisplayMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOcppDisplayMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the item's own root for bind; when attachToParent is true
    // the parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.item_ocpp_display_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOcppDisplayMessageBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress; any break leaves it on the view that was not found.
    int id;
    missingId: {
      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvMessageId;
      TextView tvMessageId = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageId == null) {
        break missingId;
      }

      id = R.id.tvPriority;
      TextView tvPriority = ViewBindings.findChildViewById(rootView, id);
      if (tvPriority == null) {
        break missingId;
      }

      id = R.id.tvState;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      // The cast is reached only after all four views exist and requires the root to be a
      // ConstraintLayout; the root is not searched by findChildViewById.
      return new ItemOcppDisplayMessageBinding((ConstraintLayout) rootView, tvContent, tvMessageId,
          tvPriority, tvState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout without tvState fails here with a message ending in "id/tvState".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
