/*
 * Builds a UnifyUiConfig for the quick-login SDK's login page: fixed styling for the navigation
 * bar, logo, masked number, login button and privacy line, plus an extra other-login button whose
 * taps go to the caller's CustomViewListener. The vertical positions of the number, slogan, login
 * button and extra button all derive from one tenth of the screen height, so they keep the same
 * spacing relative to each other. The lifecycle callbacks and the login listener share the
 * captured activity variable. onResume stores the page being shown, onDestroy clears it, and
 * onDisagreePrivacy uses it to host a consent dialog that ticks the checkbox and clicks login
 * again. The caller's onEnter and onClose hooks fire from onCreate and from click event type 3.
 */
package com.gallalor.verify.yidun

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.gallalor.verify.R
import com.netease.nis.quicklogin.helper.UnifyUiConfig
import com.netease.nis.quicklogin.listener.ActivityLifecycleCallbacks
import com.netease.nis.quicklogin.listener.LoginListener
import com.netease.nis.quicklogin.ui.CmccLoginActivity
import com.netease.nis.quicklogin.ui.YDQuickLoginActivity
import com.netease.nis.quicklogin.utils.LoginUiHelper
import unnamed.DensityUtils
import unnamed.StatusBarUtils

/** 易盾一键登录 UI 配置工厂。 */
object YidunUiConfigFactory {

