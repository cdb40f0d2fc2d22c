/*
 * Forwards broadcasts for pinnedAction to a static callback. Each instance tracks whether it is
 * registered, so repeated register or unregister calls do nothing.
 */
package com.gallalor.ai.music.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class ExbMusicWidgetPinnedReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Shared by all instances; while it is null, incoming broadcasts are dropped.
         */
        var onReceiveCallback: ((Context?, Intent?) -> Unit)? = null
        val pinnedAction = "com.gallalor.ai.music.widget.ExbMusicWidgetPinnedReceiver.ACTION"
    }

    private var isRegister = false
    override fun onReceive(context: Context?, intent: Intent?) {
        onReceiveCallback?.invoke(context, intent)
    }

    fun unregister(context: Context) {
        if (!isRegister) return
        // Errors are swallowed, and isRegister changes only if the system call succeeds.
        runCatching {
            context.unregisterReceiver(this)
            isRegister = false
        }
    }

    fun register(context: Context) {
        if (isRegister) return
        runCatching {
            val filter = IntentFilter()
            filter.addAction(pinnedAction)
            context.registerReceiver(this, filter)
            isRegister = true
        }
    }
}
