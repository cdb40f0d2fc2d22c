/*
 * Concrete binding for fragment_sms_verification that turns the proxy variable into click
 * listeners. setProxy stores the proxy, sets flag 0x1 and requests a rebind. executeBindings then
 * snapshots and clears mDirtyFlags under the instance lock. When the proxy flag or the initial
 * flag is set, it wraps the proxy in two reusable listener objects and installs them on
 * sendCodeView and submitView. setVariable routes BR ids to the two setters. The view model is
 * only stored, because setViewModel sets no flag and so does not cause a rebind.
 */
package com.gallalor.verify.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gallalor.verify.BR;
import com.gallalor.verify.R;

public class FragmentSmsVerificationBindingImpl extends FragmentSmsVerificationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The three ids map to slots 3 to 5. Slots 1 and 2 hold sendCodeView and submitView, whose
        // tags the constructor clears after mapping.
        sViewsWithIds.put(R.id.cancel_view, 3);
        sViewsWithIds.put(R.id.phone_edit, 4);
        sViewsWithIds.put(R.id.code_edit, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private OnClickListenerImpl mProxyRequestSmsCodeAndroidViewViewOnClickListener;
    /**
     * Both listener fields start null. executeBindings creates each one on first use and reuses it
     * with the current proxy on later rebinds.
     */
    private OnClickListenerImpl1 mProxySubmitBindingAndroidViewViewOnClickListener;

    // fields
    private long mDirtyFlags = -1L;

    public FragmentSmsVerificationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has six slots: the root at 0, the two clickable views at 1 and 2, and the
        // three id-mapped views at 3 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentSmsVerificationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the tags of the two listener-bearing views once mapBindings has placed them in
        // the array.
        this.sendCodeView.setTag(null);
        this.submitView.setTag(null);
        setRootTag(root);
        // Sets flag 0x4 and requests a rebind, so the first executeBindings runs with the initial
        // flag even if setProxy is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is the initial flag from the mapping at the end of the class. It falls inside
            // the 0x5 mask that executeBindings tests.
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
        // BR.proxy is 2 and BR.viewModel is 3, and any other id returns false. A value of the
        // wrong type throws ClassCastException at the cast.
        if (BR.proxy == variableId) {
            setProxy((com.gallalor.verify.yidun.fragment.SMSVerificationFragment.PhoneBindActions) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.gallalor.verify.yidun.viewmodel.SMSVerificationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The flag is set before requestRebind, so the scheduled executeBindings sees 0x1 and
     * reinstalls both listeners. notifyPropertyChanged tells observers of this binding that
     * BR.proxy changed.
     */
    public void setProxy(@Nullable com.gallalor.verify.yidun.fragment.SMSVerificationFragment.PhoneBindActions Proxy) {
        this.mProxy = Proxy;
        synchronized(this) {
            // The OR keeps flags already pending, such as 0x4 from construction, until the next
            // executeBindings clears them together.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.proxy);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.gallalor.verify.yidun.viewmodel.SMSVerificationViewModel ViewModel) {
        // Unlike setProxy, this sets no dirty flag and requests no rebind, and executeBindings
        // never reads mViewModel.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then zeroing under the lock means a setProxy call during this pass
            // leaves its 0x1 for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.gallalor.verify.yidun.fragment.SMSVerificationFragment.PhoneBindActions proxy = mProxy;
        android.view.View.OnClickListener proxyRequestSmsCode = null;
        android.view.View.OnClickListener proxySubmitBinding = null;

        // The mask 0x5 covers the proxy flag 0x1 and the initial flag 0x4, and the viewModel flag
        // 0x2 is not tested. Right after construction dirtyFlags is 0x4, and 0x4 & 0x5 = 0x4, so
        // the listeners are computed. If setProxy was also called, 0x5 & 0x5 = 0x5.
        if ((dirtyFlags & 0x5L) != 0) {
            // With a null proxy both listeners stay null, so the views below get null click
            // listeners.
            if (proxy != null) {
                // The listener object is created once and reused. setValue swaps in the current
                // proxy and returns the same object, because the null check above ensures it never
                // receives null here.
                proxyRequestSmsCode = (((mProxyRequestSmsCodeAndroidViewViewOnClickListener == null) ? (mProxyRequestSmsCodeAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mProxyRequestSmsCodeAndroidViewViewOnClickListener).setValue(proxy));
                proxySubmitBinding = (((mProxySubmitBindingAndroidViewViewOnClickListener == null) ? (mProxySubmitBindingAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mProxySubmitBindingAndroidViewViewOnClickListener).setValue(proxy));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            // Passing null clears any listener installed on an earlier pass.
            this.sendCodeView.setOnClickListener(proxyRequestSmsCode);
            this.submitView.setOnClickListener(proxySubmitBinding);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.gallalor.verify.yidun.fragment.SMSVerificationFragment.PhoneBindActions value;
        public OnClickListenerImpl setValue(com.gallalor.verify.yidun.fragment.SMSVerificationFragment.PhoneBindActions value) {
            this.value = value;
            // Returns null for a null value, so a cleared proxy yields no listener. onClick
            // dereferences value unchecked, relying on this object being installed only while
            // value is non-null.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Calls the proxy from the most recent setValue. Because the object is shared across
            // rebinds, a later setValue changes which proxy an already installed listener calls.
            this.value.requestSmsCode();
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.gallalor.verify.yidun.fragment.SMSVerificationFragment.PhoneBindActions value;
        public OnClickListenerImpl1 setValue(com.gallalor.verify.yidun.fragment.SMSVerificationFragment.PhoneBindActions value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Follows the same pattern as OnClickListenerImpl, forwarding the click to
            // submitBinding on the stored proxy.
            this.value.submitBinding();
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): proxy
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}
