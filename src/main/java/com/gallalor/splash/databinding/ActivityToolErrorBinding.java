/*
 * Typed binding for the activity_tool_error layout that exposes its contentFragment container. The
 * inflate and bind overloads without a component pass DataBindingUtil's default component to the
 * overloads marked deprecated. Those overloads inflate or bind the layout through ViewDataBinding
 * and return the concrete binding.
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

public abstract class ActivityToolErrorBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout contentFragment;

  protected ActivityToolErrorBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout contentFragment) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentFragment = contentFragment;
  }

  @NonNull
  public static ActivityToolErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params and the returned root stays
    // detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityToolErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityToolErrorBinding>inflateInternal(inflater, R.layout.activity_tool_error, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityToolErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityToolErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root is neither attached nor given parent-derived layout
    // params.
    return ViewDataBinding.<ActivityToolErrorBinding>inflateInternal(inflater, R.layout.activity_tool_error, null, false, component);
  }

  public static ActivityToolErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityToolErrorBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_tool_error layout.
    return (ActivityToolErrorBinding)bind(component, view, R.layout.activity_tool_error);
  }
}
