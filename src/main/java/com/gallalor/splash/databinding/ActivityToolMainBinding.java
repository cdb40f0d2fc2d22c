/*
 * Typed binding for activity_tool_main that holds its fragmentContainer view and a MainViewModel
 * variable. The variable is read through getViewModel and written by the subclass's setViewModel.
 * The inflate and bind overloads without a component fill in DataBindingUtil's default component
 * and pass through to the overloads marked deprecated, which do the work through ViewDataBinding.
 */
package com.gallalor.splash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallalor.splash.R;
import com.gallalor.splash.viewmodel.MainViewModel;

public abstract class ActivityToolMainBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout fragmentContainer;

  @Bindable
  protected MainViewModel mViewModel;

  protected ActivityToolMainBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout fragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
  }

  /**
   * The subclass implementation stores the value in mViewModel.
   */
  public abstract void setViewModel(@Nullable MainViewModel viewModel);

  @Nullable
  public MainViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityToolMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated root is added to root; with false, root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityToolMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityToolMainBinding>inflateInternal(inflater, R.layout.activity_tool_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityToolMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityToolMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching.
    return ViewDataBinding.<ActivityToolMainBinding>inflateInternal(inflater, R.layout.activity_tool_main, null, false, component);
  }

  public static ActivityToolMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityToolMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_tool_main layout.
    return (ActivityToolMainBinding)bind(component, view, R.layout.activity_tool_main);
  }
}
