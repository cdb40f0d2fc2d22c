package com.gallalor.ai.music.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Bundle

class ExbMusicWidget4x2Provider : AppWidgetProvider() {

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        if (context == null) return
        runCatching {
            AppWidgetManager.getInstance(context)
                .updateAppWidget(appWidgetId, ExbWidgetUtils.createRemoteViews4x2(context))
        }.onFailure { it.printStackTrace() }
    }

    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        if (context == null) return
        runCatching {
            AppWidgetManager.getInstance(context)
                .updateAppWidget(appWidgetIds, ExbWidgetUtils.createRemoteViews4x2(context))
        }.onFailure { it.printStackTrace() }
    }
}
