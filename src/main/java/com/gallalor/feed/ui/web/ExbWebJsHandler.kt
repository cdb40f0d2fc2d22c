/*
 * Bridges a web page's JavaScript calls to native login, payment, sharing, media saving, file
 * opening and home-screen widget features. registerAllHandler binds each bridge name to a private
 * handler that receives the page's JSON string and a CallBackFunction. Each handler parses the
 * payload with Gson or JSONObject, calls a native helper, and answers through the callback with a
 * JSON reply, usually a serialized ResultBean or WidgetBean. Asynchronous steps run on one shared
 * main-thread coroutine scope, and most failures become a false result instead of an exception
 * thrown back to the bridge.
 */
package com.gallalor.feed.ui.web

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gallalor.ai.music.AiAndroidWebViewHandler
import com.gallalor.ai.music.widget.ExbWidgetUtils
import com.gallalor.common.AppConfig
import com.gallalor.common.app.App
import com.gallalor.feed.ui.activity.bean.PayInfoBean
import com.gallalor.feed.ui.activity.bean.ResultBean
import com.gallalor.feed.ui.activity.bean.SaveMediaBean
import com.gallalor.feed.ui.activity.bean.VerificationCodeBean
import com.gallalor.feed.ui.activity.bean.WidgetBean
import com.gallalor.feed.ui.activity.bean.WxShareBean
import com.gallalor.feed.ui.utils.AudioSaver
import com.gallalor.feed.ui.utils.VideoSaver
import com.gallalor.pay.PayCallback
import com.gallalor.pay.PayUtils
import com.gallalor.verify.ShareHelper
import com.gallalor.verify.VerifyUtils
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Single shared instance; the scope and Gson below are created on first use and then reused by
 * every WebView that registers here.
 */
object ExbWebJsHandler {

    /**
     * MainScope dispatches on Main, so a launch without a dispatcher still runs on the main
     * thread. Its supervisor job means one failed child coroutine does not cancel the others.
     */
    private val mainScope by lazy {
        MainScope()
    }

    /**
     * Parses incoming payloads and serializes the bean replies for all handlers except
     * handleGetCodeVersion.
     */
    private val gson by lazy {
        Gson()
    }

    /**
     * The activity passed here is captured by the login, pay, share, file and widget closures, so
     * every later call from the page is served in that activity's context.
     */
    fun registerAllHandler(exbWebView: ExbWebView, mActivity: Activity) {

        /**
         * 获取版本码
         */
        exbWebView.registerHandler("getCodeVersion") { data, function ->
            handleGetCodeVersion(data, function)
        }

        /**
         * 获取验证码
         */
        exbWebView.registerHandler("getVerificationCode") { data, function ->
            handleGetVerificationCode(data, function)
        }

        /**
         * 手机号码登录接口
         */
        exbWebView.registerHandler("phoneLogin") { data, function ->
            handlePhoneLogin(data, function)
        }

        /**
         * 微信登录接口
         */
        exbWebView.registerHandler("wxLogin") { data, function ->
            handleWxLogin(mActivity, data, function)
        }

        /**
         * 开始支付接口
         */
        exbWebView.registerHandler("startPay") { data, function ->
            handleStartPay(mActivity, data, function)
        }

        /**
         * 一键登录接口
         */
        VerifyUtils.verifyWithYiDun(mActivity, true) {

        }
        // Just above, VerifyUtils.verifyWithYiDun is called once at registration with true and an
        // empty callback. This is separate from the needVerify = false call made when the page
        // invokes oneClickLogin.
        exbWebView.registerHandler("oneClickLogin") { data, function ->
            handleOneClickLogin(mActivity, data, function)
        }

        // Downloads a remote audio or video file and copies it to shared storage; see
        // handleSaveMediaFile for the full path.
        exbWebView.registerHandler("saveMediaFileToAlbum") { data, function ->
            handleSaveMediaFile(data, function)
        }


        /**
         * 分享到微信
         */
        exbWebView.registerHandler("shareToWx") { data, function ->
            handleShareToWx(mActivity, data, function)
        }

        /**
         * 分享到微信朋友圈
         */
        exbWebView.registerHandler("shareToWxTl") { data, function ->
            handleShareToWxTimeline(mActivity, data, function)
        }

        /**
         * 打开文件接口
         */
        exbWebView.registerHandler("openFile") { data, function ->
            handleOpenFile(mActivity, data, function)
        }

        /**
         * 添加桌面小组件
         */
        exbWebView.registerHandler("addWidget") { data, function ->
            handleAddWidget(mActivity, data, function)
        }

        /**
         * 检查桌面小组件是否已添加
         */
        exbWebView.registerHandler("checkWidget") { data, function ->
            handleCheckWidget(mActivity, data, function)
        }


        /**
         * 是否支持桌面小组件
         */
        exbWebView.registerHandler("isSupportWidget") { data, function ->
            handleIsSupportWidget(mActivity, data, function)
        }

        /** 注册 AI 相关的 JS 接口 */
        AiAndroidWebViewHandler.registerHandler(
            exbWebView = exbWebView,
            context = mActivity,
        )

    }


