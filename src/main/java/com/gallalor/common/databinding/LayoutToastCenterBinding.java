/*
 * Binding type for the layout_toast_center layout, exposing its single ShapeTextView stvMsg. The
 * inflate overloads all reach inflateInternal with that layout id. The bind overloads reach
 * bind(component, view, layout). Both fall back to the default binding component when none is
 * given.
 */
package com.gallalor.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallalor.common.R;
import com.hjq.shape.view.ShapeTextView;

public abstract class LayoutToastCenterBinding extends ViewDataBinding {
  @NonNull
  public final ShapeTextView stvMsg;

  protected LayoutToastCenterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeTextView stvMsg) {
    super(_bindingComponent, _root, _localFieldCount);
    // Holds the message view passed in by the subclass constructor, after the parent has taken the
    // root and field count.
    this.stvMsg = stvMsg;
  }

  @NonNull
  public static LayoutToastCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutToastCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutToastCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root or root only provides layout
    // parameters.
    return ViewDataBinding.<LayoutToastCenterBinding>inflateInternal(inflater, R.layout.layout_toast_center, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static LayoutToastCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the returned root is not attached anywhere.
    return ViewDataBinding.<LayoutToastCenterBinding>inflateInternal(inflater, R.layout.layout_toast_center, null, false, component);
  }

  public static LayoutToastCenterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutToastCenterBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutToastCenterBinding)bind(component, view, R.layout.layout_toast_center);
  }
}
