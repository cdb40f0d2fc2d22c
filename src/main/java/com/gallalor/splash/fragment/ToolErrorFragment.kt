/*
 * Error page whose text comes from a companion string set through setErrorMessage before the page
 * is shown. When that string is null or empty, the page shows a default message with UserManager's
 * error code instead. The layout is bound to this fragment, so it reaches clickBtn and loading.
 * clickBtn shows loading, waits one to six seconds, then shows a failure toast and clears loading.
 */
package com.gallalor.splash.fragment

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.gallalor.common.helper.ToastHelper
import com.gallalor.mvvm.base.BaseDbFragment
import com.gallalor.splash.databinding.FragmentErrorPageBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.ResourceIdUtils
import unnamed.UserManager
import kotlin.random.Random

class ToolErrorFragment : BaseDbFragment<BaseViewModel,FragmentErrorPageBinding>() {

    companion object{

        /**
         * Lives in the companion, so every instance shares it. It is read only in initView, so a
         * value set later does not change a page already showing.
         */
        private var errorMessage:String? = ""

        fun setErrorMessage(message:String?){

            errorMessage = message

        }
    }



    /**
     * True from a click until the delay in clickBtn ends; starts false.
     */
    val loading = MutableLiveData(false)


    override fun initView(savedInstanceState: Bundle?) {
        ResourceIdUtils.init(mActivity)
        mDatabind.also {
            // 声明 DataBinding 界面，或者其他方法初始化
            it.setFragment(this)
            // Null and "" both pick the default message with the error code.
            mDatabind.messageText.text = if(errorMessage.isNullOrEmpty()) "稍等片刻，请刷新重试，错误码：${UserManager.getInstance().getErrorCode()}" else errorMessage ?: ""
        }
    }


    fun clickBtn(){
        loading.value = true
        lifecycleScope.launch {
            // nextLong(5000) spans 0..4999, so the delay is 1000..5999 ms.
            val  delayTime = Random(System.currentTimeMillis()).nextLong(5000) + 1000
            delay(delayTime)

            // If the fragment is gone after the wait, this returns without a toast and leaves
            // loading true.
            if(isDetachedOrFinished()){
                return@launch
            }

            ToastHelper.showToast("刷新失败，稍后重试")
            loading.value = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
