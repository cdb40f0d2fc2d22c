/*
 * Base screen that adds itself to ActivityStack in onCreate and removes itself in onDestroy.
 * Between those, onCreate sets the content view through the initContentView hook, creates the view
 * model of the first type argument, then calls initView and createObserver. Because the view model
 * is created after the content view, initView can use both.
 */
package com.gallalor.mvvm.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.gallalor.common.app.ActivityStack;

import java.lang.reflect.ParameterizedType;

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel;

/**
 * Base screen: sets the content view, creates the view model of the first type argument, then
 * calls initView and createObserver. Every screen is kept in ActivityStack while it lives.
 */
public abstract class BaseNoDbActivity<VM extends BaseViewModel> extends AppCompatActivity {

    public VM mViewModel;

    public abstract int layoutId();

    public abstract void initView(@Nullable Bundle savedInstanceState);

    public void createObserver() {
    }

    protected void initContentView() {
        setContentView(layoutId());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        initContentView();
        // Reflects on the direct generic superclass, so a subclass must name its view-model type
        // there.
        mViewModel = new ViewModelProvider(this).get(typeArgument(0));
        initView(savedInstanceState);
        createObserver();
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    protected <T> Class<T> typeArgument(int index) {
        return (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[index];
    }

    public void replaceFragment(Fragment fragment, int containerId) {
        if (fragment == null) return;
        // Allowing state loss lets the replace run even after state is saved, but the change may
        // then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public boolean isDestroyedOrFinishing() {
        return isDestroyed() || isFinishing();
    }
}
