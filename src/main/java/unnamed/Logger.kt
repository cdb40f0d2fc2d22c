/*
 * Every debug-level name (log, d, D and debug) ends in Log.d, while i and e go straight to Log.i
 * and Log.e. LogUtil is an alias for this same object.
 */
package unnamed

import android.util.Log

object Logger {
    @JvmStatic
    fun log(tag: String, msg: String) = d(tag, msg)

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun D(tag: String, msg: String) = d(tag, msg)

    @JvmStatic
    fun debug(tag: String, msg: String) = d(tag, msg)

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}

typealias LogUtil = Logger
