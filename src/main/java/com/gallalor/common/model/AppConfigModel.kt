/*
 * Fetches the app configuration through a YiDunApi request and applies it to shared state.
 * loadData logs an analytics event and starts the request with this model as callback. On success,
 * resetAppConfigInfo stores the bean as JSON in MmkvStore. It then decrypts three fields to
 * configure HttpAppConfig and copies user and feature values into AppConfig, UserManager and
 * MmkvStore. On failure, the three encrypted fields saved on an earlier run go through the same
 * decryption path. Either outcome posts a Boolean to appConfigUpdate and then calls the optional
 * listener.
 */
package com.gallalor.common.model

import android.os.Build
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.gallalor.ai.music.shortcut.AiMusicShortcutUtils
import com.gallalor.common.AppConfig
import com.gallalor.common.app.App
import com.gallalor.common.bean.AppConfigBean
import com.gallalor.common.bean.AppTencentBaiduListBean
import com.gallalor.http.HttpAppConfig
import com.google.gson.Gson

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import unnamed.AppConfigListener
import unnamed.CryptoUtil
import unnamed.Analytics
import unnamed.Logger
import unnamed.MmkvStore
import unnamed.UserManager
import unnamed.YiDunApi

class AppConfigModel(private val mListener: AppConfigListener?) :
    YiDunApi.Callback2<AppConfigBean> {

    /**
     * The request object is created on the first loadData call and reused by later calls.
     */
    private val mQdRequest by lazy { YiDunApi() }

    fun loadData() {
        Analytics.getInstance()
            .onEvent(App.instance.applicationContext, "count_app_config")

        // Passing this as the callback means the result arrives in onSuccess or onFailed below.
        mQdRequest.request(AppConfig.requestKey, this)
    }

    override fun onFailed(serverError: Boolean, errCode: Int, errMsg: String) {

        // An errCode of -1 is not sent to analytics; any other code is reported as code and
        // message joined by a space, for example 500 and "x" give "500 x".
        if (errCode != -1) {
            Analytics.getInstance().onEventWithValue(
                App
                    .instance.applicationContext,
                "count_app_config_fail",
                "$errCode $errMsg"
            )
        }

        // Falls back to the encrypted values that save stored after an earlier config. If none
        // were stored, the empty strings make update do nothing.
        try {
            val label = MmkvStore.getString("poiuythm", "")
            val value = MmkvStore.getString("zxcvbgrew", "")
            val text = MmkvStore.getString("mnbvhuiop", "")
            update(label, value, text)
        } catch (th: Throwable) {
        }
        // Any exception from the fallback is discarded, so observers still get false and the
        // listener is still notified.
        appConfigUpdate.postValue(false)
        mListener?.onFail(errCode, errMsg)
    }

    override fun onSuccess(data: AppConfigBean?, status: Int, msg: String) {
        Analytics.getInstance()
            .onEvent(App.instance.applicationContext, "count_app_config_success")
        // A null bean skips all applying, but the model still posts true and reports success.
        data?.let {
            resetAppConfigInfo(it)
            // App shortcuts are only created on API 25 and above; a missing list is passed as
            // empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) AiMusicShortcutUtils.createShortcut(App.instance, it.ai_yy_shortcut ?: emptyList())
        }
        appConfigUpdate.postValue(true)
        mListener?.onSuccess(status, msg)
    }


    companion object {
        /**
         * Starts with isNewConfig false; it becomes true only after resetAppConfigInfo has applied a
         * server config.
         */
        @JvmField
        var mAppConfigBean = AppConfigBean().apply {
            isNewConfig = false
        }

        /**
         * Receives true after a successful request and false after a failed one; postValue
         * delivers it to observers on the main thread.
         */
        @JvmField
        val appConfigUpdate = MutableLiveData<Boolean>()

        /**
         * Reads mAppConfigBean, so it must run after resetAppConfigInfo has assigned the new bean
         * and updated the current uid.
         */
        private fun resetSaveData() {
            val data = mAppConfigBean.user_data

            //读取储存的uid
            val lastUid = MmkvStore.getString("KEY_LAST_UID", "")
            //当前使用的uid
            val uid = UserManager.getInstance().currentId

            // Writes only for users marked is_new == 1 whose stored uid is empty or different. For
            // example, stored "a" with current "b" writes "b", while stored "b" leaves it
            // unchanged.
            if (data != null && data.`is_new` == 1 && (TextUtils.isEmpty(lastUid) || !TextUtils.equals(
                    uid,
                    lastUid
                ))
            ) {
                // 储存当前uid
                MmkvStore.putString("KEY_LAST_UID", uid)
            }
        }

        /**
         * 保存三段加密配置参数
         */
        private fun save(data: AppConfigBean) {
            val label = data.poiuythm
            val value = data.zxcvbgrew
            val text = data.mnbvhuiop

            // All three values must be non-empty, so a partial set never overwrites a complete set
            // saved earlier.
            if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(value) && !TextUtils.isEmpty(text)) {
                MmkvStore.putString("poiuythm", label ?: "")
                MmkvStore.putString("zxcvbgrew", value ?: "")
                MmkvStore.putString("mnbvhuiop", text ?: "")
            }
        }


        /**
         * Decrypts text using value and label, parses the result as JSON, and configures
         * HttpAppConfig slots "2" and "3". Input with any empty part is ignored.
         */
        private fun update(label: String?, value: String?, text: String?) {
            if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(value) && !TextUtils.isEmpty(text)) {

                val unPackString = CryptoUtil.decrypt(
                    text,
                    value,
                    label,
                )
                // An empty decryption result returns before HttpAppConfig is touched, so its
                // current settings stay in place.
                if (TextUtils.isEmpty(unPackString)) {
                    return
                }
                val appConfig = Gson().fromJson<AppTencentBaiduListBean>(
                    unPackString,
                    AppTencentBaiduListBean::class.java
                )

                val primaryConfig = appConfig.qwertypoiu
                // A present entry configures slot "2" with its six fields; an absent one resets
                // that slot.
                if (primaryConfig != null) {
                    HttpAppConfig.getInstance()
                        .configure(
                            primaryConfig.baidu_qweasdzxcrfv,
                            primaryConfig.tencent_poiulkjhmnb,
                            primaryConfig.tyuighjkbnm,
                            primaryConfig.poiuytrewqasdf,
                            primaryConfig.lkjhgfdsasdf,
                            primaryConfig.mnbvzxcasd,
                            "2"
                        )
                } else {
                    HttpAppConfig.getInstance().reset(null, "2")
                }
                val secondaryConfig = appConfig.asdfglkjh
                // Slot "3" follows the same rule, with the second entry.
                if (secondaryConfig != null) {
                    HttpAppConfig.getInstance()
                        .configure(
                            secondaryConfig.baidu_qweasdzxcrfv,
                            secondaryConfig.tencent_poiulkjhmnb,
                            secondaryConfig.tyuighjkbnm,
                            secondaryConfig.poiuytrewqasdf,
                            secondaryConfig.lkjhgfdsasdf,
                            secondaryConfig.mnbvzxcasd,
                            "3"
                        )
                } else {
                    HttpAppConfig.getInstance().reset(null, "3")
                }
            }
        }

        /**
         * 清理
         */
        fun clearAppConfigInfo() {
            // Only the persisted JSON is cleared; the in-memory mAppConfigBean keeps its current
            // value.
            MmkvStore.putString("KEY_APP_CONFIG_INFO", "")
        }

        @JvmStatic
        fun resetAppConfigInfo(data: AppConfigBean) {
            //做一些特殊操作
            try {
                val appInfo = Gson().toJson(data)

                //储存
                MmkvStore.putString("KEY_APP_CONFIG_INFO", appInfo)

                // nhtyujm only controls whether the fields are persisted for later failures;
                // decryption below runs either way.
                if (data.nhtyujm) {
                    save(data)
                }

                val label = data.poiuythm ?: ""
                val value = data.zxcvbgrew ?: ""
                val text = data.mnbvhuiop ?: ""
                update(label, value, text)
            } catch (th: Throwable) {
            }

            // This runs in its own try, so a failure while storing or decrypting does not stop the
            // steps that follow.
            try {
                // Blank values keep the previously set WeChat ids.
                if (!TextUtils.isEmpty(data.wx_appid)) {
                    AppConfig.wxAppId = data.wx_appid
                }
                if (!TextUtils.isEmpty(data.wx_appsecret)) {
                    AppConfig.wxAppSecret = data.wx_appsecret
                }
            } catch (th: Throwable) {
            }

            val userData = data.user_data
            // The uid is set before resetSaveData, which compares UserManager's current id with
            // the stored one.
            if (userData != null && !TextUtils.isEmpty(userData.uid)) {
                //储存uid
                UserManager.getInstance().currentId = userData.uid
            }

            if (userData != null && !TextUtils.isEmpty(userData.wxOpenId)) {
                //储存WxOpenId
                MmkvStore.putString("KEY_WX_OPEN_ID", userData.wxOpenId ?: "")
            }

            //覆盖appconfig的实体类
            mAppConfigBean = data

            //更新易盾的key
            if (!TextUtils.isEmpty(data.yidun_oneclick_businessid)) {
                // This reads from mAppConfigBean, which by this point already refers to data.
                AppConfig.yidunBusinessId = mAppConfigBean.yidun_oneclick_businessid
            }

            //直接进入主页面的开关 0 关闭 1生效
            val tool_switch = data.tool_switch
            // Values other than 0 and 1 leave the stored KEY_TO_MAIN_ACTIVITY unchanged.
            when (tool_switch) {
                0 -> {
                    MmkvStore.putInt("KEY_TO_MAIN_ACTIVITY", 0)
                }
                1 -> {
                    MmkvStore.putInt("KEY_TO_MAIN_ACTIVITY", 1)
                }
            }

            Logger.debug("AppConfigModel", "YiDun verify phone key = ${mAppConfigBean.yidun_oneclick_businessid}")

            if (userData != null) {
                val isOldUser = userData.`is_old`

                //记录用户是不是老用户
                MmkvStore.putBoolean("KEY_IS_OLD_USER", isOldUser)

                // An empty gold value keeps the previously stored amount.
                if (!TextUtils.isEmpty(userData.gold)) {
                    MmkvStore.putString("KEY_USER_GOLD", userData.gold ?: "")
                }

                Logger.debug("AppConfigModel", "isOldUser = $isOldUser")
            }

            //处理当前用户的记录信息
            resetSaveData()

            //标记配置已更新
            mAppConfigBean.isNewConfig = true
        }
    }
}
