/*
 * Asks the server once whether the app has passed review and fetches a certificate, then publishes
 * both through LiveData. checkAppState builds the request URL and switches to IO. It downloads
 * JSON, or uses the cached copy when the download is empty, then parses it and caches it again
 * when parsing succeeds. Next it takes the certificate from cache or downloads it, stores the
 * review flag in MmkvStore and posts all three values. obtainStringData is the shared download
 * helper; it turns every failure into an empty string.
 */
package com.gallalor.common.model

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.gallalor.common.ServerConfig
import com.gallalor.common.app.App
import com.gallalor.common.bean.AppEnterBean
import com.gallalor.common.utils.AppConfigCacheManager
import com.gallalor.http.HttpAppConfig
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Logger
import unnamed.MmkvStore
import unnamed.StreamUtils
import unnamed.UserManager

object AndroidAppViewModel {

    const val KEY_IS_PASS_TRIAL = "KEY_IS_PASS_TRIAL"

    private val mainScope by lazy { MainScope() }

    /**
     * These start null, meaning not yet loaded, and checkAppState fills them with postValue from
     * the IO thread.
     */
    val appEnterBean = MutableLiveData<AppEnterBean?>()
    val appCertificate = MutableLiveData<String?>()
    val isPassTrialLiveData = MutableLiveData<Boolean?>()
    val isTTLiveData = MutableLiveData<Boolean?>()


    /**
     * Reads the body as text and returns "" on any exception or null read. Only the connect
     * timeout is set, 3000 ms unless given.
     */
    suspend fun obtainStringData(url: String, connectTimeout: Int = 3 * 1000) =
        try {
            val openConnection = URL(url).openConnection()
            val httpURLConnection = openConnection as HttpURLConnection
            httpURLConnection.connectTimeout = connectTimeout
            StreamUtils.readToString(httpURLConnection.inputStream) ?: ""
        } catch (ex: Exception) {
            ex.printStackTrace()
            ""
        }

    fun checkAppState() {
        // Once a result has been posted, later calls return at once.
        if (null != isPassTrialLiveData.value) {
            return
        }

        val uid = UserManager.instance.uid
        // With an empty uid the query carries only app_id and channel; otherwise "&uid=<uid>" is
        // appended.
        val url = ("${ServerConfig.baseUrl}Index/appIsOverReview" +
                "?app_id=${HttpAppConfig.appId}&channel=${App.mApp.channel}" +
                (if (TextUtils.isEmpty(uid)) "" else "&uid=" + uid))

        mainScope.launch {
            var isPassTrial = false // 是否过审
            var isTT = false // 是否TT渠道
            withContext(Dispatchers.IO) {
                var json: String = obtainStringData(url)
                if (TextUtils.isEmpty(json)) {
                    json = AppConfigCacheManager.getOverReviewCache() ?: ""
                }
                Logger.d("AndroidAppViewModel", "" + json)
                val bean: AppEnterBean? = try {
                    Gson().fromJson(json, AppEnterBean::class.java)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    null
                }

                try {
                    // The defaults differ. Missing data counts as not passed, while missing is_tt
                    // counts as the TT channel.
                    isPassTrial = bean?.data ?: false
                    isTT = bean?.list?.is_tt ?: true
                    // Only JSON that parses is written back to the cache, so a failed parse never
                    // replaces the stored copy.
                    bean?.let {
                        appEnterBean.postValue(it)
                        AppConfigCacheManager.setOverReviewCache(json)
                    }
                } catch (e: Throwable) {
                    isPassTrial = false
                    isTT = false
                }

                var certificate: String? = ""
                try {
                    var cachedCertificate = AppConfigCacheManager.getCertificateData()
                    // The certificate is downloaded when there is no uid or no cached value.
                    // Otherwise the cached value is used.
                    cachedCertificate = if (TextUtils.isEmpty(UserManager.instance.uid) ||
                        TextUtils.isEmpty(cachedCertificate)
                    ) {
                        val asyncCert = async {
                            // A missing certificate URL makes the download fail, which returns "".
                            val certificateUrl = bean?.list?.certificate ?: ""
                            obtainStringData(certificateUrl, 2000)
                        }

                        val result = asyncCert.await()
                        if (!TextUtils.isEmpty(result)) {
                            AppConfigCacheManager.setCertificateData(result)
                        }

                        // An empty download falls back to the cache, which may itself be empty.
                        if (TextUtils.isEmpty(result)) {
                            AppConfigCacheManager.getCertificateData()
                        } else {
                            result
                        }
                    } else {
                        cachedCertificate
                    }

                    certificate = cachedCertificate
                    Logger.d("AndroidAppViewModel", "certificate $certificate")
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                // The flag is persisted before the LiveData values are posted.
                MmkvStore.putBoolean(KEY_IS_PASS_TRIAL, isPassTrial)

                isPassTrialLiveData.postValue(isPassTrial)
                isTTLiveData.postValue(isTT)
                appCertificate.postValue(certificate ?: "")
            }
        }
    }
}
