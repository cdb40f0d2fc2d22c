/*
 * Binds the error page to a ToolErrorFragment. The retry button gets the fragment's click handler,
 * is disabled while the fragment's loading LiveData is true, and shows one of two labels to match.
 * setFragment marks bit 0x2, loading changes arrive through local field 0 and mark bit 0x1, and
 * invalidateAll marks bit 0x4. executeBindings takes and clears these bits under the lock, then
 * updates only what the set bits affect.
 */
package com.gallalor.splash.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gallalor.splash.BR;
import com.gallalor.splash.R;

public class FragmentErrorPageBindingImpl extends FragmentErrorPageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views with ids fill slots 2 to 5; slots 0 and 1, the root and retryButton, are not in
        // this table.
        sViewsWithIds.put(R.id.contentContainer, 2);
        sViewsWithIds.put(R.id.errorImage, 3);
        sViewsWithIds.put(R.id.titleText, 4);
        sViewsWithIds.put(R.id.messageText, 5);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners
    private OnClickListenerImpl mFragmentClickBtnAndroidViewViewOnClickListener;

    // fields
    private long mDirtyFlags = -1L;

    public FragmentErrorPageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentErrorPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves the single observable slot that the loading LiveData
        // uses.
        super(bindingComponent, root, 1
            , (com.hjq.shape.view.ShapeTextView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.retryButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is the all-dirty bit, and every check in executeBindings includes it.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.fragment == variableId) {
            setFragment((com.gallalor.splash.fragment.ToolErrorFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFragment(@Nullable com.gallalor.splash.fragment.ToolErrorFragment Fragment) {
        // Sets bit 0x2 so the next executeBindings rewires the click listener and re-reads loading
        // from the new fragment.
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.fragment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFragmentLoading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFragmentLoading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> FragmentLoading, int fieldId) {
        // Only a whole-value change (BR._all) marks loading dirty; any other field id returns
        // false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so changes that arrive during the
            // update set fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.gallalor.splash.fragment.ToolErrorFragment fragment = mFragment;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> fragmentLoading = null;
        boolean fragmentLoadingValue = false;
        android.view.View.OnClickListener fragmentClickBtn = null;

        if ((dirtyFlags & 0x7L) != 0) {
            // The listener depends only on the fragment, so a loading-only change skips it: flags
            // 0x1 reach the loading block but not this one.
            if ((dirtyFlags & 0x6L) != 0) {
                if (fragment != null) {
                    // One listener object is reused, and setValue swaps in the new fragment.
                    fragmentClickBtn = (((mFragmentClickBtnAndroidViewViewOnClickListener == null) ? (mFragmentClickBtnAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mFragmentClickBtnAndroidViewViewOnClickListener).setValue(fragment));
                }
            }
            if (fragment != null) {
                fragmentLoading = fragment.getLoading();
            }
            // Registers the current LiveData at local field 0, or drops the registration when it
            // is null, so swapping fragments stops observing the old LiveData.
            updateLiveDataRegistration(0, fragmentLoading);
            if (fragmentLoading != null) {
                // safeUnbox turns a null value into false, so a LiveData with no value leaves the
                // button enabled.
                fragmentLoadingValue = androidx.databinding.ViewDataBinding.safeUnbox(fragmentLoading.getValue());
            }
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            // With no fragment this sets a null listener, which clears any earlier one.
            this.retryButton.setOnClickListener(fragmentClickBtn);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.retryButton.setEnabled(!fragmentLoadingValue);
            // Shows the first label while loading and the second otherwise.
            this.retryButton.setText(fragmentLoadingValue ? "刷新中…" : "刷新重试");
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.gallalor.splash.fragment.ToolErrorFragment value;
        public OnClickListenerImpl setValue(com.gallalor.splash.fragment.ToolErrorFragment value) {
            this.value = value;
            // Returns null for a null fragment, so the button then gets no listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click to the fragment's clickBtn.
            this.value.clickBtn();
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): fragment.loading
        flag 1 (0x2L): fragment
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}
