/*
 * Shows a centred popup asking the user to grant a permission again, and sends them to the system
 * app-details settings screen. show() builds the popup through PopupUtil, sized by
 * PopupDimensions. onCreate binds the inflated layout, wires confirm to open settings and cancel
 * to dismiss, and fills the title from a string resource formatted with the app name.
 */
package com.gallalor.common.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.databinding.DataBindingUtil
import com.gallalor.common.R
import com.gallalor.common.databinding.DialogRecallAuthBinding
import com.gallalor.common.utils.PopupDimensions
import com.gallalor.common.utils.PopupUtil
import com.lxj.xpopup.core.CenterPopupView

@SuppressLint("ViewConstructor")
class RecallAuthDialog(
    mContext: Context,
) : CenterPopupView(mContext) {

    private val hostContext: Context = mContext

    private var binding: DialogRecallAuthBinding? = null

    val views = mutableMapOf<Int, View>()

    companion object {
        fun show(mContext: Context) {
            PopupUtil.buildPopup(mContext)
                .popupWidth(PopupDimensions.width(mContext))
                .popupHeight(PopupDimensions.height(mContext))
                .asCustom(RecallAuthDialog(mContext)).show()
        }
    }

    override fun getImplLayoutId() = R.layout.dialog_recall_auth

    override fun onCreate() {
        super.onCreate()
        // Binding has to wait for super.onCreate, because popupImplView is the layout inflated
        // from getImplLayoutId.
        binding = DataBindingUtil.bind(popupImplView)
        binding?.apply {
            val actions = DialogActions()
            this.stvConfirm.setOnClickListener { actions.openAppSettings() }
            this.stvCancel.setOnClickListener { actions.cancel() }
        }
        binding?.tvTitleOne?.text = context?.getString(R.string.recall_auth_tip, context?.getString(R.string.app_name))
    }

    inner class DialogActions {
        fun openAppSettings() {
            try {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // The package URI points the settings screen at this app's own details page.
                intent.data = Uri.parse("package:" + hostContext.packageName)
                hostContext.startActivity(intent)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        fun cancel() = dismiss()
    }

}
