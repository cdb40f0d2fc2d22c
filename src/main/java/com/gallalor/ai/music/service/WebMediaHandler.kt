/*
 * Connects a web page's music player to an Android media notification service and a home-screen
 * widget. handle receives JSON from a BridgeWebView and keeps a weak reference to the view in
 * webViewMap. It parses the JSON off the main thread and, when the result differs from
 * currentBean, stores it and passes it to onHandle and ExbWidgetHandler. onHandle loads album art
 * with Glide, fills a MusicState, starts MediaNotificationService with it through a shared bundle,
 * and binds to the service while no player is attached. The bound service receives mediaControl,
 * whose commands go back as javascript calls to every remembered web view.
 */
package com.gallalor.ai.music.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gallalor.ai.music.android.R
import com.gallalor.ai.music.bean.ResultBean
import com.gallalor.ai.music.bean.WebMusicBeanState
import com.gallalor.ai.music.widget.ExbWidgetHandler
import com.gallalor.common.app.App
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Logger

object WebMediaHandler {

    /**
     * One scope shared by every launch in this object; nothing in this object cancels it.
     */
    private val mainScope: CoroutineScope by lazy {
        MainScope()
    }

    private val gson: Gson by lazy {
        Gson()
    }

    /**
     * The getter builds a new lambda on each access; log lines are tagged with the simple class
     * name.
     */
    private val logAction: (String) -> Unit
        get() = {
            Logger.d(WebMediaHandler::class.java.simpleName, it)
        }


    /**
     * Set when the binding connects and cleared on disconnect; onHandle binds again whenever this
     * or its player is null.
     */
    var mediaService: MediaNotificationService? = null
    /**
     * Each command is sent to every remembered web view as a MusicComponent javascript call. Views
     * that have been collected return null from get() and are skipped, and runCatching keeps one
     * failing view from stopping the rest.
     */
    val mediaControl: MusicPlayer = object :MusicPlayer{
        override fun previous() {
            logAction("previous")
            webViewMap.forEach { (_, webViewRef) ->
                runCatching {
                    // previous sends playMusic 1, while next sends playMusic 2.
                    webViewRef.get()?.loadUrl("javascript:MusicComponent('{\"playMusic\":1}')")
                }
            }
        }

        override fun next() {
            logAction("next")
            webViewMap.forEach { (_, webViewRef) ->
                runCatching {
                    webViewRef.get()?.loadUrl("javascript:MusicComponent('{\"playMusic\":2}')")
                }
            }
        }

        override fun play() {
            logAction("play")

            webViewMap.forEach { (_, webViewRef) ->
                runCatching {
                    webViewRef.get()?.loadUrl("javascript:MusicComponent('{\"isPlay\":true}')")
                }
            }
        }

        override fun stop() {
            logAction("stop")

            webViewMap.forEach { (_, webViewRef) ->
                runCatching {
                    // stop and pause send the same isPlay false message, so the page receives
                    // identical input for both.
                    webViewRef.get()?.loadUrl("javascript:MusicComponent('{\"isPlay\":false}')")
                }
            }
        }

        override fun pause() {
            logAction("pause")
            webViewMap.forEach { (_, webViewRef) ->
                runCatching {
                    webViewRef.get()?.loadUrl("javascript:MusicComponent('{\"isPlay\":false}')")
                }
            }
        }
    }

    /**
     * Keyed by the view's hashCode, so repeated calls from the same view replace its entry instead
     * of adding one.
     */
    val webViewMap = HashMap<Int, WeakReference<BridgeWebView?>>()

    /**
     * The last state accepted from the page; handle compares each new parse against it to drop
     * repeats.
     */
    var currentBean: WebMusicBeanState = WebMusicBeanState()


    //默认图片
    val defaultBitmap = BitmapFactory.decodeResource(
        App.instance.resources, R.mipmap.ic_launcher
    )

    /**
     * Compares the six fields that feed the notification. A change in currentDuration alone, for
     * example from 10 to 11, counts as a new state and triggers a full refresh.
     */
    private fun isSameState(musicState: WebMusicBeanState, webMusicBeanState: WebMusicBeanState): Boolean {
        return musicState.isPlaying == webMusicBeanState.isPlaying &&
                musicState.duration == webMusicBeanState.duration &&
                musicState.title == webMusicBeanState.title &&
                musicState.sub_title == webMusicBeanState.sub_title &&
                musicState.albumArtUrl == webMusicBeanState.albumArtUrl &&
                musicState.currentDuration == webMusicBeanState.currentDuration
    }


