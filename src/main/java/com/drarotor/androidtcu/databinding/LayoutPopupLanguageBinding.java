/*
 * Holds direct references into the layout_popup_language tree: its ConstraintLayout root, a
 * RecyclerView and a TextView. inflate creates the tree unattached and passes it to bind, which
 * finds both children or throws naming the first missing id.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarotor.androidtcu.R;

public final class LayoutPopupLanguageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * bind sets no adapter on it, so the list shows nothing until a caller supplies one.
   */
  @NonNull
  public final RecyclerView rvLanguage;

  @NonNull
  public final TextView tvTitle;

  public LayoutPopupLanguageBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvLanguage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rvLanguage = rvLanguage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPopupLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopupLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false makes the call return the ConstraintLayout itself, not parent, since
    // bind casts it to that class.
    View root = inflater.inflate(R.layout.layout_popup_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopupLanguageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // If rvLanguage is absent, the break happens before tvTitle is searched, so the message names
    // rvLanguage even when both are missing.
    missingId: {
      id = R.id.rvLanguage;
      RecyclerView rvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rvLanguage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutPopupLanguageBinding((ConstraintLayout) rootView, rvLanguage, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
