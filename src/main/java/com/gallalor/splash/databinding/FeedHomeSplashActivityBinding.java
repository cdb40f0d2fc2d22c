/*
 * Gives typed access to the id-bearing views of feed_home_splash_activity: a background image, an
 * icon image and a label. The inflate overloads inflate that layout through
 * ViewDataBinding.inflateInternal, with or without a parent. The bind overloads wrap a tree that
 * is already inflated. The component-free overloads supply DataBindingUtil.getDefaultComponent()
 * and delegate. FeedHomeSplashActivityBindingImpl passes the three views to the protected
 * constructor.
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

/**
 * Typed handles to the three views of feed_home_splash_activity that carry ids.
 */
public abstract class FeedHomeSplashActivityBinding extends ViewDataBinding {
  @NonNull
  public final ImageView feedImageBg;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final TextView labelTv;

  /**
   * Assigns the views as passed. feedImageBg and iconIv share a type, so swapping them at the call
   * site would go unnoticed by the compiler.
   */
  protected FeedHomeSplashActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView feedImageBg, ImageView iconIv, TextView labelTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.feedImageBg = feedImageBg;
    this.iconIv = iconIv;
    this.labelTv = labelTv;
  }

  @NonNull
  public static FeedHomeSplashActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only shapes the layout parameters of the inflated root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeedHomeSplashActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FeedHomeSplashActivityBinding>inflateInternal(inflater, R.layout.feed_home_splash_activity, root, attachToRoot, component);
  }

  @NonNull
  public static FeedHomeSplashActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeedHomeSplashActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller attaches the root view.
    return ViewDataBinding.<FeedHomeSplashActivityBinding>inflateInternal(inflater, R.layout.feed_home_splash_activity, null, false, component);
  }

  public static FeedHomeSplashActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FeedHomeSplashActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view expected to be the root of this layout, narrowed to this
    // type.
    return (FeedHomeSplashActivityBinding)bind(component, view, R.layout.feed_home_splash_activity);
  }
}
