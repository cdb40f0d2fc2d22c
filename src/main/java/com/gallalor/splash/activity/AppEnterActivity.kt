/*
 * Entry screen that picks the next destination and then finishes itself. onCreate applies a
 * translucent theme and cutout mode, then may close at once without navigating. Otherwise it reads
 * the shared pass-trial LiveData. If a value is already set, it navigates straight away. If not,
 * it registers observer, which navigates on the first emission and then unregisters itself.
 * Navigation opens AgreementActivity while the guide flag is true or unset, or HomeSplashActivity
 * with forwarded extras, and then finishes without animation.
 */
package com.gallalor.splash.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.gallalor.common.model.AndroidAppViewModel
import com.gallalor.common.model.AppConfigModel
import com.gallalor.splash.R
import unnamed.MmkvStore
import unnamed.ResourceIdUtils
import unnamed.UserManager

class AppEnterActivity : AppCompatActivity() {

    /**
     * Runs on each emission. The destroyed/finishing check prevents a second navigation after this
     * screen has already left, and self-removal means later changes to the shared LiveData are
     * ignored. A null emission takes the else branch.
     */
    private val observer = object : Observer<Boolean?> {
        override fun onChanged(b: Boolean?) {
            if (isDestroyed || isFinishing) return
            if (AndroidAppViewModel.isPassTrialLiveData.value == true) {
                goToNextScreen()
            } else {
                navigateToNextScreen()
            }
            runCatching {
                AndroidAppViewModel.isPassTrialLiveData.removeObserver(this)
            }
        }
    }

    private fun navigateToNextScreen() {
        // The default is true, so a missing key sends the user to AgreementActivity.
        val showGuide = MmkvStore.getBoolean("KEY_SHOW_GUIDE", true)
        if (showGuide) {
            val intent = Intent(
                this,
                AgreementActivity::class.java
            )
            startActivity(intent)
        } else {
            val intent = Intent(
                this,
                HomeSplashActivity::class.java
            )
            // Absent extras are forwarded as empty strings, so HomeSplashActivity always receives
            // both keys.
            val shortcutKey = getIntent()?.getStringExtra("shortcut_key") ?: ""
            intent.putExtra("shortcut_key", shortcutKey)
            val notificationLinkKey = getIntent()?.getStringExtra("notification_link_key") ?: ""
            intent.putExtra("notification_link_key", notificationLinkKey)
            startActivity(intent)
        }
        // Zero animation ids suppress the transition. The finish that follows keeps this entry
        // screen out of the back stack.
        overridePendingTransition(0, 0)
        finish()
    }
    /**
     * Runs the same steps as navigateToNextScreen, so the pass-trial value decides only when
     * navigation happens, not where it goes.
     */
    private fun goToNextScreen() {
        val showGuide = MmkvStore.getBoolean("KEY_SHOW_GUIDE", true)
        if (showGuide) {
            val intent = Intent(
                this,
                AgreementActivity::class.java
            )
            startActivity(intent)
        } else {
            val intent = Intent(
                this,
                HomeSplashActivity::class.java
            )
            val shortcutKey = getIntent()?.getStringExtra("shortcut_key") ?: ""
            intent.putExtra("shortcut_key", shortcutKey)
            val notificationLinkKey = getIntent()?.getStringExtra("notification_link_key") ?: ""
            intent.putExtra("notification_link_key", notificationLinkKey)
            startActivity(intent)
        }
        overridePendingTransition(0, 0)
        finish()
    }

    /**
     * 适配全面屏
     */
    private fun enableDisplayCutout(activity: Activity) {
        val w = activity.window
        val lp = w.attributes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            w.attributes = lp
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Theme and cutout mode are set before super.onCreate so they are in place before the
        // window is set up.
        setTheme(R.style.TranslucentNoTitleDialogTheme)
        enableDisplayCutout(this)
        super.onCreate(savedInstanceState)
        ResourceIdUtils.setupStatusBar(this)
        // Early exit applies when this activity is not at the bottom of its task and neither a
        // shortcut nor a notification key was passed. It also needs app-enter data to be loaded, a
        // new config and a non-empty token. When all of these hold, it closes with a fade and does
        // not navigate.
        if (!isTaskRoot) {
            val shortcutKey = intent?.getStringExtra("shortcut_key") ?: ""
            //通知，获取所添加的link key
            val notifyLink = intent?.getStringExtra("notification_link_key") ?: ""
            if (TextUtils.isEmpty(shortcutKey) && TextUtils.isEmpty(notifyLink)) {
                if (AndroidAppViewModel.appEnterBean.value != null && AppConfigModel.mAppConfigBean.isNewConfig && !UserManager.getInstance().getToken().isNullOrEmpty()) {
                    finish()
                    overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                    return
                }
            }
        }
        // With a value already present there is no wait; otherwise the lifecycle-bound observer
        // handles the first emission.
        if (AndroidAppViewModel.isPassTrialLiveData.value != null) {
            if (AndroidAppViewModel.isPassTrialLiveData.value == true) {
                goToNextScreen()
            } else {
                navigateToNextScreen()
            }
        } else {
            AndroidAppViewModel.isPassTrialLiveData.observe(this, observer)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Removal runs inside runCatching, so any exception from it is swallowed and onDestroy
        // completes.
        runCatching {
            AndroidAppViewModel.isPassTrialLiveData.removeObserver(observer)
        }
    }
}