    /**
     * Reports the WeChat login outcome, and on success also copies the returned code into yid. A
     * throw while starting the login gives ResultBean(false, message).
     */
    private fun handleWxLogin(mActivity: Activity, data: String?, function: CallBackFunction) {
        runCatching {
            VerifyUtils.loginWithWx(activity = mActivity, resultCallback = { isSuccess, cord ->
                ResultBean(isSuccess, cord).run {
                    if (isSuccess) {
                        yid = cord
                    }
                    function.onCallBack(gson.toJson(this))
                }
            })
        }.onFailure {
            it.printStackTrace()
            function.onCallBack(gson.toJson(ResultBean(false, it.message.toString())))
        }
    }

    /**
     * A null payload fails at payBean.id and malformed JSON fails in fromJson; both land in
     * onFailure. A missing payType or sceneId is sent as an empty string.
     */
    private fun handleStartPay(mActivity: Activity, data: String?, function: CallBackFunction) {
        runCatching {
            val payBean = gson.fromJson(data, PayInfoBean::class.java)
            PayUtils.startPay(
                mActivity,
                payBean.id,
                payType = payBean.payType ?: "",
                sceneId = payBean.sceneId ?: "",
                object : PayCallback {

                    override fun onSuccess(msg: String, code: Int) {
                        function.onCallBack(gson.toJson(ResultBean(true, msg)))
                    }

                    override fun onFailure(msg: String, code: Int) {
                        function.onCallBack(
                            gson.toJson(ResultBean(false, msg))
                        )
                    }

                    // A pending payment reaches the page in the same shape as a failure: false
                    // plus the returned message.
                    override fun onPending(msg: String, code: Int) {
                        function.onCallBack(
                            gson.toJson(ResultBean(false, msg))
                        )
                    }

                })

        }.onFailure {
            it.printStackTrace()
            function.onCallBack(gson.toJson(ResultBean(false, it.message.toString())))
        }
    }

    private fun handleShareToWxTimeline(
        mActivity: Activity,
        data: String?,
        function: CallBackFunction
    ) {
        runCatching {
            val bean = gson.fromJson(data, WxShareBean::class.java)
            // runCatching covers only parsing and the launch call. The checks, thumbnail load and
            // share below run later on the main thread and reply through their own callbacks.
            mainScope.launch(Dispatchers.Main) {
                // A null bean, as from an empty payload, or a missing url stops here with a
                // failure reply before any image is fetched.
                if (TextUtils.isEmpty(bean?.url)) {
                    function.onCallBack(gson.toJson(ResultBean(false, "data is empty or null")))
                    return@launch
                }
                // The share starts only after the thumbnail resolves, either to a bitmap or to
                // null.
                fetchThumbnail(mActivity, bean?.img) { thumbBitmap ->
                    ShareHelper.shareToTimeline(
                        App.mApp,
                        bean.url + "&comit=${mActivity.packageName}",
                        bean.title ?: "",
                        bean.desc ?: "",
                        thumbBitmap
                    ) { isSucc, msg ->
                        function.onCallBack(gson.toJson(ResultBean(isSucc, msg)))
                    }
                }
            }
        }.onFailure {
            function.onCallBack(gson.toJson(ResultBean(false, "share to wx is fail")))
        }
    }

