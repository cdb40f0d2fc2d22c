/*
 * Drives the account-cancellation screen. It loads a web page whose URL is stored in MmkvStore,
 * and when the page finishes loading it reveals the agreement toggle and the log-out button.
 * Ticking the agreement enables the button, which opens LogOutTipsDialog. Confirming that dialog
 * calls requestClearUser. Any emission of clearUserResult then shows LogOutSuccessDialog, whose
 * confirm step wipes the stored data and the user, finishes every activity and ends the process.
 */
package com.gallalor.tool.ui.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Process
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.gallalor.common.app.ActivityStack
import com.gallalor.common.model.AppConfigModel
import com.gallalor.mvvm.base.BaseDbFragment
import com.gallalor.tool.R
import com.gallalor.tool.databinding.ToolFragmentLogOutBinding
import com.gallalor.tool.ui.dialog.LogOutSuccessDialog
import com.gallalor.tool.ui.dialog.LogOutTipsDialog
import com.gallalor.tool.ui.viewmodel.LogOutViewModel
import kotlin.system.exitProcess
import unnamed.MmkvStore
import unnamed.ResourceIdUtils
import unnamed.UserManager
import unnamed.WebLoadingListener

class ToolLogOutFragment : BaseDbFragment<LogOutViewModel, ToolFragmentLogOutBinding>(),
    WebLoadingListener {
    override fun createObserver() {
        super.createObserver()
        // The emitted value is ignored, so every emission is treated as success. Without a host
        // activity, no dialog appears.
        mViewModel.clearUserResult.observe(viewLifecycleOwner) {
            val context = activity
            if (context != null) {
                LogOutSuccessDialog(context) {
                    MmkvStore.putBoolean("KEY_SHOW_GUIDE", true)
                    AppConfigModel.mAppConfigBean.isNewConfig = false
                    MmkvStore.clearAll()
                    UserManager.getInstance().clearUser()
                    ActivityStack.getInstance().finishAllActivities()
                    // Each exit call is wrapped separately, so a failure in killProcess still
                    // falls through to exitProcess(0).
                    runCatching {
                        Process.killProcess(Process.myPid())
                    }
                    runCatching {
                        exitProcess(0)
                    }
                }.show()
            }

        }
        // pageLoaded turns true once the page has loaded and reveals the agreement row and the log-out
        // button.
        mViewModel.pageLoaded.observe(viewLifecycleOwner) {
            if (isDetachedOrFinished()) return@observe
            mDatabind.llAgreement.visibility = if (it) View.VISIBLE else View.GONE
            mDatabind.tvLogOut.visibility = if (it) View.VISIBLE else View.GONE
        }
        // agreementChecked mirrors the agreement toggle: the log-out button is enabled only while it is
        // true.
        mViewModel.agreementChecked.observe(viewLifecycleOwner) {
            if (isDetachedOrFinished()) return@observe
            mDatabind.ivAgree.setBackgroundResource(if (it) R.drawable.ic_log_out_select else R.drawable.ic_log_out_normal)
            mDatabind.tvLogOut.setBackgroundResource(if (it) R.drawable.shape_log_out_bg_btn else R.drawable.shape_bg_btn_e0e0e0)
            mDatabind.tvLogOut.isEnabled = it
        }
    }

    override fun initData() {
        super.initData()
        // When nothing is stored under this key, an empty default is passed straight to loadUrl.
        val url = MmkvStore.getString("注销", "")
        mDatabind.webView.loadUrl(url)
        // Registers this fragment so onPageFinished can set pageLoaded, which shows the hidden
        // controls.
        mDatabind.webView.webLoadingListener = this
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.tvLogOut.setOnClickListener {
            // A new ProxyClick is made on each tap. It holds no state and acts only on the
            // fragment's view model.
            ProxyClick().toClearUser()
        }
        mDatabind.ivAgree.setOnClickListener {
            ProxyClick().toggleAgreement()
        }
        activity?.let {
            it.window.statusBarColor = Color.parseColor("#171720")
            ResourceIdUtils.applyStatusBarStyle(
                it
            )
        }

        mDatabind.tvTitle.text = "注销提醒"
        mDatabind.ivBack.setOnClickListener {
            activity?.finish()
        }

    }

    /**
     * This is the only listener callback with behaviour, and each call sets pageLoaded to true.
     * The other callbacks do nothing.
     */
    override fun onPageFinished(webView: WebView?, url: String?) {
        mViewModel.pageLoaded.value = true
    }

    override fun onProgressChanged(webView: WebView?, progress: Int) {

    }

    override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {

    }

    override fun onReceivedTitle(webView: WebView?, title: String?) {

    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {

    }


    inner class ProxyClick {
        fun toggleAgreement() {
            // A null value counts as unchecked, so the first tap sets it to true.
            mViewModel.agreementChecked.value = !(mViewModel.agreementChecked.value == true)
        }

        fun toClearUser() {
            // If the fragment has no activity, the click does nothing.
            activity?.let {
                LogOutTipsDialog(it) {
                   mViewModel.requestClearUser()
                }.show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
