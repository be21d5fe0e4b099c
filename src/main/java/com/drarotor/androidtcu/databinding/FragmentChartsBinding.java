/*
 * Declares the data-binding base for fragment_charts: the echarts and tvBack views plus the
 * bindable op string. setOp is left to the generated subclass, which reacts to the new value.
 * Every inflate overload goes through ViewDataBinding.inflateInternal with the fragment_charts
 * layout, and bind goes through ViewDataBinding.bind. The concrete binding object is therefore
 * created by the data-binding runtime, not here.
 */
package com.drarotor.androidtcu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.drarotor.androidtcu.R;

/**
 * Data binding for R.layout.fragment_charts. The variable op is the chart page that the echarts
 * web view shows.
 */
public abstract class FragmentChartsBinding extends ViewDataBinding {
  @NonNull
  public final WebView echarts;

  @NonNull
  public final TextView tvBack;

  /**
   * Backing value for op, read by getOp and written by the subclass's setOp; it starts null until
   * set.
   */
  @Bindable
  protected String mOp;

  protected FragmentChartsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView echarts, TextView tvBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.echarts = echarts;
    this.tvBack = tvBack;
  }

  public abstract void setOp(@Nullable String op);

  @Nullable
  public String getOp() {
    return mOp;
  }

  @NonNull
  public static FragmentChartsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component set through DataBindingUtil, which is null when none was
    // registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChartsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentChartsBinding>inflateInternal(inflater, R.layout.fragment_charts, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChartsBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: with no parent the root is not attached and its layout params are not
    // resolved against a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChartsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentChartsBinding>inflateInternal(inflater, R.layout.fragment_charts, null, false, component);
  }

  public static FragmentChartsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChartsBinding bind(@NonNull View view, @Nullable Object component) {
    // Maps an already inflated fragment_charts view to its binding; the result is cast from the
    // base ViewDataBinding type.
    return (FragmentChartsBinding)bind(component, view, R.layout.fragment_charts);
  }
}
