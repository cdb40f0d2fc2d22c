/*
 * Uploads a byte array to a Tencent COS bucket using temporary credentials fetched from a
 * configured auth URL. asyncPutFile starts a coroutine that calls initCosService, which downloads
 * a JSON document, stores its bucket and region in shared object state and builds a CosXmlService.
 * putObject then sends a PutObjectRequest to that bucket and passes the object key, or an empty
 * string when setup or upload fails, to the caller's callback on the main dispatcher. Setup must
 * run before putObject because the request reads the bucket written during setup.
 */
package com.gallalor.ai.music.oss

import com.gallalor.common.app.App
import com.gallalor.common.model.AppConfigModel
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import com.tencent.qcloud.core.common.QCloudClientException
import com.tencent.qcloud.core.util.IOUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import unnamed.Logger
import java.net.HttpURLConnection
import java.net.URL

object AudioTxOssUtils {


    private fun getContext(): App {
        return App.instance
    }

    /**
     * Replaced on every initCosService call and returned from it; stays null when setup fails
     * after the reset below.
     */
    private var cosService: CosXmlService? = null

    /**
     * Written by initCosService from the auth response and read by putObject, so an upload uses
     * the bucket from the most recent setup.
     */
    private var bucket: String = ""
    private var region: String = ""


    private fun fetchText(url: String): String {
        var result = ""
        try {
            val connection: HttpURLConnection =
                URL(url).openConnection() as HttpURLConnection
            // Only the connect timeout is set; any exception, including an error status that makes
            // inputStream throw, is printed and yields an empty string.
            connection.connectTimeout = 10000
            val response: String? = IOUtils.toString(connection.inputStream)
            if (response != null) {
                result = response
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 静态临时密钥调用方式：初始化服务
     */
    @Synchronized
    fun initCosService(): CosXmlService? {
        try {
            logError("stsServer = ${getAuthUrl()}")
            // Returning here leaves any previously built cosService in place, while the returns
            // after the reset leave it null.
            if (getAuthUrl().isEmpty()) {
                return null
            }
            cosService = null
            val jsonString: String = fetchText(getAuthUrl())
            if (jsonString.isEmpty()) {
                return null
            }
            val json = JSONObject(jsonString)
            // getString throws JSONException when a key is absent; the catch below then returns
            // the null set at the reset, as it also does for a missing tmpSecretId, tmpSecretKey,
            // sessionToken or expiredTime.
            if (json.getString("bucket").isNullOrEmpty()) {
                return null
            }
            if (json.getString("region").isNullOrEmpty()) {
                return null
            }
            bucket = json.getString("bucket")
            region = json.getString("region")

            val builder = CosXmlServiceConfig.Builder()
            builder.setConnectionTimeout(15000) //设置连接超时时间，单位毫秒
            builder.setSocketTimeout(15000) //设置socket超时时间，单位毫秒
            builder.setRegion(region)
            builder.isHttps(true)
            val serviceConfig = builder.builder()

            val tmp_secret_id = json.getString("tmpSecretId")
            val tmp_secret_key = json.getString("tmpSecretKey")
            val session_token = json.getString("sessionToken")
            val expired_time = json.getLong("expiredTime")

            var credentialProvider: BasicLifecycleCredentialProvider? = null
            // If any of the three values is blank, the service is still built, but with a null
            // credential provider.
            if (tmp_secret_id.isNotBlank() && tmp_secret_key.isNotBlank() && session_token.isNotBlank()) {
                credentialProvider = TempCredentialProvider(
                    tmp_secret_id,
                    tmp_secret_key,
                    session_token,
                    expired_time
                )
            }
            cosService = CosXmlService(getContext(), serviceConfig, credentialProvider)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return cosService
    }

    private fun putObject(
        service: CosXmlService,
        file: String,
        data: ByteArray,
        action: (url: String) -> Unit
    ) {
        // An empty key or empty data skips the request and reports an empty string on the calling
        // thread.
        if (file.isEmpty()) {
            logError("file is Null")
            action.invoke("")
            return
        }
        if (data.isEmpty()) {
            logError("data is empty")
            action.invoke("")
            return
        }
        val putObjectRequest = PutObjectRequest(
            bucket,
            file,
            data
        )
        putObjectRequest.setProgressListener { progress, max ->
            logProgress(
                progress,
                max
            )
        }
        service.putObjectAsync(putObjectRequest, object : CosXmlResultListener {
            override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
                logInfo("upload success")
                // The callback receives the object key passed in as file, not a full download URL.
                action.invoke(file)
            }

            override fun onFail(
                request: CosXmlRequest,
                clientException: CosXmlClientException?,
                serviceException: CosXmlServiceException?
            ) {
                logInfo("upload fail")
                clientException?.printStackTrace()
                serviceException?.printStackTrace()
                action.invoke("")
            }
        })
    }


    fun asyncPutFile(
        obj: String,
        data: ByteArray,
        action: (url: String) -> Unit
    ) {
        // The fetch and setup run off the main thread; each upload repeats the credential fetch,
        // and @Synchronized serializes concurrent setups.
        GlobalScope.launch {
            val service = initCosService()
            if (service != null) {
                putObject(service, obj, data) { url ->
                    GlobalScope.launch(Dispatchers.Main) {
                        action.invoke(url)
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    action.invoke("")
                }
            }
        }
    }


    private fun getAuthUrl(): String {
        // A null oss_auth_url becomes an empty string, which makes initCosService return null.
        return AppConfigModel.mAppConfigBean.oss_auth_url ?: ""
    }


    private fun logProgress(progress: Long, max: Long) {
        logInfo("currentSize: $progress totalSize: $max")
    }

    private fun logInfo(msg: String) {
        Logger.i("AudioTxOssUtils", msg)
    }

    private fun logError(msg: String) {
        Logger.e("AudioTxOssUtils", msg)
    }

    /**
     * Wraps one auth response's temporary credentials; fetchNewCredentials returns the same values
     * on every call, so new credentials come only from calling initCosService again.
     */
    class TempCredentialProvider(
        private val secretId: String,
        private val secretKey: String,
        private val sessionToken: String,
        private val expiredTime: Long
    ) : BasicLifecycleCredentialProvider() {
        /**
         * Builds session credentials from the temporary key, token and expiry time.
         *
         * @return the new fetched credentials.
         */
        @Throws(QCloudClientException::class)
        override fun fetchNewCredentials(): QCloudLifecycleCredentials {
            return SessionQCloudCredentials(
                secretId,
                secretKey,
                sessionToken,
                expiredTime
            )
        }
    }
}
