/*
 * Binds a phone number with an SMS code. The data-bound layout calls PhoneBindActions, which
 * checks the input and calls the view model. The view model's LiveData results then start the
 * countdown or close the screen. Every exit finishes the activity and passes a Boolean to
 * resultCallback: true after binding, and false on cancel or back.
 */
package com.gallalor.verify.yidun.fragment

import android.os.Bundle
import android.text.TextUtils
import androidx.activity.OnBackPressedCallback
import com.gallalor.common.utils.ToastUtils
import com.gallalor.mvvm.base.BaseDbFragment
import com.gallalor.verify.databinding.FragmentSmsVerificationBinding
import com.gallalor.verify.yidun.CodeTimer
import com.gallalor.verify.yidun.viewmodel.SMSVerificationViewModel
import unnamed.PhoneValidator
import unnamed.ResourceIdUtils

/**
 * 短信验证码绑定手机号页面
 */
class SMSVerificationFragment :
    BaseDbFragment<SMSVerificationViewModel, FragmentSmsVerificationBinding>() {

    /**
     * 倒计时
     */
    private var codeTimer: CodeTimer? = null

    private var resultCallback: ((Boolean) -> Unit) = {}

    /**
     * Set only when a code request passes validation, so submitBinding binds this number even if
     * the edit text changes afterwards.
     */
    private var phoneNumber: String = ""

    companion object {}

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.setProxy(PhoneBindActions())
        mDatabind.setViewModel(mViewModel)
        ResourceIdUtils.initStatusBar(activity)
        ResourceIdUtils.initNavigationBar(activity)
        // Bound to sendCodeView with a count of 60, and started only when the view model reports
        // the code was sent.
        codeTimer = CodeTimer(mDatabind.sendCodeView, 60)
        mDatabind.cancelView.setOnClickListener {
            activity?.finish()
            resultCallback.invoke(false)
        }
        // This fragment is the lifecycle owner, so the callback is removed with it, and back acts
        // exactly like cancel.
        mActivity.onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                activity?.finish()
                resultCallback.invoke(false)
            }
        })
    }

    override fun createObserver() {
        mViewModel.phoneBindResult()
            .observe(
                viewLifecycleOwner,
            ) { _: Boolean? ->
                if (isDetachedOrFinished) return@observe
                // The observed value is ignored, so any emission is treated as a successful
                // binding.
                activity?.finish()
                ToastUtils.showToast("绑定手机号成功")
                resultCallback.invoke(true)
            }
        mViewModel.codeSentResult().observe(
            viewLifecycleOwner,
        ) { isSent: Boolean ->
            if (isDetachedOrFinished) return@observe
            if (isSent) {
                codeTimer?.start()
            }
        }
    }

    /**
     * 页面销毁时需要释放倒计时
     */
    override fun onDestroyView() {
        // Cancelled before super so the countdown attached to sendCodeView does not outlive the
        // view.
        codeTimer?.cancel()
        super.onDestroyView()
    }

    /**
     * 重写onSaveInstanceState 避免重启后崩溃(防止在activity重启后fragment错乱，清空保存的状态)
     */
    override fun onSaveInstanceState(outState: Bundle) {
        runCatching {
            outState.clear()
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * 绑定手机号相关点击事件处理
     */
    inner class PhoneBindActions {

        fun requestSmsCode(){
            if (!PhoneValidator.validator.isPhoneNumber(mDatabind.phoneEdit.text.toString())) {
                ToastUtils.showToast("请输入正确的手机号")
            } else {
                phoneNumber = mDatabind.phoneEdit.text.toString()
                mViewModel.sendCode(phoneNumber)
            }
        }

        fun submitBinding(){
            // This also fails when no code was ever requested, because phoneNumber stays empty
            // until requestSmsCode accepts a number.
            if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(mDatabind.codeEdit.text.toString())) {
                ToastUtils.showToast("请填写完整信息")
            } else {
                mViewModel.bindPhone(phoneNumber,mDatabind.codeEdit.text.toString())
            }
        }

    }

}
