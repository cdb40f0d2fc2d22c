/*
 * Shows a centered confirm popup titled with the given title, built on XPopup's asConfirm with the
 * dialog_exit_to_retain layout. Confirming closes the dialog and then runs confirmCallback.
 */
package com.gallalor.splash.dialog

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentActivity
import com.gallalor.splash.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView

/**
 * 退出挽留弹窗
 */
@SuppressLint("ViewConstructor")
class ExitToRetainDialog(
    context: FragmentActivity,
    private val title: String,
    private val confirmCallback: () -> Unit
) : CenterPopupView(context) {

    /**
     * Dismissal is requested first, so confirmCallback runs after the close has already started.
     */
    private fun confirmAndDismiss() {
        dismiss()
        confirmCallback()
    }

    // 以确认弹窗的形式展示，确认后关闭自身并回调
    override fun show(): BasePopupView {
        // show() is overridden to build and return its own confirm popup. The content and both
        // button texts are passed as empty strings, there is no cancel listener, and the cancel
        // button stays visible (false).
        return XPopup.Builder(context)
            .asConfirm(
                title,
                "",
                "",
                "",
                {
                    confirmAndDismiss()
                },
                null,
                false,
                R.layout.dialog_exit_to_retain
            )
            .show()
    }
}
