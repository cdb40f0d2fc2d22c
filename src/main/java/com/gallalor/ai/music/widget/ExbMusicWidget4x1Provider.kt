/*
 * Home-screen widget provider for the 4x1 layout, which works the same way as the 2x2 one but also
 * sets album art. On an options change or an update, it decodes the bundled default cover bitmap
 * and fills a fresh MusicState with it, the time-of-day greeting and a fixed prompt. It then
 * builds RemoteViews of the 4x1 type through ExbWidgetUtils and pushes them through
 * AppWidgetManager. The remaining callbacks only call super and log, and failures in the redraw
 * are caught and printed.
 */
package com.gallalor.ai.music.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import com.gallalor.ai.music.android.R
import com.gallalor.ai.music.service.MusicState
import com.gallalor.ai.music.utils.TimeGreeting

class ExbMusicWidget4x1Provider : AppWidgetProvider() {
    private val tag = ExbMusicWidget4x1Provider::class.java.simpleName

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
            // The cover is decoded again on every call, and a decode failure inside runCatching
            // skips the whole redraw.
            val bmp =
                BitmapFactory.decodeResource(
                    context.resources,
                    R.mipmap.abc_pic_music_widget_cover_default
                )
            val musicState = MusicState()
            musicState.apply {
                title = TimeGreeting.getGreeting()
                artist = "点击进入，畅听 AI 歌曲"
                // Unlike the 2x2 widget, this layout gets album art, here the default cover.
                albumArt = bmp
            }
            val widgetManager = AppWidgetManager.getInstance(context)
            val remoteViews =
                ExbWidgetUtils.buildMusicRemoteViews(context, ExbWidgetUtils.EXTRA_TYPE_WIDGET_4X1, musicState)
            // Only the widget whose options changed is updated.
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
        // super dispatches the standard widget broadcasts to the on* methods before the log line
        // runs.
        super.onReceive(context, intent)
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

        // A null context skips the redraw after super and the log have already run.
        if (context == null) return

        //修改remoteView属性之后，记得要调用更新，否则修改不成功
        runCatching {
            val bmp =
                BitmapFactory.decodeResource(
                    context.resources,
                    R.mipmap.abc_pic_music_widget_cover_default
                )
            val musicState = MusicState().apply {
                title = TimeGreeting.getGreeting()
                artist = "点击进入，畅听 AI 歌曲"
                albumArt = bmp
            }
            val widgetManager = AppWidgetManager.getInstance(context)
            val remoteViews =
                ExbWidgetUtils.buildMusicRemoteViews(context, ExbWidgetUtils.EXTRA_TYPE_WIDGET_4X1, musicState)
            // One RemoteViews object is applied to all the ids passed in.
            widgetManager.updateAppWidget(appWidgetIds, remoteViews)
        }.onFailure { exception ->
            exception.printStackTrace()
        }
    }
}
