/*
 * Concrete binding for dialog_re_agreement. A static table maps each view id to a slot index,
 * mapBindings walks the root and fills a 14-slot array, and the private constructor casts those
 * slots into the parent's fields. Slot 0 is the root ConstraintLayout, which is kept in its own
 * field. No variables or observed fields feed any view. The dirty-flag cycle therefore only marks
 * work pending and clears it again: invalidateAll sets one bit and requests a rebind, and
 * executeBindings resets the flags without touching a view.
 */
package com.gallalor.splash.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gallalor.splash.R;

public class DialogReAgreementBindingImpl extends DialogReAgreementBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Values are slot indexes into the array that mapBindings fills. Each must stay below the
        // count of 14 given in the public constructor, and changing one changes which view the
        // constructor casts into a field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleTv, 1);
        sViewsWithIds.put(R.id.contentLay, 2);
        sViewsWithIds.put(R.id.contentTv, 3);
        // Slot 4 becomes agreementLinkText, while R.id.agreementLinkTv at slot 13 becomes
        // agreementLinkLabel.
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
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    // fields
    private long mDirtyFlags = -1L;

    public DialogReAgreementBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 covers slots 0 through 13: the root plus the 13 ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private DialogReAgreementBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.CheckBox) bindings[11]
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
        // mapBindings puts the root in slot 0. Its plain tag is cleared, and setRootTag then
        // records this binding on the root.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, after the fields are set, so the first pending rebind sees a complete
        // binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites rather than ORs the flags. The initial -1L is replaced here during
            // construction.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a rebind is pending; executeBindings sets the flags back to 0.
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
            // Only clears the flags, because there are no bound expressions to push into views.
            // After this, hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
}
