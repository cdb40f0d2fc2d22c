/*
 * Confirmation popup for withdrawing privacy consent. It inflates its own layout and fills the
 * subtitle with the app name when it is created. Only the tvCancel button reports to
 * resultCallback, always with true, before dismissing. The tvConfirm button dismisses without
 * calling back.
 */
package com.gallalor.tool.ui.dialog

import android.content.Context
import android.widget.TextView
import com.gallalor.tool.R
import com.hjq.shape.view.ShapeTextView
import com.lxj.xpopup.core.CenterPopupView

class WithdrawPrivacyDialog(
    context: Context,
    private val resultCallback : (result :Boolean)->Unit
) : CenterPopupView(context) {

    override fun getImplLayoutId() = R.layout.dialog_withdraw_confirm
    override fun onCreate() {
        super.onCreate()
        // Built at runtime so the app name comes from string resources; the safe call skips this
        // if the layout lacks the view.
        findViewById<TextView>(R.id.tv_sub_title)?.text =
            "如您撤回隐私协议, ${context.getString(R.string.app_name)}将无法继续为您提供服务, " +
                    "请您谨慎考虑！"
        findViewById<ShapeTextView>(R.id.tvCancel)?.setOnClickListener {
            resultCallback.invoke(true)
            dismiss()
        }
        findViewById<ShapeTextView>(R.id.tvConfirm)?.setOnClickListener {
            dismiss()
        }
    }

    override fun getPopupWidth(): Int{
        return  0
    }


    override fun getPopupHeight(): Int {
        return  0
    }



}
