/*
 * Typed view binding for the tool_home_splash_activity layout, exposing its icon image and label
 * text as final fields. Callers get an instance from inflate or bind. The two- and three-argument
 * inflate overloads add DataBindingUtil's default component and forward to the deprecated
 * overloads, which pass the layout id to ViewDataBinding.inflateInternal. bind casts the binding
 * that ViewDataBinding builds for a view already inflated from this layout, and
 * ToolHomeSplashActivityBindingImpl supplies the concrete views to the constructor.
 */
package com.gallalor.splash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallalor.splash.R;

public abstract class ToolHomeSplashActivityBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final TextView labelTv;

  /**
   * Only stores the views it is given; _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected ToolHomeSplashActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconIv, TextView labelTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconIv = iconIv;
    this.labelTv = labelTv;
  }

  @NonNull
  public static ToolHomeSplashActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolHomeSplashActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view is
    // returned unattached.
    return ViewDataBinding.<ToolHomeSplashActivityBinding>inflateInternal(inflater, R.layout.tool_home_splash_activity, root, attachToRoot, component);
  }

  @NonNull
  public static ToolHomeSplashActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolHomeSplashActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root has no layout parameters from a container until it
    // is added to one.
    return ViewDataBinding.<ToolHomeSplashActivityBinding>inflateInternal(inflater, R.layout.tool_home_splash_activity, null, false, component);
  }

  public static ToolHomeSplashActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ToolHomeSplashActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a tool_home_splash_activity layout for this cast to hold.
    return (ToolHomeSplashActivityBinding)bind(component, view, R.layout.tool_home_splash_activity);
  }
}
