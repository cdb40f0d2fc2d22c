/*
 * Runs the splash screen: it shows a feed splash fragment, waits for the app-config result, and
 * then chooses where to go next, which can be the agreement screen, an error screen or the main
 * web screen with a shortcut or notification link. Config results come in through
 * appConfigLiveData, which the observer passes to onConfigLoaded or onConfigFailed. Both lead to
 * startNextActivity, which waits for plugin views and a background snapshot before calling
 * navigateToNextScreen. The navigating and accountCancelled flags and the shared
 * FeedMainWebActivity.urlStack and cachedSplash decide whether, and with which URL, navigation
 * happens.
 */
package com.gallalor.splash.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.view.drawToBitmap
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.gallalor.common.app.ActivityStack
import com.gallalor.common.app.App
import com.gallalor.common.app.AppInitModel
import com.gallalor.common.model.AndroidAppViewModel
import com.gallalor.common.model.AppConfigModel
import com.gallalor.common.utils.AppConfigCacheManager
import com.gallalor.common.helper.ToastHelper
import com.gallalor.feed.ui.activity.FeedMainWebActivity
import com.gallalor.mvvm.base.BaseNoDbActivity
import com.gallalor.pluginhost.impl.PluginManager
import com.gallalor.splash.R
import com.gallalor.splash.fragment.FeedSplashFragment
import com.gallalor.splash.fragment.ToolErrorFragment
import com.gallalor.splash.viewmodel.HomeSplashViewModel
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.ConfigLoadListener
import unnamed.DelayedTask
import unnamed.MmkvStore
import unnamed.ProgressUpdater
import unnamed.TaskScheduler
import unnamed.UserManager

@SuppressLint("CustomSplashScreen")
@Route(path = "/library_mvvm/HomeSplashActivity")
class HomeSplashActivity : BaseNoDbActivity<HomeSplashViewModel>(), ConfigLoadListener {

    companion object {
        /**
         * Compared with retryCount after it has been incremented, so the fourth failure in a row
         * stops reloading and falls back to the cached config.
         */
        private const val RETRY_MAX_COUNT = 4
        /**
         * One plugin-wait poll step. Sixteen steps give a wait of at most about 16 seconds.
         */
        private const val MSG_ENTER_APP_DELAY = 1000L
    }

    /**
     * Set by the 11005 failure. It blocks every later navigation until a successful config load
     * clears it.
     */
    private var accountCancelled = false
    private var showGuide = false
    private var splashFragment: ProgressUpdater? = null
    private var retryCount = 0
    private val appConfigModel by lazy { AppConfigModel(this) }

    private var backgroundView: View? = null

