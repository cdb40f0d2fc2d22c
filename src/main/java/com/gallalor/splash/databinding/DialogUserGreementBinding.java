/*
 * Declares typed, non-null handles to the fourteen id-bearing views of the dialog_user_greement
 * layout, plus static factories that produce them. The view set matches the re-agreement dialog's,
 * with one extra View field, agreementCkView. Every inflate overload resolves to
 * ViewDataBinding.inflateInternal with this layout id. The bind overloads wrap a tree that is
 * already inflated. Overloads without a component argument forward
 * DataBindingUtil.getDefaultComponent(). DialogUserGreementBindingImpl fills the fields by passing
 * views from the inflated tree, in parameter order, to the protected constructor.
 */
package com.gallalor.splash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallalor.splash.R;
import com.hjq.shape.view.ShapeTextView;

public abstract class DialogUserGreementBinding extends ViewDataBinding {
  @NonNull
  public final TextView agreementLinkText;

  @NonNull
  public final CheckBox agreementCheckBox;

  /**
   * A plain View handle. Its slot in the subclass is 14, the last one.
   */
  @NonNull
  public final View agreementCkView;

  @NonNull
  public final ConstraintLayout agreementLayout;

  @NonNull
  public final TextView agreementLinkLabel;

  @NonNull
  public final ShapeTextView agreeButton;

  @NonNull
  public final ShapeTextView cancelButton;

  @NonNull
  public final ConstraintLayout buttonLayout;

  @NonNull
  public final ScrollView contentScrollView;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final View endIndexView;

  @NonNull
  public final TextView fakeAgreementLinkText;

  @NonNull
  public final View startIndexView;

  @NonNull
  public final TextView titleText;

  /**
   * Assigns each view unchanged. Parameter order must match the order of the subclass's casts,
   * because same-typed views such as the five TextViews or the three Views can be swapped without
   * a compile error.
   */
  protected DialogUserGreementBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView agreementLinkText, CheckBox agreementCheckBox, View agreementCkView,
      ConstraintLayout agreementLayout, TextView agreementLinkLabel, ShapeTextView agreeButton,
      ShapeTextView cancelButton, ConstraintLayout buttonLayout, ScrollView contentScrollView,
      TextView contentText, View endIndexView, TextView fakeAgreementLinkText, View startIndexView,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agreementLinkText = agreementLinkText;
    this.agreementCheckBox = agreementCheckBox;
    this.agreementCkView = agreementCkView;
    this.agreementLayout = agreementLayout;
    this.agreementLinkLabel = agreementLinkLabel;
    this.agreeButton = agreeButton;
    this.cancelButton = cancelButton;
    this.buttonLayout = buttonLayout;
    this.contentScrollView = contentScrollView;
    this.contentText = contentText;
    this.endIndexView = endIndexView;
    this.fakeAgreementLinkText = fakeAgreementLinkText;
    this.startIndexView = startIndexView;
    this.titleText = titleText;
  }

  @NonNull
  public static DialogUserGreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root is used only to build layout parameters for the inflated root,
    // and the view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUserGreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogUserGreementBinding>inflateInternal(inflater, R.layout.dialog_user_greement, root, attachToRoot, component);
  }

  @NonNull
  public static DialogUserGreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUserGreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must attach the returned root view itself.
    return ViewDataBinding.<DialogUserGreementBinding>inflateInternal(inflater, R.layout.dialog_user_greement, null, false, component);
  }

  public static DialogUserGreementBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogUserGreementBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view expected to be the root of a dialog_user_greement tree,
    // narrowed to this type.
    return (DialogUserGreementBinding)bind(component, view, R.layout.dialog_user_greement);
  }
}
