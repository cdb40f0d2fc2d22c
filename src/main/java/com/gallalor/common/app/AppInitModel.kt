/*
 * Loads the app configuration, first fetching the OAID device identifier if it is not known yet.
 * initAppConfig uses the volatile loading flag to drop calls while a load is running. When oaid is
 * still null, it calls initOAID. On Android 9 and above, that method waits for the certificate in
 * AndroidAppViewModel.appCertificate, then runs OaidHelper and calls appConfigModel.loadData from
 * the callback. AppConfigModel reports back through onSuccess or onFail, which clear loading and
 * post the result to appConfigLiveData.
 */
package com.gallalor.common.app

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.gallalor.common.bean.AppConfigBean
import com.gallalor.common.event.EmptyPageEvent
import com.gallalor.common.model.AndroidAppViewModel
import com.gallalor.common.model.AppConfigModel
import com.umeng.commonsdk.UMConfigure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import unnamed.AppCertUtil
import unnamed.AppConfigListener
import unnamed.Logger
import unnamed.MmkvStore
import unnamed.OaidHelper

object AppInitModel : AppConfigListener {

    private val TAG = "AppInitModel"

    /**
     * Created on first use; coroutines launched here run the OAID callbacks on the main thread.
     */
    private val mainScope: CoroutineScope by lazy {
        MainScope()
    }
    /**
     * Passes this object as the listener, so loadData results come back through onSuccess and
     * onFail below.
     */
    private val appConfigModel: AppConfigModel by lazy {
        AppConfigModel(this)
    }

    @Volatile
    private var loading = false
    /**
     * Set just before each loadData call so the listener callbacks can log the elapsed
     * milliseconds.
     */
    private var startTime = 0L

    /**
     * Stays null until an OaidHelper callback runs, becomes an empty string on failure, and is
     * only set here. Below Android 9 it stays null, so each initAppConfig call goes through
     * initOAID again.
     */
    var oaid: String? = null
        private set

    /**
     * Holds the config bean (null on failure), the result code, and the message (empty when null).
     */
    val appConfigLiveData = MutableLiveData<Triple<AppConfigBean?, Int, String>>()

    val oaidLiveData = MutableLiveData<String>()

    private fun startOaid(
        context: Context,
        printCert: Boolean,
        cert: String,
        callback: (String) -> Unit
    ) {
        if (printCert) Log.d(TAG, "oaid appCert = ${AppCertUtil.format(cert)}")
        // The second init argument is the stored KEY_IS_PASS_TRIAL flag, false when absent.
        OaidHelper(cert, object : OaidHelper.OaidCallback {

            private var finished = false

            override fun onIdsValid(id: String) {
                oaid = id
                // postValue can be called from any thread; observers get the value later on the
                // main thread.
                oaidLiveData.postValue(oaid)
                logError("oaid = $id")
                // The finished flag lets only the first result reach the callback and post
                // EmptyPageEvent; it is set before the launch, so a second quick report cannot
                // launch again.
                if (!finished) {
                    finished = true
                    mainScope.launch {
                        callback.invoke(id)
                        logError("获取oaid成功")
                        EventBus.getDefault().post(EmptyPageEvent())
                    }
                }
            }

            override fun onIdsInValid() {
                oaid = ""
                oaidLiveData.postValue("")
                if (!finished) {
                    finished = true
                    mainScope.launch {
                        callback.invoke("")
                        logError("获取oaid失败")
                        EventBus.getDefault().post(EmptyPageEvent())
                    }
                }
            }

        }).init(
            context.applicationContext,
            MmkvStore.getBoolean("KEY_IS_PASS_TRIAL", false)
        )
    }

    /**
     * Runs alongside initOAID; its result is only logged and does not gate loading.
     */
    private fun requestOaid(context: Context) {
        UMConfigure.getOaid(context) { s ->
            onOaidReady(s)
        }
    }

    private fun onOaidReady(s: String) {
        // This logs the value s passed in; it does not set the field oaid.
        logError("友盟oaid = $s")
    }

    private fun logError(s: String?) {
        Log.e(TAG, s.toString())
    }

    /**
     * 初始化OAID
     *
     * @param overCallback 获取结束后回调，失败时传入空字符串
     */
    fun initOAID(context: Context, printCert: Boolean, overCallback: (String) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            AndroidAppViewModel.appCertificate.value?.also {
                startOaid(context, printCert, it, overCallback)
            } ?: kotlin.run {
                //支持android 9或以上 且当前不存在证书 就监听lib初始化事件
                AndroidAppViewModel.appCertificate.observeForever(object : Observer<String?> {
                    override fun onChanged(t: String?) {
                        // Removing the observer first makes it one-shot, so later certificate
                        // changes do not start OaidHelper again.
                        AndroidAppViewModel.appCertificate.removeObserver(this)
                        startOaid(context, printCert, t ?: "", overCallback)
                    }
                })
            }
        } else {
            // Below Android 9 no lookup is attempted, and the callback gets an empty string at
            // once.
            oaidLiveData.postValue("")
            overCallback.invoke("")
        }
    }


    fun initAppConfig(context: Context, printCert: Boolean) {
        // loading is cleared only in onSuccess or onFail, so calls made while a load is in flight
        // are ignored.
        if (loading) {
            return
        }
        loading = true
        if (oaid == null) {
            initOAID(context, printCert) {
                startTime = System.currentTimeMillis()
                Logger.i(TAG, "init appConfig start")
                appConfigModel.loadData()
            }
            requestOaid(context)
        } else {
            startTime = System.currentTimeMillis()
            Logger.i(TAG, "init appConfig start")
            appConfigModel.loadData()
        }
    }

    override fun onSuccess(code: Int, msg: String?) {
        Logger.i(TAG, "init appConfig over true ${System.currentTimeMillis() - startTime}ms")
        loading = false
        logError("appConfig onSuccess $code $msg")
        // Reads the bean from AppConfigModel's companion rather than from the instance.
        appConfigLiveData.postValue(Triple(AppConfigModel.mAppConfigBean, code, msg ?: ""))
    }

    override fun onFail(code: Int, msg: String?) {
        Logger.i(TAG, "init appConfig over false ${System.currentTimeMillis() - startTime}ms")
        loading = false
        logError("appConfig onFail $code $msg")
        appConfigLiveData.postValue(Triple(null, code, msg ?: ""))
    }
}