    /**
     * @param protocolUrl 用户协议 URL，不能为 null
     * @param privacyUrl 隐私协议 URL，不能为 null
     * @param showPrivacyCheckBox false 时隐藏勾选框
     * @param customViewListener OtherBtn 点击回调
     * @param onEnter 登录页进入回调
     * @param onClose 登录页关闭回调
     */
    fun buildUiConfig(
        context: Context,
        protocolUrl: String,
        privacyUrl: String,
        showPrivacyCheckBox: Boolean,
        customViewListener: LoginUiHelper.CustomViewListener,
        onEnter: () -> Unit,
        onClose: () -> Unit,
    ): UnifyUiConfig {
        // Width is used only by setDialogMode below, while height also feeds heightDp; the float
        // round trip truncates each value to an Int.
        val screenWidth = (DensityUtils.getScreenWidth(context) * 1f).toInt()
        val screenHeight = (DensityUtils.getScreenHeight(context) * 1f).toInt()
        // One tenth of the screen height in dp, used as the unit for vertical offsets. For a
        // 2400-pixel screen at density 2.75 (873 dp), heightDp is 87, so the number sits at offset
        // 261, the slogan at 313 and the login button at 383.
        val heightDp = screenHeight / 10

        // Dims the whole other-login view, both text and background, so it reads as secondary to
        // the login button.
        val customViewAlpha = 0.75f

        val linearlayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
        )
        linearlayoutParams.setMargins(
            DensityUtils.dp2px(15f, context),
            DensityUtils.dp2px(5f, context),
            DensityUtils.dp2px(15f, context),
            0,
        )
        // These params are never attached to a view.
        linearlayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)

        val customView = TextView(context)
        customView.text = "其他方式登录"
        customView.alpha = customViewAlpha
        customView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        customView.setTextColor(Color.parseColor("#FCD38E"))
        customView.setBackgroundResource(R.drawable.exb_verify_activity_cancel_btn_bg)
        // Same 312 by 48 figures as setLoginBtnWidth and setLoginBtnHeight, so the two buttons
        // stack as matching bars.
        val customLayoutParams = RelativeLayout.LayoutParams(
            DensityUtils.dp2px(312f, context),
            DensityUtils.dp2px(48f, context),
        )
        // Places the custom button 65 units below the login button, whose offset is heightDp*4+35.
        // With heightDp 87, the top margin is dp2px(448).
        customLayoutParams.setMargins(0, DensityUtils.dp2px((heightDp * 4 + 100).toFloat(), context), 0, 0)
        customView.gravity = Gravity.CENTER
        customLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        customView.layoutParams = customLayoutParams

        // 当前 Activity，用于弹窗。
        var activity: Activity? = null
        // Set in onCreate (0 for CmccLoginActivity, 1 when operatorType is "cu", 2 for any other
        // non-empty operatorType); nothing reads it now that the privacy dialog's text call is gone.
        var loginType = 1
        // Assigned once from build at the end of the chain; the !! on return throws
        // NullPointerException if build ever yields null.
        var config: UnifyUiConfig? = null

        // Hiding the checkbox and the initial privacy state both come from the negation of
        // showPrivacyCheckBox. With the box hidden, the user counts as already agreed. With it
        // shown, the box starts unticked. Logo size and offsets are fixed numbers, while the
        // number, slogan and login button offsets scale with heightDp.
        config = UnifyUiConfig.Builder()
            .setStatusBarColor(Color.TRANSPARENT)
            .setStatusBarDarkColor(false)
            .setHideNavigation(false)
            .setNavigationHeight(44)
            .setNavTitleSize(19)
            .setNavigationTitle(" ")
            .setNavigationIconDrawable(AppCompatResources.getDrawable(context, R.drawable.exb_verify_activity_back_icon))
            .setNavigationIconGravity(Gravity.START)
            .setNavigationTitleColor(Color.parseColor("#FFFFFF"))
            .setNavTitleBold(false)
            .setNavigationIconMargin(14)
            .setClickEventListener { eventType, eventCode ->
                // 事件类型 3 时触发关闭回调
                if (eventType == 3) {
                    // Only event type 3 reaches onClose; eventCode and every other event type are
                    // ignored.
                    onClose()
                }
            }
            .setHideLogo(false)
            .setLogoIconDrawable(AppCompatResources.getDrawable(context, R.drawable.exb_verify_activity_slogan_icon))
            .setLogoWidth(200)
            .setLogoHeight(114)
            .setLogoXOffset(24)
            .setLogoTopYOffset(47)
            .setMaskNumberColor(Color.parseColor("#FFFFFF"))
            .setMaskNumberSize(32)
            .setMaskNumberTypeface(Typeface.createFromAsset(context.assets, "font/oswald_bold.ttf"))
            .setMaskNumberTopYOffset(heightDp * 3)
            .setSloganSize(12)
            .setSloganColor(Color.parseColor("#57ffffff"))
            .setSloganTopYOffset(heightDp * 3 + 52)
            .setLoginBtnText("本机号码一键登录")
            .setLoginBtnTextColor(Color.parseColor("#4A3004"))
            .setLoginBtnBackgroundDrawable(
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.exb_verify_activity_login_btn_bg,
                ),
            )
            .setLoginBtnWidth(312)
            .setLoginBtnHeight(48)
            .setLoginBtnTextSize(16)
            .setLoginBtnTopYOffset(heightDp * 4 + 35)
            .setPrivacyTextStart("登录即代表您同意")
            .setProtocolText("《用户协议》")
            .setProtocolLink(protocolUrl)
            .setProtocol2Text("《隐私政策》")
            .setProtocol2Link(privacyUrl)
            .setPrivacyTextEnd("")
            .setProtocolConnect("和")
            .setUserProtocolConnect(" ")
            .setPrivacyTextColor(Color.parseColor("#73ffffff"))
            .setPrivacyProtocolColor(Color.parseColor("#FFFFFF"))
            .setPrivacySize(12)
            .setPrivacyBottomYOffset(24)
            .setPrivacyMarginLeft(30)
            .setPrivacyMarginRight(30)
            .setPrivacyTextMarginLeft(3)
            .setPrivacyTextGravityCenter(true)
            .setPrivacyTextLayoutGravity(Gravity.CENTER)
            .setHidePrivacySmh(false)
            .setHidePrivacyCheckBox(!showPrivacyCheckBox)
            .setPrivacyState(!showPrivacyCheckBox)
            .setPrivacyCheckBoxWidth(16)
            .setPrivacyCheckBoxHeight(16)
            .setCheckBoxGravity(Gravity.TOP)
            .setCheckedImageDrawable(
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.exb_verify_activity_hy_gx_pre,
                ),
            )
            .setUnCheckedImageDrawable(
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.exb_verify_activity_hy_gx_nor,
                ),
            )
            .setProtocolPageNavTitle("移动服务及隐私协议", "联通服务及隐私协议", "电信服务及隐私协议")
            .setProtocolPageNavColor(Color.parseColor("#FFFFFF"))
            .setDialogMode(false, screenWidth, screenHeight, 0, 0, false)
            .setProtocolDialogMode(false)
            .setBackgroundImageDrawable(AppCompatResources.getDrawable(context, R.drawable.exb_verify_activity_bg))
            .setProtocolBackgroundImage("yidun_dialog_bg")
            .setActivityTranslateAnimation("verify_activity_fade_in", "")
            .setActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
                // Runs onEnter for each login page the SDK creates; any Throwable from onEnter or
                // the intent lookup is caught here, so it never escapes into the SDK's callback.
                override fun onCreate(activity: Activity?) {
                    try {
                        onEnter()
                        // 移动：com.netease.nis.quicklogin.ui.CmccLoginActivity
                        if (activity is CmccLoginActivity) {
                            loginType = 0
                        } else if (activity is YDQuickLoginActivity) {
                            val operatorType = activity.intent?.getStringExtra("operatorType") ?: ""
                            if (operatorType.isNotEmpty()) {
                                loginType = if ("cu" == operatorType) 1 else 2
                            }
                        }
                    } catch (e: Throwable) {
                    }
                }

                // Compared by identity, so destroying an older page after a newer one has resumed
                // leaves the newer reference in place.
                override fun onDestroy(destroyedActivity: Activity?) {
                    // 页面销毁时释放保存的 Activity
                    if (activity === destroyedActivity) activity = null
                }
                // Here and in onStop and onPause, the parameter named activity shadows the
                // captured variable, so these bodies never read or change the stored page.
                override fun onStart(activity: Activity?) {}
                // The page stored here is the one onDisagreePrivacy builds its dialog on and whose
                // checkbox the confirm button ticks.
                override fun onResume(resumedActivity: Activity?) {
                    // 保存当前 Activity 用于弹窗
                    activity = resumedActivity
                }

                override fun onStop(activity: Activity?) {}
                override fun onPause(activity: Activity?) {
                    // Only a page that is finishing gets its transition replaced, with the fade-in
                    // resource as the enter animation and 0, meaning none, as the exit.
                    if (activity?.isFinishing == true) {
                        activity.overridePendingTransition(R.anim.verify_activity_fade_in, 0)
                    }
                }
            })
            .setPrivacyDialogAuto(true)
            .setPrivacyDialogProtocolColor(Color.parseColor("#FCD38E"))
            .setPrivacyDialogTextColor(Color.parseColor("#FFFFFF"))
            .setPrivacyDialogTextSize(14f)
            .setLoginListener(object : LoginListener() {
                // Shows a custom consent dialog in place of the SDK's own handling. Returns true
                // once the dialog is shown, and false when no page is stored or building the
                // dialog throws.
                override fun onDisagreePrivacy(privacyTv: TextView?, btnLogin: Button?): Boolean {
                    try {
                        // Without a resumed page there is no window to attach the dialog to, so
                        // the call reports false at once.
                        val act = activity ?: return false
                        val dialogView = LayoutInflater.from(act)
                            .inflate(R.layout.dialog_verify_alert, null, false)
                        val dialog = AlertDialog.Builder(act).create()
                        // Insets the dialog content 32 dp from the left and right window edges,
                        // with no top or bottom spacing.
                        dialog.setView(
                            dialogView,
                            StatusBarUtils.dp2px(context, 32f),
                            0,
                            StatusBarUtils.dp2px(context, 32f),
                            0,
                        )
                        val contentTv = dialogView.findViewById<TextView>(R.id.content_tv)
                        val cancelTv = dialogView.findViewById<TextView>(R.id.cancel_tv)
                        val confirmTv = dialogView.findViewById<TextView>(R.id.confirm_tv)
                        // Lets clickable spans in the content text respond to taps.
                        contentTv?.movementMethod = LinkMovementMethod.getInstance()
                        // The back key also closes the dialog, with the same outcome as cancel.
                        dialog.setCancelable(true)
                        confirmTv?.setOnClickListener {
                            try {
                                // Ticks the SDK page's privacy checkbox before dismissing and
                                // clicking login again, so the repeated login runs with agreement
                                // already set. A Throwable here is swallowed, so whatever step it
                                // interrupts is simply skipped.
                                activity?.findViewById<CheckBox>(R.id.yd_cb_privacy)?.isChecked = true
                                dialog.dismiss()
                                btnLogin?.performClick()
                            } catch (e: Throwable) {
                            }
                        }
                        // Cancel only closes the dialog; the checkbox stays unticked and no login
                        // is attempted.
                        cancelTv?.setOnClickListener { dialog.dismiss() }
                        dialog.show()
                        // Makes the window background transparent, so only the inflated layout's
                        // own background shows.
                        dialog.window?.setBackgroundDrawableResource(R.color.transparent)
                        return true
                    } catch (e: Throwable) {
                        // A failure reports the disagreement as not handled here, the same result
                        // as having no stored page.
                        e.printStackTrace()
                        return false
                    }
                }
            })
            .addCustomView(customView, "other_btn", 0, customViewListener)
            .build(context)

        return config!!
    }
}
