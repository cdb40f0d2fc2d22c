/*
 * Home-screen widget provider for the 2x2 layout. On an options change or an update, it fills a
 * fresh MusicState with the time-of-day greeting and a fixed prompt. It then has ExbWidgetUtils
 * build RemoteViews of the 2x2 type and pushes them through AppWidgetManager. The other callbacks
 * only call super and log. Any failure while building or pushing the views is caught and printed.
 */
package com.gallalor.ai.music.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.gallalor.ai.music.service.MusicState
import com.gallalor.ai.music.utils.TimeGreeting

class ExbMusicWidget2x2Provider : AppWidgetProvider() {
    private val tag = ExbMusicWidget2x2Provider::class.java.simpleName
    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        Log.e(tag, "onAppWidgetOptionsChanged $appWidgetId $newOptions")

        // super and the log run before this check, so a null context only skips the redraw.
        if (context == null) return

        //修改remoteView属性之后，记得要调用更新，否则修改不成功
        runCatching {
            // The manager comes from the context because the nullable parameter is not relied on.
            val widgetManager = AppWidgetManager.getInstance(context)
            val extra2X2 = ExbWidgetUtils.EXTRA_TYPE_WIDGET_2X2
            // Only title and artist are set, and every other field keeps the default from
            // MusicState's constructor.
            val musicState = MusicState()
            musicState.apply {
                title = TimeGreeting.getGreeting()
                artist = "点击进入，畅听 AI 歌曲"
            }
            val remoteViews = ExbWidgetUtils.buildMusicRemoteViews(context, extra2X2, musicState)
            // Only the one widget whose options changed is redrawn.
            widgetManager.updateAppWidget(appWidgetId, remoteViews)
        }.onFailure { exception ->
            exception.printStackTrace()
        }
    }


    // 小部件被删除
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        Log.e(tag, "onDeleted $appWidgetIds")
    }

    // 删除应用下所有小部件
    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        Log.e(tag, "onDisabled")
    }


    // 第一个小部件被创建
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        Log.e(tag, "onEnabled")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        // super dispatches the widget broadcasts to the on* methods here, so logging happens after
        // they have run.
        Log.e(tag, "onReceive $intent")
    }


    override fun onRestored(context: Context?, oldWidgetIds: IntArray?, newWidgetIds: IntArray?) {
        super.onRestored(context, oldWidgetIds, newWidgetIds)
        Log.e(tag, "onRestored")
    }


    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        Log.e(tag, "onUpdate $appWidgetIds")

        // A null context skips the redraw, but super and the log have already run.
        if (context == null) return

        //修改remoteView属性之后，记得要调用更新，否则修改不成功
        runCatching {
            val widgetManager = AppWidgetManager.getInstance(context)
            val extra2X2 = ExbWidgetUtils.EXTRA_TYPE_WIDGET_2X2
            val musicState = MusicState()
            musicState.apply {
                title = TimeGreeting.getGreeting()
                artist = "点击进入，畅听 AI 歌曲"
            }
            val remoteViews = ExbWidgetUtils.buildMusicRemoteViews(context, extra2X2, musicState)
            // The same RemoteViews are applied to every id in the array.
            widgetManager.updateAppWidget(appWidgetIds, remoteViews)
        }.onFailure { exception ->
            exception.printStackTrace()
        }
    }
}
