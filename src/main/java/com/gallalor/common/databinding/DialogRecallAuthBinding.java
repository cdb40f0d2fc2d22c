/*
 * Binding type for the dialog_recall_auth layout, holding its two ShapeTextView buttons and two
 * AppCompatTextView titles as final fields. Every inflate overload ends in inflateInternal with
 * that layout. Both bind overloads end in bind(component, view, layout). Each uses the default
 * binding component when none is passed.
 */
package com.gallalor.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallalor.common.R;
import com.hjq.shape.view.ShapeTextView;

public abstract class DialogRecallAuthBinding extends ViewDataBinding {
  @NonNull
  public final ShapeTextView stvCancel;

  @NonNull
  public final ShapeTextView stvConfirm;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvTitleOne;

  /**
   * Receives the views already found in the layout and stores them; _localFieldCount goes to
   * ViewDataBinding unchanged.
   */
  protected DialogRecallAuthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeTextView stvCancel, ShapeTextView stvConfirm, AppCompatTextView tvTitle,
      AppCompatTextView tvTitleOne) {
    super(_bindingComponent, _root, _localFieldCount);
    this.stvCancel = stvCancel;
    this.stvConfirm = stvConfirm;
    this.tvTitle = tvTitle;
    this.tvTitleOne = tvTitleOne;
  }

  @NonNull
  public static DialogRecallAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogRecallAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogRecallAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<DialogRecallAuthBinding>inflateInternal(inflater, R.layout.dialog_recall_auth, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static DialogRecallAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view comes back detached, without layout parameters from a
    // parent.
    return ViewDataBinding.<DialogRecallAuthBinding>inflateInternal(inflater, R.layout.dialog_recall_auth, null, false, component);
  }

  public static DialogRecallAuthBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogRecallAuthBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects view to be the root of a dialog_recall_auth layout.
    return (DialogRecallAuthBinding)bind(component, view, R.layout.dialog_recall_auth);
  }
}
