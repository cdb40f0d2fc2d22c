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
 * Typed handles to the three views of feed_home_splash_activity that carry ids. The field names
 * follow this class, not the ids in the layout; the subclass shows which id feeds which field.
 */
public abstract class FeedHomeSplashActivityBinding extends ViewDataBinding {
  @NonNull
  public final ImageView retryButton;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final TextView messageText;

  /**
   * Order must match the subclass's casts. The two ImageViews come first, so swapping them would
   * still compile.
   */
  protected FeedHomeSplashActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView retryButton, ImageView errorImage, TextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.retryButton = retryButton;
    this.errorImage = errorImage;
    this.messageText = messageText;
  }

  @NonNull
  public static FeedHomeSplashActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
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
    // Detached inflation: there is no parent and nothing is attached.
    return ViewDataBinding.<FeedHomeSplashActivityBinding>inflateInternal(inflater, R.layout.feed_home_splash_activity, null, false, component);
  }

  public static FeedHomeSplashActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FeedHomeSplashActivityBinding bind(@NonNull View view, @Nullable Object component) {
    return (FeedHomeSplashActivityBinding)bind(component, view, R.layout.feed_home_splash_activity);
  }
}
