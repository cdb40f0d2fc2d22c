/*
 * Base fragment that builds its view from the binding class named as its second type argument and
 * its view model from the first, both found by reflection on the subclass's generic superclass.
 * onCreateView inflates the binding; onViewCreated then creates the view model and runs initView,
 * createObserver and initData in that order, so both fields are usable from initView onward.
 * mActivity is set on attach and read by isDetachedOrFinished.
 */
package com.gallalor.mvvm.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel;

/**
 * Base fragment with data binding: inflates the binding of the second type argument, creates the
 * view model of the first, then calls initView, createObserver and initData.
 */
public abstract class BaseDbFragment<VM extends BaseViewModel, DB extends ViewDataBinding> extends Fragment {

    public VM mViewModel;
    public DB mDatabind;
    public AppCompatActivity mActivity;

    public abstract void initView(@Nullable Bundle savedInstanceState);

    public void createObserver() {
    }

    public void initData() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not an AppCompatActivity.
        mActivity = (AppCompatActivity) context;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // Calls the binding's static inflate(LayoutInflater, ViewGroup, boolean) with attach
            // false, since the fragment manager adds the returned root itself.
            mDatabind = (DB) typeArgument(1).getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, inflater, container, false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        mDatabind.setLifecycleOwner(getViewLifecycleOwner());
        return mDatabind.getRoot();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel = new ViewModelProvider(this).get((Class<VM>) typeArgument(0));
        initView(savedInstanceState);
        createObserver();
        initData();
    }

    private Class<?> typeArgument(int index) {
        // Works only when the direct superclass is parameterized, e.g. X extends
        // BaseDbFragment<MyVm, MyBinding>: index 0 gives MyVm and index 1 gives MyBinding.
        Type type = getClass().getGenericSuperclass();
        return (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[index];
    }

    public boolean isDetachedOrFinished() {
        return !isAdded() || isDetached() || mActivity == null || mActivity.isFinishing();
    }
}
