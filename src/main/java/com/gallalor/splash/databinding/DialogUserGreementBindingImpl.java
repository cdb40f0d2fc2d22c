/*
 * Concrete binding for dialog_user_greement. An id-to-slot table drives mapBindings, which fills a
 * 15-slot array from the root view, and the private constructor casts each slot into the matching
 * parent field. Slot 0 holds the root ConstraintLayout on its own. Nothing is bound from variables
 * or observables. invalidateAll sets a dirty bit and requests a rebind, and executeBindings only
 * clears it, so a rebind leaves every view untouched.
 */
package com.gallalor.splash.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gallalor.splash.R;

public class DialogUserGreementBindingImpl extends DialogUserGreementBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each value is the slot that mapBindings stores the matching view in. It must stay below
        // the count of 15 used in the public constructor, and changing it changes which field
        // receives that view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleTv, 1);
        sViewsWithIds.put(R.id.contentLay, 2);
        sViewsWithIds.put(R.id.contentTv, 3);
        // Slot 4, from R.id.aagreementLinkTv, becomes agreementLinkText; slot 13, from
        // R.id.agreementLinkTv, becomes agreementLinkLabel.
        sViewsWithIds.put(R.id.aagreementLinkTv, 4);
        sViewsWithIds.put(R.id.buttonLayout, 5);
        sViewsWithIds.put(R.id.btn_cancel, 6);
        sViewsWithIds.put(R.id.btn_agree, 7);
        sViewsWithIds.put(R.id.startIndex, 8);
        sViewsWithIds.put(R.id.endIndex, 9);
        sViewsWithIds.put(R.id.agreementLay, 10);
        sViewsWithIds.put(R.id.agreement_ck_btn, 11);
        sViewsWithIds.put(R.id.fakeAgreementLinkTv, 12);
        sViewsWithIds.put(R.id.agreementLinkTv, 13);
        // The extra id, absent from the re-agreement table, is the reason the slot count here is
        // 15.
        sViewsWithIds.put(R.id.agreement_ck_view, 14);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    // fields
    private long mDirtyFlags = -1L;

    public DialogUserGreementBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 covers slots 0 through 14: the root plus the 14 ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private DialogUserGreementBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.CheckBox) bindings[11]
            , (android.view.View) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (com.hjq.shape.view.ShapeTextView) bindings[7]
            , (com.hjq.shape.view.ShapeTextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.ScrollView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[1]
            );
        // The root arrives in slot 0. Its plain tag is cleared before setRootTag stores this
        // binding on it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Comes after every field is assigned, so a scheduled rebind never runs against a
        // half-built binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets the flags to exactly one bit, replacing the initial -1L during construction.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work until executeBindings zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
          return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flags, because no view depends on any value.
            mDirtyFlags = 0;
        }
    }
}
