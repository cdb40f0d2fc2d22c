/*
 * Pins the app's home-screen music widgets, builds the RemoteViews they show and pushes playback
 * state to widgets already placed. requestPinAppWidget stores the caller's callback in callBackMap
 * under a new request code and hands the launcher a broadcast PendingIntent carrying that code.
 * When ExbMusicWidgetPinnedReceiver fires, handleResult matches the code, invokes the callback and
 * unregisters the receiver once no callbacks remain. changeMusicState checks which widget types
 * have instances and rebuilds each through buildMusicRemoteViews. callBackMap, lastRequestCode and
 * pinnedReceiver are process-wide state held by this singleton.
 */
package com.gallalor.ai.music.widget

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.GsonUtils
import com.gallalor.ai.music.android.R
import com.gallalor.ai.music.service.MediaPlayerReceiver
import com.gallalor.ai.music.service.MusicState
import com.gallalor.ai.music.service.SongAction
import com.gallalor.ai.music.utils.TimeGreeting
import com.gallalor.common.bean.AppConfigBean

import java.util.HashMap

import unnamed.MmkvStore

object ExbWidgetUtils {
    /**
     * Widget type keys are the providers' canonical class names, so one string serves both as a
     * ComponentName class and as the value compared in buildMusicRemoteViews.
     */
    val EXTRA_TYPE_WIDGET_2X2 = ExbMusicWidget2x2Provider::class.java.canonicalName
    val EXTRA_TYPE_WIDGET_4X2 = ExbMusicWidget4x2Provider::class.java.canonicalName
    val EXTRA_TYPE_WIDGET_4X1 = ExbMusicWidget4x1Provider::class.java.canonicalName
    /**
     * Pending pin callbacks keyed by request code; an entry leaves when its broadcast arrives,
     * when the request fails, or through removeCallback.
     */
    private val callBackMap by lazy { HashMap<Int, (result: Boolean) -> Unit>() }

    private val pinnedReceiver by lazy {
        ExbMusicWidgetPinnedReceiver()
    }

    /**
     * Runs on first access of the object, so the receiver hook is installed before any pin request
     * can register the receiver.
     */
    init {
        ExbMusicWidgetPinnedReceiver.onReceiveCallback = { context, intent ->
            handleResult(context, intent)
        }
    }

    private fun handleResult(context: Context?, intent: Intent?) {
        intent ?: return
        // A missing extra reads as 0, which no request uses because codes start at 1, so such
        // broadcasts are ignored.
        val requestCode = intent.getIntExtra("extra_request_code", 0)
        if (requestCode == 0) return
        // remove rather than get makes each callback run at most once; a repeated broadcast for
        // the same code finds nothing. This path only ever reports true; false comes from
        // requestPinAppWidget.
        val function = callBackMap.remove(requestCode)
        function?.invoke(true)
        // The receiver is unregistered after the last outstanding request is answered; with a null
        // context the unregister is skipped.
        if (callBackMap.isEmpty()) {
            pinnedReceiver.unregister(context ?: return)
        }
    }

    /**
     * Drops a stored callback so a later broadcast with that code invokes nothing; the receiver
     * stays registered.
     */
    fun removeCallback(requestCode: Int) {
        callBackMap.remove(requestCode)
    }

    /**
     * The next request uses this plus one, so codes run 1, 2, 3 within the process.
     */
    private var lastRequestCode = 0

