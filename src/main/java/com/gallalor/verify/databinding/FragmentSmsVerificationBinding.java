/*
 * Typed binding for the fragment_sms_verification layout. It exposes five views as final fields
 * and holds two bindable variables, a PhoneBindActions proxy and an SMSVerificationViewModel. The
 * getters read the protected fields directly, while the setters are abstract, so the concrete
 * subclass decides whether a change marks dirty flags and schedules a rebind. Callers get
 * instances from inflate or bind. The non-deprecated inflate overloads add DataBindingUtil's
 * default component and forward to the deprecated ones, which pass the layout id to
 * ViewDataBinding.inflateInternal.
 */
package com.gallalor.verify.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallalor.verify.R;
import com.gallalor.verify.yidun.fragment.SMSVerificationFragment.PhoneBindActions;
import com.gallalor.verify.yidun.viewmodel.SMSVerificationViewModel;

public abstract class FragmentSmsVerificationBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancelView;

  @NonNull
  public final EditText codeEdit;

  @NonNull
  public final EditText phoneEdit;

  @NonNull
  public final TextView sendCodeView;

  @NonNull
  public final TextView submitView;

  /**
   * In the subclass only setProxy writes this field, and it also marks the binding dirty.
   * Assigning the field directly would leave the click listeners unchanged until some other
   * rebind.
   */
  @Bindable
  protected PhoneBindActions mProxy;

  /**
   * The subclass's setViewModel stores this field without marking anything dirty, so changing it
   * does not trigger executeBindings.
   */
  @Bindable
  protected SMSVerificationViewModel mViewModel;

  /**
   * Views are assigned in parameter order, and the subclass casts each argument from the matching
   * index of its bindings array.
   */
  protected FragmentSmsVerificationBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView cancelView, EditText codeEdit, EditText phoneEdit, TextView sendCodeView, TextView submitView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelView = cancelView;
    this.codeEdit = codeEdit;
    this.phoneEdit = phoneEdit;
    this.sendCodeView = sendCodeView;
    this.submitView = submitView;
  }

  /**
   * The subclass stores the proxy, sets its dirty flag and requests a rebind. A null proxy leaves
   * sendCodeView and submitView with no click listeners.
   */
  public abstract void setProxy(@Nullable PhoneBindActions proxy);

  @Nullable
  public PhoneBindActions getProxy() {
    return mProxy;
  }

  /**
   * The subclass only stores the value.
   */
  public abstract void setViewModel(@Nullable SMSVerificationViewModel viewModel);

  @Nullable
  public SMSVerificationViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentSmsVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSmsVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the inflated view is returned unattached and root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentSmsVerificationBinding>inflateInternal(inflater, R.layout.fragment_sms_verification, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSmsVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSmsVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSmsVerificationBinding>inflateInternal(inflater, R.layout.fragment_sms_verification, null, false, component);
  }

  public static FragmentSmsVerificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSmsVerificationBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of fragment_sms_verification for the cast to hold.
    return (FragmentSmsVerificationBinding)bind(component, view, R.layout.fragment_sms_verification);
  }
}
