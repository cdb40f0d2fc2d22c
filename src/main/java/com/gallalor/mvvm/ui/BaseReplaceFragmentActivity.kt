/*
 * The static replaceFragment starts this screen with a fragment's class name and arguments.
 * initView rebuilds the fragment from them and places it in android.R.id.content.
 */
package com.gallalor.mvvm.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.gallalor.mvvm.base.BaseNoDbActivity
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * Shows one fragment, named in the intent, as the whole screen.
 */
class BaseReplaceFragmentActivity : BaseNoDbActivity<BaseViewModel>() {

    override fun layoutId() = 0

    /**
     * Has no layout of its own, because the fragment fills the window's content view.
     */
    override fun initContentView() = Unit

    override fun initView(savedInstanceState: Bundle?) {
        // After recreation the fragment manager restores the fragment, so adding another one would
        // duplicate it.
        if (savedInstanceState != null) return
        val fragment = supportFragmentManager.fragmentFactory
            .instantiate(classLoader, intent.getStringExtra(KEY_FRAGMENT) ?: return)
        fragment.arguments = intent.getBundleExtra(KEY_ARGUMENTS)
        replaceFragment(fragment, android.R.id.content)
    }

    companion object {
        private const val KEY_FRAGMENT = "fragment"
        private const val KEY_ARGUMENTS = "arguments"

        @JvmStatic
        fun replaceFragment(fragment: Fragment, activity: Activity) {
            activity.startActivity(
                Intent(activity, BaseReplaceFragmentActivity::class.java)
                    .putExtra(KEY_FRAGMENT, fragment.javaClass.name)
                    .putExtra(KEY_ARGUMENTS, fragment.arguments)
            )
        }
    }
}
