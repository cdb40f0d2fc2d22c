/*
 * Each operation calls VerifyUtils with a callback. On success it posts true to its LiveData,
 * which the screen observes through the read-only getters. On failure it shows the returned
 * message as a toast and leaves the LiveData untouched.
 */
package com.gallalor.verify.yidun.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gallalor.common.utils.ToastUtils
import com.gallalor.verify.VerifyUtils
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/** 短信验证码绑定手机号：发送验证码、校验并绑定。 */
class SMSVerificationViewModel : BaseViewModel() {

    private val codeSent = MutableLiveData<Boolean>()
    private val phoneBind = MutableLiveData<Boolean>()

    fun codeSentResult(): LiveData<Boolean> = codeSent

    fun phoneBindResult(): LiveData<Boolean> = phoneBind

    fun sendCode(phone: String) {
        // The callback assigns value directly, which LiveData allows only on the main thread.
        VerifyUtils.sendVerifyCode(phone) { (success, msg) ->
            if (success) codeSent.value = true else ToastUtils.showToast(msg)
        }
    }

    fun bindPhone(phone: String, code: String) {
        VerifyUtils.verifyCode(phone, code) { (success, msg) ->
            if (success) phoneBind.value = true else ToastUtils.showToast(msg)
        }
    }
}