    override fun layoutId(): Int = R.layout.home_splash_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        // A splash opened on top of an existing task with no shortcut or link extra, where config
        // is already loaded and a token exists, closes itself so the running app comes back to the
        // front. finish() only marks the activity as finishing, and the later
        // isDestroyedOrFinishing checks stop any further work.
        if (!isTaskRoot) {
            val shortcutKey = intent?.getStringExtra("shortcut_key") ?: ""
            val link = intent?.getStringExtra("notification_link_key") ?: ""
            if (TextUtils.isEmpty(shortcutKey) && TextUtils.isEmpty(link)) {
                val entity = AndroidAppViewModel.appEnterBean.value
                if (entity != null && AppConfigModel.mAppConfigBean.isNewConfig) {
                    val token = UserManager.getInstance().getToken()
                    if (!TextUtils.isEmpty(token)) {
                        finish()
                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out)
                    }
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        initImmersionBar()
        retryCount = 0
        // Defaults to true, so when nothing is stored the guide path is taken and config is not
        // awaited before navigating.
        showGuide = MmkvStore.getBoolean("KEY_SHOW_GUIDE", true)
        this.backgroundView = findViewById(R.id.bgIv)
        if (showGuide) {
            startNextActivity()
        } else {
            runCatching {
                val splashFragment = FeedSplashFragment()
                this.splashFragment = splashFragment
                replaceFragment(splashFragment, R.id.splash_content)
            }
            // If a live main screen can handle the shortcut or link, navigation is already
            // underway, so the analytics event and app init are skipped.
            if (!startShortcutEnterActivity()) {
                Analytics.getInstance().onEvent(App.instance.applicationContext, "count_splash")
                initAppIfNeeded()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = when (keyCode) {
        // Swallows back so the user cannot leave the splash while config loads.
        KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME -> true
        else -> super.onKeyDown(keyCode, event)
    }

    override fun createObserver() {
        super.createObserver()
        // The value is a triple of config bean, numeric code and message. Only a non-null bean
        // marked isNewConfig counts as success, and anything else goes to the failure handler with
        // its code.
        AppInitModel.appConfigLiveData.observe(this, Observer {
            if (!isDestroyedOrFinishing) {
                val appConfigBean = it.first
                if (appConfigBean != null && appConfigBean.isNewConfig) {
                    onConfigLoaded(it.second.toInt(), it.third)
                } else {
                    onConfigFailed(it.second.toInt(), it.third)
                }
            }
        })
    }

    /**
     * Starts main-process init only when no config result has been posted yet, so a recreated
     * activity does not start it a second time.
     */
    private fun initAppIfNeeded(): Unit =
        if (AppInitModel.appConfigLiveData.value != null) Unit else App.instance.initMainProcess()

    private fun initImmersionBar() {
        ImmersionBar.with(this)
            .init()
    }

    private var navigating = false
    /**
     * Reentry guard: a second call while navigation is pending returns at once. If the resumed
     * block skips navigation because of accountCancelled, the flag stays true and later calls do
     * nothing.
     */
    private fun startNextActivity() {
        if (navigating) return
        navigating = true
        // Each caller sets the lambda to null right after calling it, so whichever path runs
        // first, the fallback timer or the normal path, uses it up and the other does nothing.
        var tryEnter: (() -> Unit)? = null
        tryEnter = {
            if (!PluginManager.loadingPluginView.isEmpty()) {
                lifecycleScope.launch {
                    // Polls while plugin views are loading. For example, if loading clears after 3
                    // seconds, the remaining 13 steps skip the delay and navigation goes ahead at
                    // about 3 seconds.
                    repeat(16) {
                        if (!PluginManager.loadingPluginView.isEmpty()) delay(MSG_ENTER_APP_DELAY)
                    }
                    // Navigation is held until the activity is resumed, so no activity is started
                    // from the background.
                    lifecycleScope.launchWhenResumed {
                        if (!isFinishing && !isDestroyed && !accountCancelled) {
                            navigateToNextScreen()
                            navigating = false
                        }
                    }
                }
            } else {
                navigateToNextScreen()
                navigating = false
            }
        }
        // Fallback: enter once the screen has been resumed for 10 seconds
        lifecycleScope.launchWhenResumed {
            delay(10_000)
            if (!isDestroyed && !isFinishing) {
                tryEnter?.invoke()
                tryEnter = null
            }
        }
        // Goes straight on without taking a background snapshot.
        if (App.instance.isGoToMainActivity()) {
            tryEnter?.invoke()
            tryEnter = null
        } else {
            try {
                val shortcutKey = intent.getStringExtra("shortcut_key") ?: ""
                var shortcutPath = AppConfigModel.mAppConfigBean.ai_yy_shortcut?.firstOrNull {
                    it?.name == shortcutKey
                }?.path ?: ""
                if (TextUtils.isEmpty(shortcutPath)) {
                    shortcutPath = intent?.getStringExtra("notification_link_key") ?: ""
                }
                if (TextUtils.isEmpty(shortcutPath)) {
                    AppConfigModel.mAppConfigBean.app_h5_url
                }
                // The snapshot is taken only once and shared through the static field. post runs
                // the capture after a layout pass, and runCatching makes sure a failed capture
                // still lets navigation go on.
                if (FeedMainWebActivity.cachedSplash == null) {
                    backgroundView?.post {
                        lifecycleScope.launch {
                            runCatching {
                                FeedMainWebActivity.cachedSplash = backgroundView?.drawToBitmap()
                            }
                            tryEnter?.invoke()
                            tryEnter = null
                        }
                    }
                } else {
                    tryEnter?.invoke()
                    tryEnter = null
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    private fun navigateToNextScreen() {
        // Priority order: a non-root splash with no extras closes quietly, then the guide, then
        // the collapse-switch error, then the main web screen.
        if (isDestroyedOrFinishing || accountCancelled) return
        val shortcutKey = intent.getStringExtra("shortcut_key") ?: ""
        val link = intent.getStringExtra("notification_link_key") ?: ""
        if (TextUtils.isEmpty(shortcutKey) && TextUtils.isEmpty(link) && !isTaskRoot) {
            finish()
            overridePendingTransition(0, 0)
            return
        }
        if (showGuide) {
            val intent = Intent(this, AgreementActivity::class.java)
            val bundle = Bundle()
            intent.putExtras(bundle)
            this.startActivity(intent)
            finish()
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out)
        } else {
            val collapseSwitchBean = AppConfigModel.mAppConfigBean.user_data
            // A collapse_switch of exactly 1 sends the user to the error screen with the server
            // message and not to the main screen.
            if (collapseSwitchBean != null && collapseSwitchBean.collapse_switch == 1) {
                val msg = AppConfigModel.mAppConfigBean.user_data?.collapse_switch_msg ?: ""
                ToolErrorFragment.setErrorMessage(msg)
                startActivity(Intent(this@HomeSplashActivity, ToolErrorActivity::class.java))
                finish()
                return
            }
            val intent = Intent(this, FeedMainWebActivity::class.java)
            // A matching shortcut with a null or empty path falls through to the notification
            // link. For example, name "x" with path "" gives newUri = link.
            val newUri = AppConfigModel.mAppConfigBean.ai_yy_shortcut?.firstOrNull {
                it?.name == shortcutKey
            }?.path.orEmpty().ifEmpty { link }
            // Clearing first makes sure the main screen opens only this launch's URL and not a
            // stale one, or no URL when newUri is empty.
            FeedMainWebActivity.urlStack.clear()
            if (!TextUtils.isEmpty(newUri)) {
                FeedMainWebActivity.urlStack.push(newUri)
            }
            this.startActivity(intent)
            finish()
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out)
        }
    }

    private fun startShortcutEnterActivity(): Boolean {
        // The stack is cleared even when this returns false.
        FeedMainWebActivity.urlStack.clear()
        val activity = FeedMainWebActivity.activityRef.get()
        // Used only when a main web screen is already alive and config is loaded. Otherwise the
        // caller goes through the normal config-driven flow.
        return if (activity == null || activity.isDestroyed || activity.isFinishing) {
            false
        } else if (!AppConfigModel.mAppConfigBean.isNewConfig) {
            false
        } else {
            val shortcutKey = intent.getStringExtra("shortcut_key") ?: ""
            val shortcutPath = AppConfigModel.mAppConfigBean.ai_yy_shortcut?.firstOrNull {
                it?.name == shortcutKey
            }?.path ?: ""
            // A shortcut path takes priority over the notification link. If both are empty, the
            // method returns false.
            val link = if (TextUtils.isEmpty(shortcutPath)) {
                intent?.getStringExtra("notification_link_key") ?: ""
            } else {
                shortcutPath
            }
            if (TextUtils.isEmpty(link)) {
                false
            } else {
                val tryGoMain: () -> Unit = {
                    val intent = Intent(
                        this,
                        FeedMainWebActivity::class.java
                    )
                    FeedMainWebActivity.urlStack.clear()
                    if (!TextUtils.isEmpty(link)) {
                        FeedMainWebActivity.urlStack.push(link)
                    }
                    this.startActivity(intent)
                    finish()
                    overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out)
                }
                if (FeedMainWebActivity.cachedSplash == null) {
                    backgroundView?.post {
                        lifecycleScope.launch {
                            runCatching {
                                FeedMainWebActivity.cachedSplash = backgroundView?.drawToBitmap()
                            }
                            tryGoMain()
                        }
                    }
                } else {
                    tryGoMain()
                }
                // Returns true at once, even though the activity may start later from the posted
                // snapshot callback.
                true
            }
        }
    }

    override fun onConfigLoaded(code: Int, msg: String) {
        if (isDestroyedOrFinishing || isFinishing) {
            return
        }
        // A successful load cancels an earlier account-cancelled state, so navigation can go
        // ahead.
        accountCancelled = false

        startNextActivity()

        // Stores the fresh config, which the fallback after repeated failures reads back.
        AppConfigCacheManager.saveConfig(AppConfigModel.mAppConfigBean)
    }

    override fun onConfigFailed(code: Int, errMsg: String) {
        if (isDestroyedOrFinishing) {
            return
        }
        // Counted for every failure code, but only the default branch checks it. Code 11003
        // reloads no matter what the count is.
        retryCount++
        when (code) {
            11003 -> {
                // Clears the stored user info and then reloads config.
                UserManager.getInstance().clearUserInfo()
                appConfigModel.loadData()
            }

            11006 -> {
                ToastHelper.showToast(errMsg)
                // Shows the message and then closes all activities after 2 seconds, unless this
                // splash has already gone.
                TaskScheduler.postDelayed(object : DelayedTask {
                    override fun run() {
                        if (this@HomeSplashActivity.isDestroyedOrFinishing) {
                            return
                        }
                        ActivityStack.getInstance().finishAllActivities()
                    }
                }, 2000L)
            }

            11005 -> {
                // Blocks navigation, shows the message and closes all activities after 2 seconds.
                accountCancelled = true
                ToastHelper.showToast("您已成功注销账号，感谢您的使用！")
                TaskScheduler.postDelayed(object : DelayedTask {
                    override fun run() {
                        if (this@HomeSplashActivity.isDestroyedOrFinishing) {
                            return
                        }
                        ActivityStack.getInstance().finishAllActivities()
                    }
                }, 2000L)
            }

            11060 -> {
                // The message is passed through a static setter before the error activity starts,
                // so it has to be set first.
                ToolErrorFragment.setErrorMessage(errMsg)
                startActivity(
                    Intent(
                        this@HomeSplashActivity,
                        ToolErrorActivity::class.java
                    )
                )
                finish()
            }

            else -> if (retryCount < RETRY_MAX_COUNT) {
                appConfigModel.loadData()
            } else {
                // Marking the cached config as new makes later isNewConfig checks treat it as
                // loaded. If there is no cache, the current bean is left as it is and navigation
                // still goes ahead.
                AppConfigCacheManager.getCachedConfig()?.run {
                    this.isNewConfig = true
                    AppConfigModel.mAppConfigBean = this
                }
                startNextActivity()
            }
        }
    }
}
