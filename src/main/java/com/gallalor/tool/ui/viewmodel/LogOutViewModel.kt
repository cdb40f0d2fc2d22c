/*
 * Holds account-removal page state in LiveData: an agreement flag starting false, a page-loaded
 * flag, and the clear-user request result.
 */
package com.gallalor.tool.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.ResultCallback
import unnamed.UserRepository

class LogOutViewModel : BaseViewModel() {

    val agreementChecked = MutableLiveData(false)
    val pageLoaded = MutableLiveData<Boolean>()
    /**
     * Writable only inside this class; other code only observes it.
     */
    var clearUserResult = MutableLiveData<Any>()
        private set

    fun requestClearUser() {
        UserRepository().clearUser(
            ResultCallback { result: Any? ->
                clearUserResult.value = result
            }
        )
    }
}
