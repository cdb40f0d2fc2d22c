/*
 * Screen that shows ToolErrorFragment. initView sets up the status bar and places the fragment
 * into the contentFragment container, while layoutId names the layout the base activity uses.
 */
package com.gallalor.splash.activity

import android.os.Bundle
import com.gallalor.mvvm.base.BaseDbActivity
import com.gallalor.splash.R
import com.gallalor.splash.databinding.ActivityToolErrorBinding
import com.gallalor.splash.fragment.ToolErrorFragment
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.ResourceIdUtils

class ToolErrorActivity : BaseDbActivity<BaseViewModel, ActivityToolErrorBinding>() {


    override fun initView(savedInstanceState: Bundle?) {
        ResourceIdUtils.setupStatusBar(this)
        replaceFragment(ToolErrorFragment(), R.id.contentFragment)
    }

    override fun layoutId(): Int {
       return R.layout.activity_tool_error
    }
}
