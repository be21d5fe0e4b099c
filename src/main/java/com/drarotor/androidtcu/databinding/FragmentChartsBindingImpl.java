/*
 * Turns the op string into a page in the echarts WebView. setOp stores the value, sets dirty bit
 * 0x1 and requests a rebind, while invalidateAll sets bit 0x2. executeBindings later takes and
 * clears the flags under the object lock and, if either bit was set and op is non-null, loads op
 * as HTML. No observable fields are tracked, so only these calls cause a reload.
 */
package com.drarotor.androidtcu.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.drarotor.androidtcu.BR;
import com.drarotor.androidtcu.R;

public class FragmentChartsBindingImpl extends FragmentChartsBinding {

  @Nullable
  private static final IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Gives each id'd view its slot in the bindings array; slot 0 is the root, so mapBindings is
    // asked for 3 slots.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.echarts, 1);
    sViewsWithIds.put(R.id.tv_back, 2);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  public FragmentChartsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private FragmentChartsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (WebView) bindings[1], (TextView) bindings[2]);
    this.echarts.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs; a pending 0x1 is replaced, but 0x2 alone still passes the 0x3
      // test in executeBindings, so op is still loaded.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (BR.op == variableId) {
      setOp((String) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setOp(@Nullable String Op) {
    this.mOp = Op;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.op);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String op = mOp;
    // Example: after setOp on a clean binding the flags are 0x1, and 0x1 & 0x3 is nonzero, so the
    // page loads; a null op loads nothing and the previous page stays.
    if ((dirtyFlags & 0x3L) != 0 && op != null) {
      this.echarts.loadDataWithBaseURL(null, op, "text/html", "utf-8", null);
    }
  }

  /**
   * Starts with every bit set, but the constructor's invalidateAll then replaces it with 0x2.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