    /**
     * Loads through the application context, so the request is not tied to an activity's
     * lifecycle; function receives the bitmap, or null when loading fails.
     */
    private fun loadAlbumBitmap(url: String, context: Context, function: (Bitmap?) -> Unit) {

        Glide.with(context.applicationContext)
            .asBitmap()
            .load(url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    function.invoke(null)
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    function.invoke(resource)
                }

            })
    }

    /**
     * The state goes into the static sharedBundle before the start call. On API 26 and later the
     * service is started as a foreground service. Start failures are only printed, and the intent
     * is still returned so onHandle can bind with it.
     */
    private fun startMediaService(state: MusicState, context: Context): Intent {
        val intent = Intent(context, MediaNotificationService::class.java)
        MediaNotificationService.sharedBundle.putParcelable("musicState", state)
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }.onFailure {
            it.printStackTrace()
        }
        return intent
    }

    private fun fillMusicState(
        currentBean: WebMusicBeanState,
        context: Context,
        currentMusicState: MusicState
    ) {
        // Runs in the Glide callback: a failed load falls back to defaultBitmap, and both
        // durations are multiplied by 1000, so 215 becomes 215000.
        loadAlbumBitmap(currentBean.albumArtUrl, context) {
            val bitmap = it ?: defaultBitmap
            currentMusicState.albumArt = bitmap
            currentMusicState.album = "album"
            currentMusicState.artist = currentBean.sub_title
            currentMusicState.title = currentBean.title
            currentMusicState.isPlaying = currentBean.isPlaying
            currentMusicState.currentDuration = currentBean.currentDuration * 1000L
            currentMusicState.duration = currentBean.duration * 1000L

            startMediaService(currentMusicState, context)
        }
    }

    /**
     * Builds a new MusicState on every call; it is filled and the service started asynchronously
     * once the album art arrives.
     */
    private fun onHandle(
        currentBean: WebMusicBeanState,
        context: Context
    ) {
        val currentMusicState = MusicState()
        mainScope.launch {
            fillMusicState(currentBean, context, currentMusicState)
        }
        val onConnect = {
            val connection = object :ServiceConnection {
                override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                    // The cast expects the service's PlayerBinder; handing it mediaControl lets
                    // the service send commands back to the web views.
                    val binder = service as MediaNotificationService.PlayerBinder
                    mediaService = binder.getService()
                    mediaService?.player = mediaControl
                }

                override fun onServiceDisconnected(name: ComponentName?) {
                    mediaService?.player = null
                    mediaService = null
                }
            }
            context.bindService(startMediaService(currentMusicState, context),connection,
                Context.BIND_AUTO_CREATE)
        }


        // While a service with a player is attached, no new binding is made, and updates reach the
        // service only through the start call in fillMusicState.
        runCatching {
            if(mediaService==null||mediaService?.player==null) {
                onConnect()
            }
        }.onFailure {
            it.printStackTrace()
        }
    }

    /**
     * Empty or null data gets a failure ResultBean through function; non-empty data gets no reply
     * on this path.
     */
    fun handle(
        exbWebView: BridgeWebView,
        context: Context,
        data: String?,
        function: CallBackFunction
    ) {
        runCatching {
            mainScope.launch(Dispatchers.Main) {
                // Registration is posted to the main dispatcher, so it runs after this call has
                // returned rather than during it.
                webViewMap[exbWebView.hashCode()] = WeakReference(exbWebView)
            }

            //解析JSON数据
            if (TextUtils.isEmpty(data)) {
                mainScope.launch(Dispatchers.Main) {
                    function.onCallBack(
                        gson.toJson(
                            ResultBean(
                                false, "data is empty or null"
                            )
                        )
                    )
                }
            } else {
                // Parsing runs on the IO dispatcher; the assignment of currentBean and the service
                // and widget updates switch back to Main.
                // Data that does not parse, or parses to null, is only printed.
                mainScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, t -> t.printStackTrace() }) {
                    val webMusicBeanState = gson.fromJson(
                        data,
                        WebMusicBeanState::class.java
                    )

                    // A repeated state returns here, so neither the service nor the widget is
                    // touched.
                    if (isSameState(currentBean, webMusicBeanState)) {
                        return@launch
                    }
                    withContext(Dispatchers.Main) {
                        // The accepted state becomes the new baseline before the service and
                        // widget are updated from it.
                        currentBean = webMusicBeanState

                        onHandle(
                            currentBean,
                            context
                        )

                        //更新小部件
                        ExbWidgetHandler.onHandleWidget(currentBean,context)
                    }
                }
            }
        }.onFailure {
            it.printStackTrace()
        }
    }
}
