package unnamed

import android.content.Context
import android.telephony.TelephonyManager

/**
 * A missing telephony service and a null operator both give the empty string.
 */
object SimCardUtils {
    /** The SIM operator code (MCC+MNC), empty when there is none. */
    @JvmStatic
    fun getSimOperator(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simOperator ?: ""
}
