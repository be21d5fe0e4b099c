/*
 * Binds one item_string layout, holding an inner ConstraintLayout, a card and a text view under a
 * ConstraintLayout root. Both inflate overloads inflate the layout detached and pass the root to
 * bind, which finds the three children in order and throws naming the first one absent. A returned
 * binding has every field set to a view from that one layout.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

public final class ItemStringBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clString;

  @NonNull
  public final CardView cvString;

  @NonNull
  public final TextView tvString;

  public ItemStringBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clString, @NonNull CardView cvString, @NonNull TextView tvString) {
    this.rootView = rootView;
    this.clString = clString;
    this.cvString = cvString;
    this.tvString = tvString;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStringBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, inflate returns this item's own root for bind to cast; a true
    // attachToParent requires a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.item_string, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStringBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so a break leaves it on the view that was not found.
    int id;
    missingId: {
      id = R.id.clString;
      ConstraintLayout clString = ViewBindings.findChildViewById(rootView, id);
      if (clString == null) {
        break missingId;
      }

      id = R.id.cvString;
      CardView cvString = ViewBindings.findChildViewById(rootView, id);
      if (cvString == null) {
        break missingId;
      }

      id = R.id.tvString;
      TextView tvString = ViewBindings.findChildViewById(rootView, id);
      if (tvString == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the cast requires the layout's top view to
      // be a ConstraintLayout.
      return new ItemStringBinding((ConstraintLayout) rootView, clString, cvString, tvString);
    }
    // Resource name format is "package:type/name", e.g. "com.drarotor.androidtcu:id/tvString".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
