/*
 * Main tool screen whose content comes from a module looked up by class name. onCreate sets the
 * cutout mode before base setup, initView binds the view model and inserts the provider's
 * fragment, and onKeyUp turns the back key into an exit confirmation.
 */
package com.gallalor.splash.activity

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import com.gallalor.mvvm.base.BaseDbActivity
import com.gallalor.splash.R
import com.gallalor.splash.databinding.ActivityToolMainBinding
import com.gallalor.splash.dialog.ExitToRetainDialog
import com.gallalor.splash.viewmodel.MainViewModel
import unnamed.FragmentProvider
import unnamed.ResourceIdUtils

class ToolMainActivity : BaseDbActivity<MainViewModel, ActivityToolMainBinding>() {

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.viewModel = mViewModel
        ResourceIdUtils.setupStatusBar(this)
        runCatching {
            // Loaded by reflection. If the class is missing, cannot be created or is not a
            // FragmentProvider, runCatching swallows the error and the container stays empty.
            val clazz = Class.forName("com.gallalor.tool.ToolModuleImpl")
            val provider = clazz.newInstance()
            replaceFragment((provider as FragmentProvider).getFragment(), R.id.fragmentContainer)
        }
    }

    /**
     * 适配全面屏
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        super.onCreate(savedInstanceState)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            val alertDialog = ExitToRetainDialog(this, "确定退出当前APP吗？") { finish() }
            alertDialog.show()
            // Returning true before super keeps the default back handling from closing the screen;
            // only the dialog's confirm callback finishes it.
            return true
        }
        return super.onKeyUp(keyCode, event)
    }
}
