package com.gallalor.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallalor.feed.R;

public abstract class ActivityFeedWbLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LayoutFeedWebErrorBinding errorLayout;

  @NonNull
  public final FrameLayout splashFl;

  @NonNull
  public final FrameLayout webContainer;

  protected ActivityFeedWbLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, LayoutFeedWebErrorBinding errorLayout, FrameLayout splashFl, FrameLayout webContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.errorLayout = errorLayout;
    this.splashFl = splashFl;
    this.webContainer = webContainer;
  }

  @NonNull
  public static ActivityFeedWbLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFeedWbLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFeedWbLayoutBinding>inflateInternal(inflater, R.layout.activity_feed_wb_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFeedWbLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFeedWbLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFeedWbLayoutBinding>inflateInternal(inflater, R.layout.activity_feed_wb_layout, null, false, component);
  }

  public static ActivityFeedWbLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFeedWbLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityFeedWbLayoutBinding)bind(component, view, R.layout.activity_feed_wb_layout);
  }
}