    /**
     * Returns the request code when the launcher accepts the request, otherwise -1; in every -1
     * case callback(false) has already run synchronously.
     */
    fun requestPinAppWidget(
        context: Context,
        type: String,
        callback: (result: Boolean) -> Unit
    ): Int {
        // requestPinAppWidget and its support query exist only from API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            callback(false)
            return -1
        }
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Any exception from the support query counts as unsupported.
        val isPinAppWidgetSupported = runCatching {
            appWidgetManager.isRequestPinAppWidgetSupported
        }.getOrElse { error ->
            error.printStackTrace()
            false
        }
        if (isPinAppWidgetSupported) {
            val requestCode = lastRequestCode + 1
            val extras = Bundle()
            extras.putString("addType", "appWidgetDetail")
            extras.putString("widgetName", context.packageName + "/" + type)

            val componentName = ComponentName(context, type)
            // The broadcast carries the request code back so handleResult can find the stored
            // callback.
            val successCallback = Intent(
                context,
                ExbMusicWidgetPinnedReceiver::class.java,
            ).apply {
                putExtra("extra_request_code", requestCode)
                action = ExbMusicWidgetPinnedReceiver.pinnedAction
            }
            // 用来提供回调（可选）
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode,
                successCallback,
                PendingIntent.FLAG_IMMUTABLE
            )
            // The callback is stored and the counter advanced before the request, so the code
            // stays used even when the request fails.
            callBackMap[requestCode] = callback
            lastRequestCode = requestCode
            runCatching {
                // true only means the launcher accepted the request; the callback waits for the
                // broadcast, and the receiver is registered only then.
                val req = appWidgetManager.requestPinAppWidget(componentName, extras, pendingIntent)
                if (req){
                    pinnedReceiver.register(context)
                    // runCatching is inline, so this return leaves requestPinAppWidget directly.
                    return requestCode
                }else{
                    callback(false)
                    callBackMap.remove(requestCode)
                    return -1
                }
            }.onFailure {
                // A thrown request reports false, drops the entry and falls through to the -1
                // below.
                callback(false)
                callBackMap.remove(requestCode)
            }
            return -1
        } else {
            callback(false)
            return -1
        }
    }

    fun requestPinWidget(
        activity: AppCompatActivity,
        widgetType: String,
        callback: (result: Boolean) -> Unit
    ) {
        ExbViewRequestPinWidget.Builder()
            .setType(widgetType)
            .show(activity) { callback(it) }
    }

    /**
     * Builds the 4x2 shortcut layout from the app config stored as JSON in MmkvStore.
     */
    @SuppressLint("RemoteViewLayout")
    fun createRemoteViews4x2(context: Context): RemoteViews {
        val rv = RemoteViews(
            context.packageName,
            R.layout.abc_ai_media_widget_remote_view_4x2
        )
        // 获取AI音乐的快捷指令
        val appConfigBean =
            GsonUtils.fromJson(MmkvStore.getString("KEY_APP_CONFIG_INFO", ""), AppConfigBean::class.java)
        // With no parsed config or shortcut list, no shortcut button gets a click handler.
        val aiYyShortcut = appConfigBean?.ai_yy_shortcut
        var index = 0
        aiYyShortcut?.forEach { item ->
            val shortcutKey = item?.name ?: ""
            // 创建点击Intent，携带参数
            val clickIntent = Intent(context.packageManager.getLaunchIntentForPackage(context.packageName))
            // Extras do not count when PendingIntents are matched, so the distinct request code
            // below keeps each shortcut's extra from being merged into another's.
            clickIntent.putExtra("shortcut_key", shortcutKey)
            // Codes are 1001, 1002 and so on by item position; the index advances even for names
            // bound to no view, so the third item gets 1003.
            val pendingIntent = PendingIntent.getActivity(
                context,
                1001 + index++,
                clickIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
            // Only these three names bind to a view; other items get a PendingIntent that nothing
            // uses.
            when(item?.name){
                "歌曲创作"-> rv.setOnClickPendingIntent(R.id.ll_creation_song, pendingIntent)
                "今日推荐"-> rv.setOnClickPendingIntent(R.id.ll_recommend_song, pendingIntent)
                "MV创作"-> rv.setOnClickPendingIntent(R.id.ll_creation_mv, pendingIntent)
            }
        }

        val mainIntent =
            Intent(context.packageManager.getLaunchIntentForPackage(context.packageName))
        // Code 1000 keeps this extra-less launch intent apart from the shortcut intents at 1001
        // and above.
        val mainPendingIntent = PendingIntent.getActivity(
            context,
            1000,
            mainIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
        // 为软件组件整体设置点击事件，进入主界面
        rv.setOnClickPendingIntent(R.id.widget_root, mainPendingIntent)

        // 配置时间问候语
        val greeting = TimeGreeting.getGreeting()
        // The greeting is computed at build time and changes only when the views are rebuilt.
        rv.setTextViewText(R.id.song_time_tips, greeting)
        return rv
    }

    fun buildMusicRemoteViews(
        context: Context,
        widgetType: String, state: MusicState
    ): RemoteViews {
        // The 2x2 type gets the 2x2 layout; every other type gets the 4x1 layout.
        val layoutId =
            if (widgetType == EXTRA_TYPE_WIDGET_2X2) R.layout.abc_ai_media_widget_remote_view_2x2
            else if (widgetType == EXTRA_TYPE_WIDGET_4X1) R.layout.abc_ai_media_widget_remote_view_4x1
            else R.layout.abc_ai_media_widget_remote_view_4x1

        val rv = RemoteViews(context.packageName, layoutId)

        // The action is the ordinal of Pause while playing, otherwise of Resume, so a tap sends
        // the opposite of the current state; MediaPlayerReceiver gets the action as that ordinal
        // string.
        val pausePendingIntent = Intent(context, MediaPlayerReceiver::class.java)
            .setAction(if (state.isPlaying) SongAction.Pause.ordinal.toString() else SongAction.Resume.ordinal.toString()).let { intent ->
                PendingIntent.getBroadcast(
                    /* context = */ context,
                    /* requestCode = */ 1011,
                    /* intent = */ intent,
                    /* flags = */ PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
            }
        // Previous and next use fixed codes 1012 and 1013 and do not depend on state.
        val prevPendingIntent = Intent(context, MediaPlayerReceiver::class.java)
            .also {
                it.action = SongAction.Previous.ordinal.toString()
            }.let {
                PendingIntent.getBroadcast(
                    /* context = */ context,
                    /* requestCode = */ 1012,
                    /* intent = */ it,
                    /* flags = */ PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
            }
        val nextPendingIntent = Intent(context, MediaPlayerReceiver::class.java)
            .also {
                it.action = SongAction.Next.ordinal.toString()
            }.let {
                PendingIntent.getBroadcast(
                    /* context = */ context,
                    /* requestCode = */ 1013,
                    /* intent = */ it,
                    /* flags = */ PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
            }

        // 根据播放状态设置播放按钮图标
        val playIconResId = if (state.isPlaying) {
            R.mipmap.abc_icon_music_widget_control_pause // 播放中显示暂停按钮
        } else {
            R.mipmap.abc_icon_music_widget_control_play // 暂停中显示播放按钮
        }
        rv.setImageViewResource(R.id.song_play, playIconResId)

        // Cover, title and artist come straight from the state passed in, so each rebuild shows
        // that snapshot.
        rv.setImageViewBitmap(R.id.song_cover, state.albumArt)
        rv.setTextViewText(R.id.song_name, state.title)
        rv.setTextViewText(R.id.song_author, state.artist)
        rv.setOnClickPendingIntent(R.id.song_prev, prevPendingIntent)
        rv.setOnClickPendingIntent(R.id.song_next, nextPendingIntent)
        rv.setOnClickPendingIntent(R.id.song_play, pausePendingIntent)
        val mainIntent =
            Intent(context.packageManager.getLaunchIntentForPackage(context.packageName))
        // Same code 1000 launch intent as in createRemoteViews4x2, so a tap on the root opens the
        // main screen.
        val mainPendingIntent = PendingIntent.getActivity(
            context,
            1000,
            mainIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
        // 为软件组件整体设置点击事件，进入主界面
        rv.setOnClickPendingIntent(R.id.widget_root, mainPendingIntent)
        return rv
    }

    /**
     * Same API 26 gate and launcher query as requestPinAppWidget, without its exception handling.
     */
    fun isWidgetSupported(activity: AppCompatActivity): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
        val appWidgetManager = AppWidgetManager.getInstance(activity)
        return appWidgetManager.isRequestPinAppWidgetSupported
    }

    fun isWidgetAdded(context: Context, className: String) = hasWidgetInstances(context, className)

    /**
     * True when at least one instance of the provider class is placed; any exception, such as from
     * an unresolvable class name, yields false.
     */
    fun hasWidgetInstances(context: Context, className: String): Boolean {
        return runCatching {
            val nativeAppWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(
                context,
                className
            )
            val arrayIds = nativeAppWidgetManager.getAppWidgetIds(componentName)
            arrayIds.isNotEmpty()
        }.getOrElse {
            false
        }
    }

    /**
     * Only the 2x2 and 4x1 types are refreshed here; the 4x2 type is not touched.
     */
    fun changeMusicState(context: Context, state: MusicState) {
        runCatching {
            val updateTask = fun(clzName: String) {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                // One RemoteViews built for the class replaces the views of every placed instance
                // of it.
                val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, clzName))
                val remoteViews = buildMusicRemoteViews(
                    context,
                    clzName,
                    state
                )
                appWidgetManager.updateAppWidget(appWidgetIds, remoteViews)

            }
            // 2x2的组件
            if (hasWidgetInstances(context, EXTRA_TYPE_WIDGET_2X2)) {
                updateTask(EXTRA_TYPE_WIDGET_2X2)
            }
            // 4x1组件
            if (hasWidgetInstances(context, EXTRA_TYPE_WIDGET_4X1)) {
                updateTask(EXTRA_TYPE_WIDGET_4X1)
            }
        }.onFailure { it.printStackTrace() }
    }
}
