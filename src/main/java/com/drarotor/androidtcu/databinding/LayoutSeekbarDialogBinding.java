/*
 * Binds the seek-bar dialog layout, rooted in a LinearLayout, to cancel and confirm
 * MaterialButtons, a BubbleSeekBar from the com.xw.repo library and a value TextView. inflate
 * inflates the layout and passes the root to bind. bind resolves all four children before
 * constructing, so every field is non-null. A missing child stops binding with a
 * NullPointerException naming its id.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.drarotor.androidtcu.R;
import com.xw.repo.BubbleSeekBar;

/**
 * Final holder; the buttons, seek bar and text view stay fixed for the binding's lifetime.
 */
public final class LayoutSeekbarDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnConfirm;

  /**
   * The XML must declare this view with the library's BubbleSeekBar class. The lookup result is
   * assigned to that type, so a different view class under this id fails with ClassCastException.
   */
  @NonNull
  public final BubbleSeekBar bubbleSeekBar;

  @NonNull
  public final TextView tvSeekBarValue;

  public LayoutSeekbarDialogBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnConfirm,
      @NonNull BubbleSeekBar bubbleSeekBar, @NonNull TextView tvSeekBarValue) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.bubbleSeekBar = bubbleSeekBar;
    this.tvSeekBarValue = tvSeekBarValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSeekbarDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach give a detached root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSeekbarDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so root is the dialog's own view. attachToParent true then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_seekbar_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSeekbarDialogBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; on the first missing one, id holds its resource id.
    int id;
    // Lookups run btnCancel, btnConfirm, bubbleSeekBar, tvSeekBarValue. The first miss breaks out,
    // so a missing btnConfirm leaves id at R.id.btnConfirm.
    missingId: {
      id = R.id.btnCancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.bubbleSeekBar;
      BubbleSeekBar bubbleSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (bubbleSeekBar == null) {
        break missingId;
      }

      id = R.id.tvSeekBarValue;
      TextView tvSeekBarValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSeekBarValue == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutSeekbarDialogBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          bubbleSeekBar, tvSeekBarValue);
    }
    // Maps the missing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
