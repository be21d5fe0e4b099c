/*
 * Binds the item_keyboard layout, whose root is itself the only bound view: a single TextView
 * exposed both as rootView and as tvNum.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drarotor.androidtcu.R;

public final class ItemKeyboardBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView tvNum;

  public ItemKeyboardBinding(@NonNull TextView rootView, @NonNull TextView tvNum) {
    this.rootView = rootView;
    this.tvNum = tvNum;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_keyboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKeyboardBinding bind(@NonNull View rootView) {
    // Checked explicitly so that a null view fails here with the message "rootView" instead of
    // producing a binding that holds null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no child lookup: the root itself is cast to TextView. Binding any other view type
    // therefore throws ClassCastException, and tvNum and rootView end up as the same object.
    TextView tvNum = (TextView) rootView;

    return new ItemKeyboardBinding((TextView) rootView, tvNum);
  }
}
