/*
 * Adapts a success lambda to YiDunApi.Callback2: success passes only the data on, and failure just
 * shows errMsg in a toast.
 */
package unnamed

import com.gallalor.common.utils.ToastUtils

class ResultCallback<T>( private val onSuccessCallback:(T)->Unit) :YiDunApi.Callback2<T>{
    override fun onFailed(serverError: Boolean, errCode: Int, errMsg: String?) {
        ToastUtils.show(errMsg.toString())
    }

    override fun onSuccess(data: T, status: Int, msg: String?) {
        onSuccessCallback.invoke(data)
    }


}
