/*
 * Connects a JS-bridge WebView to native microphone recording, audio picking, notifications and
 * image-storage permissions. registerHandler binds each bridge name to a private lambda, passing
 * the WebView's context and, for recording and file picking, boxes created once per registration.
 * Each lambda logs the request, launches on a shared main-thread scope and answers through
 * CallBackFunction with JSON, mostly a serialized ResultBean. Permission requests read MMKV flags
 * keyed "notification" and "image" (default true) to choose between the in-app runtime dialog and
 * the system settings screen; settings round trips report the permission state read when the
 * screen returns. startSoundRecord must run before stopSoundRecord, because the two share the path
 * box that start fills and stop clears.
 */
package com.gallalor.ai.music

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.JsonUtils
import com.gallalor.ai.music.bean.ResultBean
import com.gallalor.ai.music.notification.MessageNotificationUtils
import com.gallalor.ai.music.permission.LauncherActivityForResult
import com.gallalor.ai.music.permission.ViewRequestPermission
import com.gallalor.ai.music.service.WebMediaHandler
import com.gallalor.ai.music.utils.WebFileChooser
import com.gallalor.common.app.App
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import java.io.File
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AudioRecorder
import unnamed.Logger
import unnamed.MmkvStore

/**
 * Stateless apart from the lazy scope and Gson, so one instance serves every registered WebView;
 * per-WebView state lives only in the boxes made inside registerHandler.
 */
object AiAndroidWebViewHandler {

    /**
     * MainScope runs on Dispatchers.Main under a supervisor job, so one failed handler coroutine
     * does not cancel the others. It is built on first access through mainScope, not when the
     * object loads.
     */
    private val mainScopeLazy = lazy {
        MainScope()
    }

    /**
     * One Gson is shared by every reply and is created on first use through the gson getter.
     */
    private val gsonLazy = lazy {
        Gson()
    }

    /**
     * A null message is logged as the text "null" because toString is called on the nullable
     * value.
     */
    private fun log(msg: String?) {
        Logger.log(AiAndroidWebViewHandler::class.java.simpleName, msg.toString())
    }

