/*
 * Full-screen splash screen that shows FeedSplashFragment at 0% progress and waits until
 * AndroidAppViewModel.isTTLiveData has a value. After that, it shows the user agreement dialog
 * once the activity is resumed. Agreeing in either dialog runs App.instance.initMainProcess after
 * a 100 ms delay, then starts HomeSplashActivity and finishes. Disagreeing first opens the
 * re-agreement dialog, and disagreeing again closes the activity. The isStateSaved flag is set in
 * onSaveInstanceState and cleared in onResume and onRestoreInstanceState, and it gates every
 * dialog display.
 */
package com.gallalor.splash.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.gallalor.common.app.App
import com.gallalor.common.model.AndroidAppViewModel
import com.gallalor.common.utils.AppInfoUtils
import com.gallalor.common.utils.ClickUtil
import com.gallalor.mvvm.base.BaseNoDbActivity
import com.gallalor.splash.R
import com.gallalor.splash.dialog.UserAgreementDialog
import com.gallalor.splash.dialog.UserReAgreementDialog
import com.gallalor.splash.fragment.FeedSplashFragment
import com.gallalor.splash.viewmodel.AgreementViewModel
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AgreementDialogListener
import unnamed.Analytics
import unnamed.ProgressUpdater

class AgreementActivity : BaseNoDbActivity<AgreementViewModel>() {

    companion object

    /**
     * Kept so that repeated showAgreementDialog calls reuse the dialog while isShow() is true
     * instead of opening another one.
     */
    private var agreementDialog: UserAgreementDialog? = null
    private var reAgreementDialog: UserReAgreementDialog? = null
    private var splashView: ProgressUpdater? = null
    /** Activity 是否已保存状态，用于避免之后再操作弹窗导致崩溃 */
    private var isStateSaved: Boolean = false

    override fun layoutId(): Int = R.layout.activity_agree

    override fun initView(savedInstanceState: Bundle?) {
        setupStatusBar()
        applyImmersiveFlags()
        // Any failure while building or attaching the fragment is swallowed, so the agreement flow
        // below still runs.
        kotlin.runCatching {
            // 使用 FeedSplashFragment 作为内容
            FeedSplashFragment().also { fragment ->
                splashView = fragment
                // Because this inner runCatching is separate, a failure while setting the title,
                // message, icon or progress still lets replaceFragment attach the fragment.
                kotlin.runCatching {
                    // 标题显示加载进度，初始进度 0
                    val title = getString(R.string.feed_start_page_loading_text, 0)
                    fragment.setTitle(title)
                    fragment.setMessage(AppInfoUtils.getAppName(App.instance))
                    // A null icon leaves the fragment's icon unset.
                    AppInfoUtils.getAppIcon(App.instance)?.let { icon ->
                        fragment.setIcon(icon)
                    }
                    fragment.setProgress(0)
                }
                replaceFragment(fragment, R.id.splash_content)
            }
        }

        // isTTLiveData 就绪后，在 RESUMED 状态下展示协议弹窗
        if (AndroidAppViewModel.isTTLiveData.value != null) {
            // launchWhenResumed suspends the block until the lifecycle reaches RESUMED, so the
            // dialog is not opened while the activity is in the background.
            lifecycleScope.launchWhenResumed {
                onReadyToShowAgreement()
            }
        } else {
            // The observer removes itself on its first callback, so the dialog flow starts from
            // here at most once, unless the callback arrives while the activity is finishing and
            // returns early.
            AndroidAppViewModel.isTTLiveData.observe(this, object : androidx.lifecycle.Observer<Boolean?> {
                override fun onChanged(value: Boolean?) {
                    if (isDestroyedOrFinishing) return
                    AndroidAppViewModel.isTTLiveData.removeObserver(this)
                    lifecycleScope.launchWhenResumed {
                        onReadyToShowAgreement()
                    }
                }
            })
        }

        // 上报页面进入
        Analytics.getInstance().trackEvent(App.instance.applicationContext, "count_xieyi")
    }

