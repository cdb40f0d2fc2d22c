/*
 * A single instance, created eagerly in the companion and reached through getInstance, forwards
 * each event to MobclickAgent. trackEvent is another name for onEvent, and onEventWithValue passes
 * the extra string as MobclickAgent's third argument.
 */
package unnamed

import android.content.Context
import com.umeng.analytics.MobclickAgent

/**
 * Event tracking through Umeng.
 */
class Analytics private constructor() {

    fun onEvent(context: Context, eventId: String) {
        MobclickAgent.onEvent(context, eventId)
    }

    fun trackEvent(context: Context, eventId: String) = onEvent(context, eventId)

    fun onEventWithValue(context: Context, eventId: String, value: String) {
        MobclickAgent.onEvent(context, eventId, value)
    }

    companion object {
        private val instance = Analytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