    /**
     * Replies only from AudioRecorder's permission callback, so the web page waits until the user
     * answers the system prompt. The prompt is shown only when the context is an
     * AppCompatActivity.
     */
    private val requestMicrophonePermission =
        { context: Context, data: String, function: CallBackFunction ->
            log("requestMicrophonePermission: $data")
            try {
                // The catch below covers only errors thrown while launching; exceptions inside the
                // coroutine body do not reach it.
                mainScope.launch(Dispatchers.Main) {
                    if (context is AppCompatActivity) {
                        AudioRecorder.requestPermission(context) { result ->
                            function.onCallBack(gson.toJson(ResultBean(result)))
                        }
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                function.onCallBack(gson.toJson(ResultBean(false)))
            }
        }

    /**
     * Forwards the WebView itself as well as the context, so WebMediaHandler can reply or push
     * events on the same bridge; the reply is left to WebMediaHandler.
     */
    private val onMusicEvent =
        { exbWebView: BridgeWebView, context: Context, data: String, function: CallBackFunction ->
            log("onMusicEvent: $data")
            WebMediaHandler.handle(exbWebView, context, data, function)
        }

    /**
     * Only reads the current grant and never prompts, so the web page can decide whether to call
     * requestMicrophonePermission.
     */
    private val checkMicrophonePermission =
        { context: Context, data: String, function: CallBackFunction ->
            log("checkMicrophonePermission: $data")
            try {
                mainScope.launch(Dispatchers.Main) {
                    function.onCallBack(
                        gson.toJson(
                            ResultBean(
                                AudioRecorder.hasPermission(
                                    context
                                )
                            )
                        )
                    )
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                function.onCallBack(gson.toJson(ResultBean(false)))
            }
        }

    /**
     * tempFile is the box shared with stopSoundRecord for the same WebView; a successful start
     * leaves the new recording's path in it.
     */
    private val startSoundRecord =
        { context: Context, tempFile: Ref.ObjectRef<File?>, data: String, function: CallBackFunction ->
            log("startSoundRecord: $data")
            try {
                mainScope.launch(Dispatchers.Main) {
                    // Recording is refused without the grant; the reply carries result false plus
                    // an error message instead of prompting the user.
                    if (!AudioRecorder.hasPermission(context)) {
                        function.onCallBack(
                            gson.toJson(
                                ResultBean(
                                    result = false, errorMsg = "缺少麦克风权限"
                                )
                            )
                        )
                        return@launch
                    }
                    // Each recording gets a fresh UUID name under cacheDir/record, so earlier
                    // files are not overwritten. A second start before stop replaces the stored
                    // path, so stop then reports only the latest file.
                    tempFile.element =
                        File(App.instance.cacheDir, "record/${UUID.randomUUID()}.mp3")
                    // startRecording receives the target path first, and start then begins
                    // capture; the path box is filled before either call so stop can find it.
                    AudioRecorder.startRecording(
                        context, tempFile.element?.absolutePath ?: ""
                    )
                    AudioRecorder.start()
                    function.onCallBack(gson.toJson(ResultBean(true)))
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                function.onCallBack(gson.toJson(ResultBean(false)))
            }
        }

    /**
     * Reads the path that startSoundRecord stored for the same WebView before stopping the
     * recorder.
     */
    private val stopSoundRecord =
        { tempFile: Ref.ObjectRef<File?>, data: String, function: CallBackFunction ->
            log("stopSoundRecord: $data")
            try {
                mainScope.launch(Dispatchers.Main) {
                    val soundFile = tempFile.element?.absolutePath ?: ""
                    // With no recording started, or after an earlier stop cleared the box, the
                    // path is empty and the reply is result false without touching AudioRecorder.
                    if (TextUtils.isEmpty(soundFile)) {
                        function.onCallBack(
                            gson.toJson(ResultBean(false))
                        )
                        return@launch
                    }
                    AudioRecorder.stop()
                    // Clearing the box makes a second stop answer false instead of stopping the
                    // recorder again.
                    tempFile.element = null
                    // Built by hand as a fastjson object because the reply needs a soundFile field
                    // next to result, e.g.
                    // {"result":true,"soundFile":"<cacheDir>/record/<uuid>.mp3"}.
                    val resultObj = JSONObject()
                    resultObj["result"] = true
                    resultObj["soundFile"] = soundFile
                    function.onCallBack(resultObj.toString())
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                function.onCallBack(gson.toJson(ResultBean(false)))
            }
        }

    /**
     * Echoes the request back with "result" set to false; the registered "uploadFileToOss"
     * handler uploads through uploadAudioFile instead.
     */
    private val uploadFileToOss = { data: String, function: CallBackFunction ->
        log("uploadFileToOss: $data")
        try {
            // Data that does not parse fails the call here; the outer catch never sees it.
            mainScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, t ->
                t.printStackTrace()
                // Runs for any exception in the coroutine, including a JSON parse failure on the
                // IO dispatcher, and replies result false on that path.
                function.onCallBack(gson.toJson(ResultBean(false)))
            }) {
                // Parsing runs on the IO dispatcher, and the reply is posted back on Main through
                // the inner withContext.
                withContext(Dispatchers.IO) {
                    val jsonObj = JSONObject.parseObject(data)
                    // A missing filePath becomes an empty string, and fastjson's getIntValue turns
                    // a missing taskNo into 0, so a body of {} still gets a reply of result false,
                    // filePath "", taskNo 0.
                    val filePath = jsonObj.getString("filePath") ?: ""
                    val taskNo = jsonObj.getIntValue("taskNo")
                    val originJson = JSONObject()
                    originJson["result"] = false
                    originJson["filePath"] = filePath
                    originJson["taskNo"] = taskNo
                    withContext(Dispatchers.Main) {
                        // Gson serializes the fastjson object as a map, since fastjson's
                        // JSONObject implements Map, so the keys set above appear as plain JSON
                        // fields.
                        function.onCallBack(gson.toJson(originJson))
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            function.onCallBack(gson.toJson(ResultBean(false)))
        }
    }

    /**
     * fileChooser is filled in registerHandler only when the context is an AppCompatActivity;
     * otherwise it stays null and every call replies false.
     */
    private val openAudioFile =
        { fileChooser: Ref.ObjectRef<WebFileChooser?>,
          context: Context,
          data: String,
          function: CallBackFunction ->
            log("openAudioFile: $data")
            try {
                mainScope.launch(Dispatchers.Main) {
                    val webFileChooser = fileChooser.element
                    if (webFileChooser == null) {
                        function.onCallBack(gson.toJson(ResultBean(false)))
                        return@launch
                    }
                    // The picker is limited to audio MIME types, and the reply to the web page is
                    // left to PickedAudioCallback, which receives both the bridge callback and the
                    // context.
                    webFileChooser.onShowFileChooser("audio/*", PickedAudioCallback(function, context))
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                function.onCallBack(gson.toJson(ResultBean(false)))
            }
        }

    /**
     * Three outcomes: already granted replies true at once; otherwise the runtime dialog or the
     * system settings screen is shown, chosen by the stored flag and the rationale check.
     */
    private val requestNotificationPermission =
        { context: Context, data: String, function: CallBackFunction ->
            log("requestNotificationPermission: $data")
            try {
                mainScope.launch(Dispatchers.Main) {
                    // 判断消息权限
                    if (!MessageNotificationUtils.hasNotificationPermission()) {
                        // The coroutine already runs on Main, so this withContext does not change
                        // thread.
                        withContext(Dispatchers.Main) {
                            // 检查之前是否申请权限失败过
                            if (MmkvStore.getBoolean("notification", true) ||
                                MessageNotificationUtils.shouldShowPermissionRationale(
                                    context as AppCompatActivity
                                )
                            ) {
                                ViewRequestPermission.Builder(
                                    arrayOf(android.Manifest.permission.POST_NOTIFICATIONS)
                                ).requestPermission(context) {
                                    if (it) {
                                        // Restoring the default true means a later
                                        // revocation is treated as never denied.
                                        MmkvStore.putBoolean("notification", true)
                                        MessageNotificationUtils.checkNotificationInfo(context)
                                        function.onCallBack(gson.toJson(ResultBean(true)))
                                    } else {
                                        // Recording the denial makes later calls skip the dialog
                                        // unless a rationale is reported, sending the user to the
                                        // settings screen instead.
                                        MmkvStore.putBoolean("notification", false)
                                        function.onCallBack(gson.toJson(ResultBean(false)))
                                    }
                                }
                            } else {
                                // The reply is the notification grant read when the settings
                                // screen returns, not anything the screen itself reports.
                                requestPermissionForSettings(
                                    context as AppCompatActivity, "notification"
                                ) {
                                    function.onCallBack(gson.toJson(ResultBean(it)))
                                }
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            function.onCallBack(
                                gson.toJson(
                                    ResultBean(true)
                                )
                            )
                        }
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                function.onCallBack(gson.toJson(ResultBean(false)))
            }
        }

    /**
     * Takes no context because the grant check goes through MessageNotificationUtils alone; it
     * never prompts.
     */
    private val checkNotificationPermission = { data: String, function: CallBackFunction ->
        log("checkNotificationPermission: $data")
        try {
            mainScope.launch(Dispatchers.Main) {
                // 判断消息权限
                function.onCallBack(
                    gson.toJson(
                        ResultBean(
                            MessageNotificationUtils.hasNotificationPermission()
                        )
                    )
                )
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            function.onCallBack(gson.toJson(ResultBean(false)))
        }
    }

    /**
     * The reply reflects whether notifications are allowed, not whether this notification was
     * shown: with permission revoked the call still completes and answers false.
     */
    private val sendNotification =
        { context: Context, data: String, function: CallBackFunction ->
            log("sendNotification: $data")
            try {
                mainScope.launch(Dispatchers.Main) {
                    // This inner try is what reports failures raised inside the coroutine, such as
                    // a body that JsonUtils cannot read; the outer catch only sees errors thrown
                    // while launching.
                    try {
                        // Missing title or content fields default to empty strings rather than
                        // failing the call.
                        val title = JsonUtils.getString(data, "title", "")
                        val content = JsonUtils.getString(data, "content", "")
                        MessageNotificationUtils.showMessageNotification(
                            title,
                            content,
                            "", context
                        )
                        function.onCallBack(
                            gson.toJson(
                                ResultBean(
                                    MessageNotificationUtils.hasNotificationPermission()
                                )
                            )
                        )
                    } catch (t: Throwable) {
                        t.printStackTrace()
                        function.onCallBack(gson.toJson(ResultBean(false)))
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                function.onCallBack(gson.toJson(ResultBean(false)))
            }
        }

    /**
     * Picks the media permission by API level: on API 33 (TIRAMISU) and above READ_MEDIA_IMAGES is
     * checked, below it READ_EXTERNAL_STORAGE; e.g. on API 34 only READ_MEDIA_IMAGES counts.
     */
    internal fun isImagePermissionGranted(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                android.Manifest.permission.READ_MEDIA_IMAGES
            } else {
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            }
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The inner try catches the AppCompatActivity cast failing inside the coroutine and replies
     * false instead of letting it escape.
     */
    private val requestImagePermission =
        { context: Context, data: String, function: CallBackFunction ->
            log("requestImagePermission: $data")
            try {
                mainScope.launch(Dispatchers.Main) {
                    try {
                        // True while the "image" flag is still at its default or the system asks
                        // for a rationale; only then is the runtime dialog path taken, otherwise
                        // the user is sent to the app details screen.
                        if (shouldShowPermissionRationale(context as AppCompatActivity, "image")) {
                            val imagePermission =
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    Manifest.permission.READ_MEDIA_IMAGES
                                } else {
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                }
                            // On the dialog path an existing grant answers true at once without
                            // showing a dialog.
                            if (ContextCompat.checkSelfPermission(
                                    context, imagePermission
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                function.onCallBack(gson.toJson(ResultBean(true)))
                                return@launch
                            }
                            // This branch does not write the "image" flag; the reply is the
                            // dialog's grant result.
                            ViewRequestPermission.Builder(arrayOf(imagePermission))
                                .requestPermission(
                                    context
                                ) {
                                    if (it) {
                                        function.onCallBack(gson.toJson(ResultBean(true)))
                                    } else {
                                        function.onCallBack(gson.toJson(ResultBean(false)))
                                    }
                                }
                        } else {
                            // On this branch the reply is isImagePermissionGranted read after the
                            // details screen returns.
                            requestPermissionForSettings(
                                context, "image"
                            ) {
                                function.onCallBack(gson.toJson(ResultBean(it)))
                            }
                        }
                    } catch (t: Throwable) {
                        t.printStackTrace()
                        function.onCallBack(gson.toJson(ResultBean(false)))
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                function.onCallBack(gson.toJson(ResultBean(false)))
            }
        }

    /**
     * Same API-level choice as isImagePermissionGranted, evaluated inline; it only reads the grant
     * and never prompts.
     */
    private val checkImagePermission =
        { context: Context, data: String, function: CallBackFunction ->
            log("checkImagePermission: $data")
            try {
                mainScope.launch(Dispatchers.Main) {
                    function.onCallBack(
                        gson.toJson(
                            ResultBean(
                                ContextCompat.checkSelfPermission(
                                    context,
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        Manifest.permission.READ_MEDIA_IMAGES
                                    } else {
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                    }
                                ) == PackageManager.PERMISSION_GRANTED
                            )
                        )
                    )
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                function.onCallBack(gson.toJson(ResultBean(false)))
            }
        }

    /**
     * Answers whether the in-app dialog should still be tried for a permission type. A stored
     * true, including the unset default, short-circuits to true; after a recorded denial it defers
     * to the system rationale check, and unknown types give false.
     */
    fun shouldShowPermissionRationale(activity: AppCompatActivity, permissionType: String): Boolean {
        if (MmkvStore.getBoolean(permissionType, true)) return true
        return when (permissionType) {
            "notification" -> {
                MessageNotificationUtils.shouldShowPermissionRationale(activity)
            }

            "image" -> {
                ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        Manifest.permission.READ_MEDIA_IMAGES
                    } else {
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    }
                )
            }

            else -> false
        }
    }

    /**
     * Reports which path requestNotificationPermission would take without showing anything: true
     * means the runtime dialog, false means only the settings screen remains.
     */
    private val canRequestNotificationPermission =
        { context: Context, data: String, function: CallBackFunction ->
            log("requestNotificationPermission: $data")
            try {
                mainScope.launch(Dispatchers.Main) {
                    withContext(Dispatchers.Main) {
                        // 检查之前是否申请权限失败过
                        if (MmkvStore.getBoolean(
                                "notification", true
                            ) ||
                            MessageNotificationUtils.shouldShowPermissionRationale(
                                context as AppCompatActivity
                            )
                        ) {
                            function.onCallBack(gson.toJson(ResultBean(true)))
                        } else {
                            function.onCallBack(gson.toJson(ResultBean(false)))
                        }
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                function.onCallBack(gson.toJson(ResultBean(false)))
            }
        }

    /**
     * The image counterpart: true means requestImagePermission would show the runtime dialog,
     * false that it would open the app details screen.
     */
    private val canRequestImagePermission =
        { context: Context, data: String, function: CallBackFunction ->
            log("requestNotificationPermission: $data")
            try {
                mainScope.launch(Dispatchers.Main) {
                    withContext(Dispatchers.Main) {
                        // 检查之前是否申请权限失败过
                        if (MmkvStore.getBoolean(
                                "image", true
                            ) ||
                            shouldShowPermissionRationale(
                                context as AppCompatActivity, "image"
                            )
                        ) {
                            function.onCallBack(gson.toJson(ResultBean(true)))
                        } else {
                            function.onCallBack(gson.toJson(ResultBean(false)))
                        }
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                function.onCallBack(gson.toJson(ResultBean(false)))
            }
        }

    /**
     * Goes straight to the notification settings screen without trying the runtime dialog, for
     * pages that already know the dialog will not appear.
     */
    private val requestNotificationPermissionSystem =
        { context: Context, data: String, function: CallBackFunction ->
            log("requestNotificationPermission: $data")
            try {
                mainScope.launch(Dispatchers.Main) {
                    withContext(Dispatchers.Main) {
                        requestPermissionForSettings(
                            context as AppCompatActivity, "notification"
                        ) {
                            function.onCallBack(gson.toJson(ResultBean(it)))
                        }
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                function.onCallBack(gson.toJson(ResultBean(false)))
            }
        }

    /**
     * Goes straight to the app details screen for the image permission; the reply is
     * isImagePermissionGranted read on return.
     */
    private val requestImagePermissionSystem =
        { context: Context, data: String, function: CallBackFunction ->
            log("requestNotificationPermission: $data")
            try {
                mainScope.launch(Dispatchers.Main) {
                    withContext(Dispatchers.Main) {
                        requestPermissionForSettings(
                            context as AppCompatActivity, "image"
                        ) {
                            function.onCallBack(gson.toJson(ResultBean(it)))
                        }
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                function.onCallBack(gson.toJson(ResultBean(false)))
            }
        }

    /**
     * Maps a permission type to a settings action plus a grant check run when the screen returns.
     * For any type other than "notification" or "image" nothing is launched and callback is not
     * called.
     */
    fun requestPermissionForSettings(
        activity: AppCompatActivity,
        permissionType: String,
        callback: (Boolean) -> Unit
    ) {
        when (permissionType) {
            "notification" -> {
                getAppDetailSettingIntent(
                    activity, Settings.ACTION_APP_NOTIFICATION_SETTINGS, callback
                ) {
                    MessageNotificationUtils.hasNotificationPermission()
                }
            }

            "image" -> {
                getAppDetailSettingIntent(
                    activity, Settings.ACTION_APPLICATION_DETAILS_SETTINGS, callback
                ) {
                    isImagePermissionGranted(activity)
                }
            }
        }
    }

    /**
     * Opens the given settings action for this package. The callback is invoked after the screen
     * (or the details screen it falls back to) returns, with hasPermission() evaluated at that
     * moment.
     */
    private fun getAppDetailSettingIntent(
        activity: AppCompatActivity,
        action: String,
        function: (Boolean) -> Unit,
        hasPermission: () -> Boolean
    ) {
        // One Intent object is reused by the fallback below, which changes only its action and
        // data.
        val intent = Intent()
        try {
            intent.action = action
            intent.data = Uri.parse("package:${activity.packageName}")
            // The grant is read inside the result callback, i.e. after the user leaves the
            // settings screen, so changes made there are reflected in the reply.
            LauncherActivityForResult.launchForResult(activity, intent) { function.invoke(hasPermission()) }
        } catch (t: Throwable) {
            t.printStackTrace()
            // Fall back to the app details screen and report the permission state on return
            try {
                // If launching the requested action throws, the app details screen is tried with
                // the same grant check; if that also throws, the error is only printed and
                // function is never invoked.
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.parse("package:${activity.packageName}")
                LauncherActivityForResult.launchForResult(activity, intent) { result ->
                    function.invoke(hasPermission())
                }
            } catch (lt: Throwable) {
                lt.printStackTrace()
            }
        }
    }

    /**
     * Internal getters expose the lazy scope and Gson so other code in the module can launch and
     * serialize in the same way as these handlers.
     */
    internal val mainScope: CoroutineScope
        get() = mainScopeLazy.value

    internal val gson: Gson
        get() = gsonLazy.value

    /**
     * Call once per WebView after its hosting context is known; every handler closes over this
     * context, so a WebView registered with a non-activity context cannot use the activity-only
     * paths.
     */
    fun registerHandler(
        exbWebView: BridgeWebView,
        context: Context
    ) {
        exbWebView.registerHandler("onMusicEvent") { data, function ->
            onMusicEvent(exbWebView, context, data, function)
        }
        exbWebView.registerHandler("checkMicrophonePermission") { data, function ->
            checkMicrophonePermission(context, data, function)
        }
        exbWebView.registerHandler("requestMicrophonePermission") { data, function ->
            requestMicrophonePermission(context, data, function)
        }
        // Per-registration box shared by startSoundRecord and stopSoundRecord, so each WebView
        // tracks its own pending recording path.
        val tempFile: Ref.ObjectRef<File?> = Ref.ObjectRef()
        exbWebView.registerHandler("startSoundRecord") { data, function ->
            startSoundRecord(context, tempFile, data, function)
        }
        exbWebView.registerHandler("stopSoundRecord") { data, function ->
            stopSoundRecord(tempFile, data, function)
        }
        // The bridge name "uploadFileToOss" is served by uploadAudioFile, not by the private
        // lambda of the same name.
        exbWebView.registerHandler("uploadFileToOss") { data, function ->
            uploadAudioFile(data, function)
        }
        // The chooser is built at registration time, and only for an AppCompatActivity, so
        // openAudioFile finds it ready or null.
        val fileChooser: Ref.ObjectRef<WebFileChooser?> = Ref.ObjectRef()
        if (context is AppCompatActivity) {
            fileChooser.element = WebFileChooser(context)
        }
        exbWebView.registerHandler("openAudioFile") { data, function ->
            openAudioFile(fileChooser, context, data, function)
        }
        exbWebView.registerHandler("requestNotificationPermission") { data, function ->
            requestNotificationPermission(context, data, function)
        }
        exbWebView.registerHandler("canRequestNotificationPermission") { data, function ->
            canRequestNotificationPermission(context, data, function)
        }
        exbWebView.registerHandler("requestNotificationPermissionSystem") { data, function ->
            requestNotificationPermissionSystem(context, data, function)
        }
        exbWebView.registerHandler("canRequestImagePermission") { data, function ->
            canRequestImagePermission(context, data, function)
        }
        exbWebView.registerHandler("requestImagePermissionSystem") { data, function ->
            requestImagePermissionSystem(context, data, function)
        }
        exbWebView.registerHandler("checkNotificationPermission") { data, function ->
            checkNotificationPermission(data, function)
        }
        exbWebView.registerHandler("sendNotification") { data, function ->
            sendNotification(context, data, function)
        }
        exbWebView.registerHandler("requestImagePermission") { data, function ->
            requestImagePermission(context, data, function)
        }
        exbWebView.registerHandler("checkImagePermission") { data, function ->
            checkImagePermission(context, data, function)
        }
    }
}
