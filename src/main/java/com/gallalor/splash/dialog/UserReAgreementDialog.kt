/*
 * Shows the user_re_agreement text in a full-screen popup that can be left only through its agree
 * or cancel buttons. The choice is reported through an AgreementDialogListener. The companion
 * show() builds the popup. onCreate binds the layout and runs initViews, which sets the starting
 * isChecked from isShowCheck and wires the buttons and the checkbox. onClick requires isChecked
 * before it stores the flag, calls onSubmit and logs the agree event; cancel calls onDisagree, and
 * both then dismiss.
 */
package com.gallalor.splash.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import androidx.databinding.DataBindingUtil
import com.gallalor.common.app.App
import com.gallalor.common.utils.PopupDimensions
import com.gallalor.common.utils.PopupUtil
import com.gallalor.common.utils.ToastUtils
import com.gallalor.splash.R
import com.gallalor.splash.databinding.DialogReAgreementBinding
import com.lxj.xpopup.impl.FullScreenPopupView
import unnamed.AgreementDialogListener
import unnamed.Analytics
import unnamed.Logger
import unnamed.MmkvStore
import unnamed.TextLinkHelper
import unnamed.ViewAnimator

/**
 * 用户协议/隐私政策弹窗
 */
@SuppressLint("ViewConstructor")
class UserReAgreementDialog(
    private val mActivity: Activity,
    private val isShowCheck: Boolean
) : FullScreenPopupView(mActivity), View.OnClickListener {

    /**
     * Null until onCreate binds popupImplView, so view calls made earlier are silently skipped.
     */
    private var binding: DialogReAgreementBinding? = null
    /**
     * Starts true when isShowCheck is false; otherwise starts false and follows agreementCheckBox
     * through onCheckedChanged.
     */
    private var isChecked: Boolean = false

    /**
     * Set through setDialogSubmitListener. When it is null, clicks still dismiss but no callback
     * runs.
     */
    private var submitListener: AgreementDialogListener? = null

    fun setDialogSubmitListener(listener: AgreementDialogListener?) {
        submitListener = listener
    }

    /**
     * 获取布局ID
     */
    override fun getImplLayoutId(): Int = R.layout.dialog_re_agreement

    /**
     * 初始化视图
     */
    private fun initViews() {
        binding?.cancelButton?.setOnClickListener(this)
        // Unlike UserAgreementDialog there is no agreementCkView toggle here; only direct changes to
        // agreementCheckBox update isChecked.
        binding?.agreeButton?.setOnClickListener(this)
        
        // A shown checkbox begins unticked, so agree is refused until the user ticks it.
        if (isShowCheck) {
            // 显示复选框
            val checkText = App.mApp.getString(R.string.user_check_agreement)
            binding?.agreementLinkLabel?.let { TextLinkHelper.setUserAgreementText(mActivity, it, checkText) }
            isChecked = false
            binding?.agreementLayout?.visibility = View.VISIBLE
        } else {
            // 默认已同意
            isChecked = true
            binding?.agreementLayout?.visibility = View.GONE
        }
        
        // 复选框点击事件
        binding?.agreementCheckBox?.setOnCheckedChangeListener { buttonView, isChecked -> 
            onCheckedChanged(buttonView, isChecked) 
        }
        
        // 设置用户协议文本
        val agreementText = App.mApp.getString(R.string.user_re_agreement)
        // The body text gets the same link treatment as the checkbox label, using the
        // user_re_agreement string.
        binding?.contentText?.let { TextLinkHelper.setUserAgreementText(mActivity, it, agreementText) }
    }

    /**
     * 复选框状态变化监听
     */
    private fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        this.isChecked = isChecked
        // Logs under the UserAgreementDialog tag, so one tag filter catches both dialogs.
        Logger.log("UserAgreementDialog", "isChecked = $isChecked")
    }

    /**
     * 点击事件处理
     */
    override fun onClick(v: View) {
        // A view id matching neither branch goes straight to dismiss.
        when (v.id) {
            R.id.btn_agree -> {
                // 点击同意
                if (!isChecked) {
                    // Without consent, the checkbox wobbles and a toast shows. The early return
                    // keeps the dialog open.
                    ViewAnimator.playWobble(binding?.agreementCheckBox, 0.7f, 1.0f, 10.0f, 1000)
                    ToastUtils.show("请先勾选同意用户协议和隐私政策")
                    return
                }
                // Stored before onSubmit so the listener sees the updated flag.
                MmkvStore.putBoolean("KEY_SHOW_GUIDE", false)
                // Analytics records the agree event only after onSubmit has run.
                submitListener?.onSubmit()
                // 记录同意埋点
                Analytics.getInstance().onEvent(App.mApp.applicationContext, "count_xieyi_agree")
            }
            R.id.btn_cancel -> {
                // 点击拒绝
                submitListener?.onDisagree()
            }
        }
        // Shared exit for agree and cancel, so the listener is always called before the popup
        // closes.
        dismiss()
    }

    override fun onCreate() {
        super.onCreate()
        // 使用DataBindingUtil绑定数据
        binding = DataBindingUtil.bind(popupImplView)
        // initViews needs the binding made just above.
        initViews()
    }

    companion object {
        /**
         * 显示用户协议弹窗
         * @param mActivity Activity
         * @param isShowCheck 是否显示复选框
         */
        fun show(mActivity: Activity, isShowCheck: Boolean): UserReAgreementDialog {
            val dialog = UserReAgreementDialog(mActivity, isShowCheck)
            // Back presses and outside touches are turned off so only the buttons can close it.
            // The size comes from PopupDimensions for this activity.
            PopupUtil.buildPopup(mActivity)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .popupWidth(PopupDimensions.width(mActivity))
                .popupHeight(PopupDimensions.height(mActivity))
                .asCustom(dialog)
                .show()
            // Returned so the caller can set the listener on the shown instance.
            return dialog
        }
    }
}
