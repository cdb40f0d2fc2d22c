package com.gallalor.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallalor.feed.R;

public abstract class LayoutFeedWebErrorBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout errorTopLayout;

  @NonNull
  public final TextView reloadBtn;

  protected LayoutFeedWebErrorBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout errorTopLayout, TextView reloadBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.errorTopLayout = errorTopLayout;
    this.reloadBtn = reloadBtn;
  }

  @NonNull
  public static LayoutFeedWebErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFeedWebErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutFeedWebErrorBinding>inflateInternal(inflater, R.layout.layout_feed_web_error, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFeedWebErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFeedWebErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutFeedWebErrorBinding>inflateInternal(inflater, R.layout.layout_feed_web_error, null, false, component);
  }

  public static LayoutFeedWebErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutFeedWebErrorBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutFeedWebErrorBinding)bind(component, view, R.layout.layout_feed_web_error);
  }
}
