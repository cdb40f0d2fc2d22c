package unnamed

import android.content.Context

/**
 * Stands in for the MSA OAID service (a device service not served here): it reports no id, so
 * start-up goes on with an empty OAID.
 */
class OaidHelper(private val cert: String, private val callback: OaidCallback) {

    interface OaidCallback {
        fun onIdsValid(id: String)
        fun onIdsInValid()
    }

    fun init(context: Context, isPassTrial: Boolean) {
        callback.onIdsInValid()
    }
}