    // 在 super.onCreate 之前设置无标题与全屏
    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must run before content is added, and super.onCreate may add it, so
        // these calls come first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 标记状态已保存，避免在此之后执行弹窗操作
        isStateSaved = true
    }

    override fun onResume() {
        super.onResume()
        // 返回前台：允许后续弹窗操作
        isStateSaved = false
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // 还原状态，允许后续弹窗逻辑继续
        isStateSaved = false
    }
    
    private fun applyImmersiveFlags() {
        // Below API 16 nothing is set. API 16 to 20 only hides the status bar. API 21 and above
        // also hide the navigation bar, lay content out behind both bars and use sticky immersive
        // mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_FULLSCREEN or
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            } else {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            }
        }
    }

    private fun setupStatusBar() {
        // Both the status bar and the navigation bar are painted white, and content is padded to
        // fit the system windows.
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .navigationBarColor("#ffffff")
            .barColor("#ffffff")
            .init()
    }

    private fun onReadyToShowAgreement() {
        // 显示协议弹窗
        showAgreementDialog()
    }

    private fun showAgreementDialog() {
        // 状态已保存或 Activity 结束时不展示弹窗，防崩溃
        if (isStateSaved || isFinishing || isDestroyed) return
        // The call is ignored whenever ClickUtil.isClickEnabled returns false for this key and
        // 200.
        if (!ClickUtil.isClickEnabled("showAgreementDialog", 200)) return

        val dialog = agreementDialog
        // A new dialog is created only when none exists or the previous one is no longer showing.
        // The flag passed in is true only when App.instance reports isTtLive.
        if (dialog == null || !dialog.isShow()) {
            agreementDialog = UserAgreementDialog.show(this, App.instance?.isTtLive() == true)
        }

        // The listener is set on every call, including when an existing dialog is reused.
        agreementDialog?.setDialogSubmitListener(object : AgreementDialogListener {
            override fun onSubmit() {
                lifecycleScope.launch {
                    // The delay runs in lifecycleScope, so it is cancelled if the activity is
                    // destroyed before it completes.
                    delay(100L)
                    onAgreementSubmitted()
                }
            }

            override fun onDisagree() {
                // Declining the first dialog leads to the second one rather than leaving the
                // screen.
                showReAgreementDialog()
            }
        })
    }

    private fun onAgreementSubmitted() {
        // 同意后初始化 SDK，再跳转 Home
        App.instance.initMainProcess()
        goHomeWhenReady()
    }

    private fun showReAgreementDialog() {
        // Uses the same guards as showAgreementDialog, but with its own throttle key.
        if (isStateSaved || isFinishing || isDestroyed) return
        if (!ClickUtil.isClickEnabled("showReAgreementDialog", 200)) return

        val dialog = reAgreementDialog
        if (dialog == null || !dialog.isShow()) {
            reAgreementDialog = UserReAgreementDialog.show(this, App.instance?.isTtLive() == true)
        }

        reAgreementDialog?.setDialogSubmitListener(object : AgreementDialogListener {
            override fun onSubmit() {
                lifecycleScope.launch {
                    delay(100L)
                    onAgreementSubmitted()
                }
            }

            override fun onDisagree() {
                // Declining a second time closes the screen without initializing the main process.
                finish()
            }
        })
    }

    private fun goHomeWhenReady() {
        // Navigation is skipped if the activity is already finishing, for example after the user
        // leaves during the 100 ms delay.
        if (isDestroyedOrFinishing || isFinishing) return
        runOnUiThread { goToHome() }
    }

    private fun goToHome() {
        startActivity(Intent(this, HomeSplashActivity::class.java))
        finish()
        // Called after startActivity and finish, so the fade animations replace the default
        // transition.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out)
        // 上报跳转首页
        Analytics.getInstance().trackEvent(App.instance.applicationContext, "count_xieyi_to_home")
    }
}
