/*
 * Runs each DelayedTask on the main thread after the given delay, through one Handler on the main
 * looper that every call shares.
 */
package unnamed

import android.os.Handler
import android.os.Looper

interface DelayedTask : Runnable

object TaskScheduler {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun postDelayed(task: DelayedTask, delayMillis: Long) {
        handler.postDelayed(task, delayMillis)
    }
}
