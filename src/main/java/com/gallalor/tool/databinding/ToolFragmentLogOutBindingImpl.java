/*
 * Concrete binding for tool_fragment_log_out. mapBindings fills a seven-slot array in which slot 0
 * is the root LinearLayout and slots 1 to 6 hold the views listed in sViewsWithIds. The private
 * constructor casts those views and hands them to the superclass in its parameter order. No
 * variables are bound: setVariable stores nothing and returns true, and onFieldChange reports no
 * change. The only state is mDirtyFlags, set by invalidateAll and cleared by executeBindings under
 * the instance lock.
 */
package com.gallalor.tool.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gallalor.tool.R;

public class ToolFragmentLogOutBindingImpl extends ToolFragmentLogOutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Indices follow the order in which the ids are registered, not the superclass's parameter
        // order. For example, ivAgree is index 5 but is the first view passed up.
        sViewsWithIds.put(R.id.ivBack, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
        sViewsWithIds.put(R.id.webView, 3);
        sViewsWithIds.put(R.id.llAgreement, 4);
        sViewsWithIds.put(R.id.ivAgree, 5);
        sViewsWithIds.put(R.id.tvLogOut, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    // fields
    private long mDirtyFlags = -1L;

    public ToolFragmentLogOutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 7 slots: the root at index 0 plus six id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ToolFragmentLogOutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast takes the index that sViewsWithIds gave that view's id. If the layout changes
        // that view's type, the cast throws ClassCastException at construction.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (com.gallalor.feed.ui.web.ExbWebView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and requests a rebind, so executeBindings runs after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero flag counts as pending, and only invalidateAll sets one here.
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
            mDirtyFlags = 0;
        }
    }
}
