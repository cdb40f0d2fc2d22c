/*
 * Typed binding for activity_tool_wb_layout that exposes two containers, webLayout and
 * emptyLayout, and has no variables. The inflate and bind overloads without a component pass
 * DataBindingUtil's default component to the overloads marked deprecated. Those overloads inflate
 * or bind the layout through ViewDataBinding and cast the result to this type.
 */
package com.gallalor.splash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallalor.splash.R;

public abstract class ActivityToolWbLayoutBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout emptyLayout;

  @NonNull
  public final FrameLayout webLayout;

  /**
   * Takes emptyLayout before webLayout, so a subclass must pass the views in this order, whatever
   * their order in the id table.
   */
  protected ActivityToolWbLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout emptyLayout, FrameLayout webLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyLayout = emptyLayout;
    this.webLayout = webLayout;
  }

  @NonNull
  public static ActivityToolWbLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false the root is returned detached, and root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityToolWbLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityToolWbLayoutBinding>inflateInternal(inflater, R.layout.activity_tool_wb_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityToolWbLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityToolWbLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root gets no parent-derived layout params.
    return ViewDataBinding.<ActivityToolWbLayoutBinding>inflateInternal(inflater, R.layout.activity_tool_wb_layout, null, false, component);
  }

  public static ActivityToolWbLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityToolWbLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_tool_wb_layout.
    return (ActivityToolWbLayoutBinding)bind(component, view, R.layout.activity_tool_wb_layout);
  }
}
