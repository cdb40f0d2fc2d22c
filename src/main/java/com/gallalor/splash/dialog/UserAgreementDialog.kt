/*
 * Shows a full-screen user agreement and privacy popup that only its buttons can close, and
 * reports the choice through an AgreementDialogListener. The companion show() builds it via
 * PopupUtil. XPopup then calls onCreate, which binds popupImplView and runs initViews to wire the
 * buttons, the checkbox and the linked texts. isChecked gates the agree path: it starts true with
 * the checkbox row hidden, or false and then follows the checkbox, depending on isShowCheck.
 * onClick informs the listener and closes the dialog, except when agree is refused for lack of
 * consent.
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
import com.gallalor.splash.databinding.DialogUserGreementBinding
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
class UserAgreementDialog(
    private val mActivity: Activity,
    private val isShowCheck: Boolean
) : FullScreenPopupView(mActivity), View.OnClickListener {

    /**
     * Null until onCreate binds the layout, so every view access goes through ?. and does nothing
     * before that.
     */
    private var binding: DialogUserGreementBinding? = null
    /**
     * Gate for the agree button; set from isShowCheck in initViews and then kept in step with
     * agreementCheckBox.
     */
    private var isChecked: Boolean = false

    /**
     * Reached only from onClick. If none is set, agree and cancel still close the dialog but
     * nobody is told.
     */
    private var submitListener: AgreementDialogListener? = null

    fun setDialogSubmitListener(listener: AgreementDialogListener?) {
        submitListener = listener
    }

    /**
     * 获取布局ID
     */
    override fun getImplLayoutId(): Int = R.layout.dialog_user_greement

    /**
     * 初始化视图
     */
    private fun initViews() {
        // Both buttons share onClick, which tells them apart by view id.
        binding?.agreeButton?.setOnClickListener(this)
        binding?.cancelButton?.setOnClickListener(this)
        
        // isShowCheck false hides the consent row and lets agree work at once. True shows the row
        // and blocks agree until the box is ticked.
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
        binding?.agreementCkView?.setOnClickListener { toggleCheckBox(it) }
        // Keeps isChecked in step when agreementCheckBox changes directly, not only through agreementCkView.
        binding?.agreementCheckBox?.setOnCheckedChangeListener { buttonView, isChecked -> 
            onCheckedChanged(buttonView, isChecked) 
        }
        
        // 设置用户协议文本
        val agreementText = App.mApp.getString(R.string.user_agreement)
        binding?.contentText?.let { TextLinkHelper.setUserAgreementText(mActivity, it, agreementText) }
    }

    /**
     * 复选框状态变化监听
     */
    private fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        this.isChecked = isChecked
        Logger.log("UserAgreementDialog", "isChecked = $isChecked")
    }

    /**
     * 切换复选框状态
     */
    private fun toggleCheckBox(view: View) {
        // The state flips from the current one, where a missing binding counts as unchecked.
        // Setting the state also fires the change listener, so isChecked is assigned twice with
        // the same value.
        val currentState = binding?.agreementCheckBox?.isChecked ?: false
        binding?.agreementCheckBox?.isChecked = !currentState
        this.isChecked = binding?.agreementCheckBox?.isChecked ?: false
    }

    /**
     * 点击事件处理
     */
    override fun onClick(v: View) {
        // Any id other than the two matched here skips both branches and just dismisses.
        when (v.id) {
            R.id.btn_agree -> {
                // 点击同意
                if (!isChecked) {
                    // Without consent, the checkbox wobbles and a toast asks the user to tick it.
                    // The return skips dismiss, so the dialog stays open.
                    ViewAnimator.playWobble(binding?.agreementCheckBox, 0.7f, 1.0f, 10.0f, 1000)
                    ToastUtils.show("请先勾选同意用户协议和隐私政策")
                    return
                }
                // Stored before onSubmit so the listener already sees the updated flag.
                MmkvStore.putBoolean("KEY_SHOW_GUIDE", false)
                // The analytics event is sent only after onSubmit returns, and only on the agreed
                // path.
                submitListener?.onSubmit()
                // 记录同意埋点
                Analytics.getInstance().onEvent(App.mApp.applicationContext, "count_xieyi_agree")
            }
            R.id.btn_cancel -> {
                // 点击拒绝
                submitListener?.onDisagree()
            }
        }
        // Runs after either branch, so both agreeing and refusing close the dialog.
        dismiss()
    }

    override fun onCreate() {
        super.onCreate()
        // 使用DataBindingUtil绑定数据
        binding = DataBindingUtil.bind(popupImplView)
        // initViews reads the binding, so it must come after the bind call above.
        initViews()
    }

    companion object {
        /**
         * 显示用户协议弹窗
         * @param mActivity Activity
         * @param isShowCheck 是否显示复选框
         */
        fun show(mActivity: Activity, isShowCheck: Boolean): UserAgreementDialog {
            // Back presses and outside touches cannot close this popup, so the user has to choose
            // agree or cancel.
            val dialog = UserAgreementDialog(mActivity, isShowCheck)
            // Sized from PopupDimensions for this activity; the two false flags are passed to the
            // builder before asCustom.
            PopupUtil.buildPopup(mActivity)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .popupWidth(PopupDimensions.width(mActivity))
                .popupHeight(PopupDimensions.height(mActivity))
                .asCustom(dialog)
                .show()
            // The instance is returned so the caller can attach a listener with
            // setDialogSubmitListener after showing it.
            return dialog
        }
    }
}
