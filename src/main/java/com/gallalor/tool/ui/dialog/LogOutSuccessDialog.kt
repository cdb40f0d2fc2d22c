/*
 * Shows a success confirmation through XPopup's Builder rather than inflating this popup itself.
 * Back presses and outside touches are turned off, so only the confirm button closes it. That
 * button dismisses this instance and then runs confirmCallback.
 */
package com.gallalor.tool.ui.dialog

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentActivity
import com.gallalor.tool.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView

@SuppressLint("ViewConstructor")
class LogOutSuccessDialog(
    context: FragmentActivity,
    private val confirmCallback: () -> Unit
) : CenterPopupView(context) {

    override fun show(): BasePopupView = XPopup
        .Builder(context)
        .dismissOnBackPressed(false).dismissOnTouchOutside(false)
        .asConfirm(
            "注销成功",
            "",
            "",
            "",
            {
                // Here this is the enclosing LogOutSuccessDialog, since the lambda has no receiver
                // of its own.
                onConfirm(this)
            }, null, true, R.layout.dialog_log_out_success
        )
        .show()

    private fun onConfirm(dialog: LogOutSuccessDialog) {
        dialog.dismiss()
        dialog.confirmCallback.invoke()
    }
}
