/*
 * Shows the account-cancellation warning as an XPopup confirm dialog using a custom layout. Unlike
 * the success dialog, it keeps the default back and outside-touch dismissal and shows a cancel
 * button. Only confirming dismisses this instance and runs confirmCallback.
 */
package com.gallalor.tool.ui.dialog

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentActivity
import com.gallalor.tool.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView

@SuppressLint("ViewConstructor")
class LogOutTipsDialog(
    context: FragmentActivity,
    private val confirmCallback: () -> Unit
) : CenterPopupView(context) {

    override fun show(): BasePopupView = XPopup
        .Builder(context)
        .asConfirm(
            "注销账号",
            "您正在操作账户注销申请，15天内您的账号将被注销成功。注销完成后，该设备无法再次注册使用App，账户内所有信息也将被一起清空，请您谨慎操作。",
            "",
            "",
            {
                onConfirm(this)
            }, null, false, R.layout.dialog_log_out_tips
        )
        .show()

    private fun onConfirm(dialog: LogOutTipsDialog) {
        dialog.dismiss()
        dialog.confirmCallback.invoke()
    }
}
