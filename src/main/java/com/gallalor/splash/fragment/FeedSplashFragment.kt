/*
 * Shows a splash screen with the running app's icon and name, and lets outside code change that
 * label and icon through ProgressUpdater. initView fills both views from AppInfoUtils and sets
 * ready. setMessage and setIcon write to the binding at once when ready is set, and otherwise wait
 * in lifecycleScope until the fragment is STARTED. setTitle and setProgress ignore their input.
 */
package com.gallalor.splash.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.gallalor.common.utils.AppInfoUtils
import com.gallalor.mvvm.base.BaseDbFragment
import com.gallalor.splash.databinding.FeedHomeSplashActivityBinding
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.ProgressUpdater
import unnamed.ResourceIdUtils

class FeedSplashFragment : BaseDbFragment<BaseViewModel, FeedHomeSplashActivityBinding>(),
    ProgressUpdater {


    /**
     * Set only in initView, so setMessage and setIcon can tell whether the views already hold
     * their default icon and name.
     */
    private var ready: Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        ResourceIdUtils.init(mActivity)
        ready = true
        mDatabind.iconIv.setImageDrawable(AppInfoUtils.getAppIcon(mActivity))
        mDatabind.labelTv.text = AppInfoUtils.getAppName(mActivity)
    }

    override fun setTitle(desc: String) {


    }

    override fun setMessage(name: String) {
        if (ready) {
            // runCatching drops any exception thrown while writing the view, so a failed update
            // leaves the previous text.
            runCatching {
                mDatabind.labelTv.text = name
            }
        } else {
            // A call made before initView has run suspends until STARTED instead of touching the
            // binding early.
            lifecycleScope.launchWhenStarted {
                runCatching {
                    mDatabind.labelTv.text = name
                }
            }
        }
    }


    override fun setIcon(icon: Drawable) {

        if (ready) {
            runCatching {
                mDatabind.iconIv.setImageDrawable(icon)
            }
        } else {
            lifecycleScope.launchWhenStarted {
                runCatching {
                    mDatabind.iconIv.setImageDrawable(icon)
                }
            }
        }

    }

    /**
     * Progress values are ignored; this screen has no progress view.
     */
    override fun setProgress(progress: Int) {

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