    /**
     * Loads url as a bitmap, center-cropped and sized to 240 by 240 pixels, and passes it to
     * onBitmapReady. A null or blank url calls back at once with null, without touching Glide.
     */
    private fun fetchThumbnail(activity: Activity, url: String?, onBitmapReady: (Bitmap?) -> Unit) {
        if (url.isNullOrBlank()) {
            onBitmapReady(null)
            return
        }
        Glide.with(activity).asBitmap()
            .apply(RequestOptions().centerCrop().override(240, 240)).load(url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap, transition: Transition<in Bitmap>?
                ) {
                    onBitmapReady(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // A thumbnail that fails to load leaves the share without one, as with no thumbnail URL.
                    onBitmapReady(null)
                }
            })
    }

    /**
     * Runs verification with needVerify set to false. From the callback's Triple, first is the
     * success flag and second becomes the third ResultBean argument. third becomes the message
     * through toString, so a null gives "null"; on success, third is also copied into yid.
     */
    private fun handleOneClickLogin(
        mActivity: Activity,
        data: String?,
        function: CallBackFunction
    ) {
        runCatching {
            VerifyUtils.verifyWithYiDun(mActivity, needVerify = false, resultCallback = { result ->
                ResultBean(result.first, result.third.toString(), result.second).run {
                    if (result.first) {
                        yid = result.third
                    }
                    function.onCallBack(gson.toJson(this))
                }
            })
        }.onFailure {
            it.printStackTrace()
            function.onCallBack(gson.toJson(ResultBean(false, it.message.toString())))
        }
    }

    /**
     * Type 1, 2 and 3 check the 2x2, 4x1 and 4x2 widgets; for example, {"type":2} checks 4x1, and
     * any other type reports false. The first WidgetBean value says whether the check ran. A null
     * or non-JSON payload, a missing type key, or an activity that is not an AppCompatActivity all
     * give WidgetBean(false, false).
     */
    private fun handleCheckWidget(mActivity: Activity, data: String?, function: CallBackFunction) {
        mainScope.launch {
            runCatching {
                val widgetBean = JSONObject(data ?: "")
                val type = widgetBean.getInt("type")
                val isAdd = when (type) {
                    1 -> ExbWidgetUtils.isWidgetAdded(
                        mActivity as AppCompatActivity,
                        ExbWidgetUtils.EXTRA_TYPE_WIDGET_2X2
                    )

                    2 -> ExbWidgetUtils.isWidgetAdded(
                        mActivity as AppCompatActivity,
                        ExbWidgetUtils.EXTRA_TYPE_WIDGET_4X1
                    )

                    3 -> ExbWidgetUtils.isWidgetAdded(
                        mActivity as AppCompatActivity,
                        ExbWidgetUtils.EXTRA_TYPE_WIDGET_4X2
                    )

                    else -> false
                }
                function.onCallBack(gson.toJson(WidgetBean(true, isAdd)))
            }.onFailure {
                function.onCallBack(gson.toJson(WidgetBean(false, false)))
            }
        }
    }

    /**
     * Checks the SMS code against the phone number, sending empty strings for missing fields. The
     * callback pair gives the success flag and a value used as the message and, on success, as
     * yid.
     */
    private fun handlePhoneLogin(data: String?, function: CallBackFunction) {
        runCatching {
            val verificationCodeBean = gson.fromJson(data, VerificationCodeBean::class.java)
            VerifyUtils.verifyCode(
                verificationCodeBean.phoneNumber ?: "",
                verificationCodeBean.code ?: "",
                callBack = { resultCord ->
                    ResultBean(resultCord.first, resultCord.second).run {
                        if (resultCord.first) {
                            yid = resultCord.second
                        }
                        function.onCallBack(gson.toJson(this))
                    }
                })
        }.onFailure {
            it.printStackTrace()
            function.onCallBack(gson.toJson(ResultBean(false, it.message.toString())))
        }
    }

    /**
     * Replies with a fastjson object whose data key holds AppConfig.codeVersion. Only the failure
     * path adds result set to false and blanks data, so a successful reply has no result key.
     */
    private fun handleGetCodeVersion(data: String?, function: CallBackFunction) {
        Log.d("ExbWebJsHandler", "getCodeVersion: ")
        val result = com.alibaba.fastjson.JSONObject()
        runCatching {
            result.put("data", AppConfig.codeVersion)
            function.onCallBack(result.toString())
        }.onFailure {
            it.printStackTrace()
            result.put("result", false)
            result.put("data", "")
            function.onCallBack(result.toString())
        }
    }


    /**
     * Follows the same flow as handleShareToWxTimeline but targets a chat session. The url is
     * passed unchanged, or as an empty string if null.
     */
    private fun handleShareToWx(mActivity: Activity, data: String?, function: CallBackFunction) {
        runCatching {
            val bean = gson.fromJson(data, WxShareBean::class.java)
            mainScope.launch(Dispatchers.Main) {
                if (TextUtils.isEmpty(bean?.url)) {
                    function.onCallBack(gson.toJson(ResultBean(false, "data is empty or null")))
                    return@launch
                }
                fetchThumbnail(mActivity, bean?.img) { thumbBitmap ->
                    ShareHelper.shareToSession(
                        App.mApp,
                        bean.url ?: "",
                        bean.title ?: "",
                        bean.desc ?: "",
                        thumbBitmap
                    ) { isSucc, msg ->
                        function.onCallBack(gson.toJson(ResultBean(isSucc, msg)))
                    }
                }
            }
        }.onFailure {
            function.onCallBack(gson.toJson(ResultBean(false, "share to wx is fail")))
        }
    }


    /**
     * Downloads data.url into the app cache, then copies it into shared storage. The reply carries
     * either the saved location as its message or "save file fail".
     */
    private fun handleSaveMediaFile(data: String?, function: CallBackFunction) {
        runCatching {
            val bean = gson.fromJson(data, SaveMediaBean::class.java)
            // The whole download and copy runs on IO. Each reply inside this block switches back
            // to Main first, so the bridge callback runs on the main thread.
            mainScope.launch {
                withContext(Dispatchers.IO) {
                    val mediaUrl = bean?.url ?: ""
                    if (mediaUrl.isEmpty()) {
                        withContext(Dispatchers.Main) {
                            function.onCallBack(gson.toJson(ResultBean(false, "file url is empty")))
                        }
                        return@withContext
                    }
                    var extension = MimeTypeMap.getFileExtensionFromUrl(mediaUrl)

                    var fileName = bean.fileName ?: ""
                    if (fileName.isEmpty()) {
                        // Without a given name, the file becomes exb_<random UUID>.<extension>,
                        // for example exb_<uuid>.mp3. With an empty extension, the name ends in a
                        // bare dot.
                        fileName = "exb_${UUID.randomUUID()}.$extension"
                    }
                    val cacheDir = App.mApp.cacheDir
                    val targetFile = File(cacheDir, fileName)
                    // A given fileName such as '../files/x' resolves outside the cache directory
                    // and is refused before anything is downloaded.
                    if (!isInsideDir(cacheDir, targetFile)) {
                        withContext(Dispatchers.Main) {
                            function.onCallBack(gson.toJson(ResultBean(false, "save file fail")))
                        }
                        return@withContext
                    }
                    val filePath = targetFile.absolutePath
                    var result: String? = null
                    // result stays null when the download fails and becomes an empty string when
                    // the copy returns null. Both cases end in the failure reply.
                    if (VideoSaver.downloadFile(mediaUrl, filePath)) {
                        // Any extension containing mp3 goes to the audio directory. Every other
                        // extension, including an empty one, is saved to the album as video.
                        if (extension.contains("mp3")) {
                            result =
                                AudioSaver.saveAudioToAudioDir(context = App.mApp, audioFile = filePath)?.toString()
                                    ?: ""
                        } else {
                            result =
                                VideoSaver.saveVideoToAlbum(context = App.mApp, videoFile = filePath)?.toString()
                                    ?: ""
                        }
                    }

                    withContext(Dispatchers.Main) {
                        if (!TextUtils.isEmpty(result)) {
                            function.onCallBack(gson.toJson(ResultBean(true, result)))
                        } else {
                            function.onCallBack(gson.toJson(ResultBean(false, "save file fail")))
                        }
                    }
                }

            }
        }.onFailure {
            it.printStackTrace()
            function.onCallBack(gson.toJson(ResultBean(false, it.message.toString())))
        }
    }

    /**
     * Compares canonical paths, which resolve '..' segments and symbolic links. Appending the
     * separator keeps a sibling such as /data/cache2/x from passing as inside /data/cache. It also
     * means the directory itself does not count as inside.
     */
    private fun isInsideDir(baseDir: File, file: File): Boolean {
        val basePath = baseDir.canonicalPath
        val targetPath = file.canonicalPath
        return targetPath.startsWith(basePath + File.separator)
    }

    /**
     * Opens the system document picker for any MIME type, with path from data as the initial
     * location. The page gets a reply only when parsing or starting the activity throws; a started
     * picker sends nothing back.
     */
    private fun handleOpenFile(mActivity: Activity, data: String?, function: CallBackFunction) {
        mainScope.launch(Dispatchers.Main) {
            runCatching {
                val saveMediaBean = gson.fromJson(data, SaveMediaBean::class.java)
                val uri = Uri.parse(saveMediaBean.path ?: "")
                Intent("android.intent.action.OPEN_DOCUMENT").apply {
                    addCategory(Intent.CATEGORY_OPENABLE)//设置可打开
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                    type = "*/*"
                    putExtra("android.provider.extra.INITIAL_URI", uri)

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        putExtra("android.provider.extra.INITIAL_URI", uri)
                    }
                    mActivity.startActivity(this)
                }
            }.onFailure {
                function.onCallBack(gson.toJson(ResultBean(false, "open file fail")))
            }
        }
    }

    /**
     * Type 1, 2 and 3 ask to pin the 2x2, 4x1 and 4x2 widgets; any other type replies false at
     * once. For the known types, the reply depends on requestPinWidget invoking callback. Parse
     * failures and cast failures reply ResultBean(false).
     */
    private fun handleAddWidget(mActivity: Activity, data: String?, function: CallBackFunction) {
        mainScope.launch {
            runCatching {
                val widgetBean = JSONObject(data ?: "")
                val type = widgetBean.getInt("type")
                // Defined once so all three widget kinds and the fallback share one reply format.
                val callback = { isSuccess: Boolean ->
                    function.onCallBack(gson.toJson(ResultBean(isSuccess)))
                }
                when (type) {
                    1 -> {
                        ExbWidgetUtils.requestPinWidget(
                            mActivity as AppCompatActivity, ExbWidgetUtils.EXTRA_TYPE_WIDGET_2X2,
                            callback
                        )
                    }

                    2 -> {
                        ExbWidgetUtils.requestPinWidget(
                            mActivity as AppCompatActivity, ExbWidgetUtils.EXTRA_TYPE_WIDGET_4X1,
                            callback
                        )
                    }

                    3 -> {
                        ExbWidgetUtils.requestPinWidget(
                            mActivity as AppCompatActivity, ExbWidgetUtils.EXTRA_TYPE_WIDGET_4X2,
                            callback
                        )
                    }

                    else -> {
                        callback(false)
                    }
                }
            }.onFailure {
                function.onCallBack(gson.toJson(ResultBean(false)))
            }
        }
    }

    /**
     * WidgetBean(true, value) means the support check ran and value is its answer.
     * WidgetBean(false, false) means the check threw, for example when the activity is not an
     * AppCompatActivity.
     */
    private fun handleIsSupportWidget(
        mActivity: Activity, data: String?, function: CallBackFunction
    ) {
        mainScope.launch {
            runCatching {
                val isSupportWidget =
                    ExbWidgetUtils.isWidgetSupported(mActivity as AppCompatActivity)
                function.onCallBack(gson.toJson(WidgetBean(true, isSupportWidget)))
            }.onFailure {
                function.onCallBack(gson.toJson(WidgetBean(false, false)))
            }
        }

    }


    /**
     * Requests an SMS code for the phone number in data, or for an empty string if it is absent.
     * The callback pair becomes the ResultBean success flag and message directly, without setting
     * yid.
     */
    private fun handleGetVerificationCode(data: String?, function: CallBackFunction) {
        runCatching {
            val verificationCodeBean = gson.fromJson(data, VerificationCodeBean::class.java)
            VerifyUtils.sendVerifyCode(verificationCodeBean.phoneNumber ?: "", callBack = { result ->
                function.onCallBack(gson.toJson(ResultBean(result.first, result.second)))
            })
        }.onFailure {
            it.printStackTrace()
            function.onCallBack(gson.toJson(ResultBean(false, it.message.toString())))
        }
    }
}
