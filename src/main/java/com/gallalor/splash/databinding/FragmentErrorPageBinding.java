/*
 * Holds typed handles to five views of the fragment_error_page layout (retry button, image,
 * content container, title and message) and one bindable ToolErrorFragment reference. The inflate
 * overloads go through ViewDataBinding.inflateInternal with this layout id, with or without a
 * parent. The bind overloads wrap an already-inflated tree. The component-free overloads forward
 * DataBindingUtil.getDefaultComponent(). Setting the fragment is left to a concrete subclass
 * through setFragment.
 */
package com.gallalor.splash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallalor.splash.R;
import com.gallalor.splash.fragment.ToolErrorFragment;
import com.hjq.shape.view.ShapeTextView;

public abstract class FragmentErrorPageBinding extends ViewDataBinding {
  @NonNull
  public final ShapeTextView retryButton;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  @Bindable
  protected ToolErrorFragment mFragment;

  /**
   * Stores the views as given. titleText and messageText are both TextViews, so a swapped call
   * still compiles.
   */
  protected FragmentErrorPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeTextView retryButton, ImageView errorImage, FrameLayout contentContainer,
      TextView titleText, TextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.retryButton = retryButton;
    this.errorImage = errorImage;
    this.contentContainer = contentContainer;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  /**
   * Declared abstract, so only the concrete binding decides how the fragment is stored and when
   * views are refreshed.
   */
  public abstract void setFragment(@Nullable ToolErrorFragment fragment);

  @NonNull
  public static FragmentErrorPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentErrorPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root is used only for the layout parameters of the inflated root.
    return ViewDataBinding.<FragmentErrorPageBinding>inflateInternal(inflater, R.layout.fragment_error_page, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentErrorPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentErrorPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller attaches the result.
    return ViewDataBinding.<FragmentErrorPageBinding>inflateInternal(inflater, R.layout.fragment_error_page, null, false, component);
  }

  public static FragmentErrorPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentErrorPageBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view expected to be the root of fragment_error_page, narrowed to
    // this type.
    return (FragmentErrorPageBinding)bind(component, view, R.layout.fragment_error_page);
  }
}
