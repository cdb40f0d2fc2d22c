/*
 * Typed view binding for the tool_fragment_log_out layout. It exposes six views of that layout as
 * final fields, one of them an ExbWebView, and ToolFragmentLogOutBindingImpl passes those views to
 * the constructor. Callers get instances from the static inflate and bind methods. The
 * non-deprecated inflate overloads add DataBindingUtil's default component and forward to the
 * deprecated ones, which pass the layout id to ViewDataBinding.inflateInternal. bind casts the
 * binding that ViewDataBinding creates for a view already inflated from this layout.
 */
package com.gallalor.tool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallalor.feed.ui.web.ExbWebView;
import com.gallalor.tool.R;

public abstract class ToolFragmentLogOutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAgree;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llAgreement;

  @NonNull
  public final TextView tvLogOut;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ExbWebView webView;

  /**
   * Fields are assigned in parameter order, and the subclass casts each argument from the matching
   * index of its bindings array. If parameters are reordered here, those casts must be reordered
   * too.
   */
  protected ToolFragmentLogOutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivAgree, ImageView ivBack, LinearLayout llAgreement, TextView tvLogOut, TextView tvTitle, ExbWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAgree = ivAgree;
    this.ivBack = ivBack;
    this.llAgreement = llAgreement;
    this.tvLogOut = tvLogOut;
    this.tvTitle = tvTitle;
    this.webView = webView;
  }

  @NonNull
  public static ToolFragmentLogOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolFragmentLogOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the view is returned
    // unattached.
    return ViewDataBinding.<ToolFragmentLogOutBinding>inflateInternal(inflater, R.layout.tool_fragment_log_out, root, attachToRoot, component);
  }

  @NonNull
  public static ToolFragmentLogOutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolFragmentLogOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root has no layout parameters from a container.
    return ViewDataBinding.<ToolFragmentLogOutBinding>inflateInternal(inflater, R.layout.tool_fragment_log_out, null, false, component);
  }

  public static ToolFragmentLogOutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ToolFragmentLogOutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view is the root of a tool_fragment_log_out layout.
    return (ToolFragmentLogOutBinding)bind(component, view, R.layout.tool_fragment_log_out);
  }
}
