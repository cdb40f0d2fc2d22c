/*
 * Declares typed, non-null handles to the thirteen id-bearing views of the dialog_re_agreement
 * layout, plus static factories that produce them. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id, either under a given parent or with no
 * parent. The bind overloads wrap a view tree that has already been inflated from the same layout.
 * Overloads without a component argument pass DataBindingUtil.getDefaultComponent() on to their
 * sibling. DialogReAgreementBindingImpl fills the final fields by handing views found in the
 * inflated tree to the protected constructor.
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

public abstract class DialogReAgreementBinding extends ViewDataBinding {
  @NonNull
  public final TextView agreementLinkText;

  @NonNull
  public final CheckBox agreementCheckBox;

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
   * Stores each view as given. Several parameters share a type (four TextViews, two
   * ShapeTextViews, two ConstraintLayouts, two Views), so a caller that swaps two of them still
   * compiles but gives a field the wrong view.
   */
  protected DialogReAgreementBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView agreementLinkText, CheckBox agreementCheckBox, ConstraintLayout agreementLayout,
      TextView agreementLinkLabel, ShapeTextView agreeButton, ShapeTextView cancelButton,
      ConstraintLayout buttonLayout, ScrollView contentScrollView, TextView contentText,
      View endIndexView, TextView fakeAgreementLinkText, View startIndexView,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agreementLinkText = agreementLinkText;
    this.agreementCheckBox = agreementCheckBox;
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
  public static DialogReAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout parameters for the inflated root,
    // which is a standard LayoutInflater rule, and the caller adds the view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogReAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogReAgreementBinding>inflateInternal(inflater, R.layout.dialog_re_agreement, root, attachToRoot, component);
  }

  @NonNull
  public static DialogReAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogReAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the root gets no layout parameters from a
    // container until the caller places it.
    return ViewDataBinding.<DialogReAgreementBinding>inflateInternal(inflater, R.layout.dialog_re_agreement, null, false, component);
  }

  public static DialogReAgreementBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogReAgreementBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for a view expected to be the root of a dialog_re_agreement
    // tree, then narrows it to this type.
    return (DialogReAgreementBinding)bind(component, view, R.layout.dialog_re_agreement);
  }
}
