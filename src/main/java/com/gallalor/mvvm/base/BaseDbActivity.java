package com.gallalor.mvvm.base;

import androidx.databinding.ViewDataBinding;

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel;

/**
 * Base screen with data binding: the binding of the second type argument is inflated and set as
 * the content view.
 */
public abstract class BaseDbActivity<VM extends BaseViewModel, DB extends ViewDataBinding> extends BaseNoDbActivity<VM> {

    public DB mDatabind;

    @Override
    public int layoutId() {
        // Unused here, because initContentView below sets the binding's root as the content view.
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initContentView() {
        try {
            // Calls the binding's static inflate(LayoutInflater). The subclass must name its
            // binding type directly as the second type argument.
            mDatabind = (DB) typeArgument(1).getMethod("inflate", android.view.LayoutInflater.class)
                    .invoke(null, getLayoutInflater());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Lets LiveData used in layout expressions update while the screen lives.
        mDatabind.setLifecycleOwner(this);
        setContentView(mDatabind.getRoot());
    }
}
