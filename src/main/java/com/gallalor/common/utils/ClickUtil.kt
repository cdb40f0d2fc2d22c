/*
 * Debounces clicks per tag: a click counts only if more than the interval has passed since the
 * previous call with the same tag.
 */
package com.gallalor.common.utils

import unnamed.Logger

object ClickUtil {

    private var lastClickTimes: HashMap<String, Long>? = null
    fun isClickEnabled(tag: String, intervalMillStamps: Int): Boolean {
        if (lastClickTimes == null) {
            lastClickTimes = hashMapOf<String, Long>()
        }
        val currentTime = System.currentTimeMillis()
        val enableClick: Long = lastClickTimes!!.get(tag) ?: 0L
        Logger.D("ClickUtil", "$tag enableClick " + " currentTime - enableClick = ${currentTime - enableClick}")
        // The time is stored even for rejected clicks, so taps keep extending the block; with
        // interval 500, calls at t, t+300 and t+600 give allowed, rejected, rejected.
        lastClickTimes!!.put(tag, currentTime)
        return (currentTime - enableClick > intervalMillStamps)
    }

}
