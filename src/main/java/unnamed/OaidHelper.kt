package unnamed

import android.content.Context
import com.bun.miitmdid.core.InfoCode
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier

/**
 * Wraps the MSA OAID SDK: initialises it with the app's certificate, asks it for the device's ids and
 * answers [OaidCallback.onIdsValid] with the OAID, or [OaidCallback.onIdsInValid] when there is none.
 */
class OaidHelper(private val cert: String, private val callback: OaidCallback) : IIdentifierListener {

    /**
     * Exactly one of these is called for each init.
     */
    interface OaidCallback {
        fun onIdsValid(id: String)
        fun onIdsInValid()
    }

    /** Until the app has passed review ([isPassTrial]) the device's ids are not asked for. */
    fun init(context: Context, isPassTrial: Boolean) {
        if (!isPassTrial) {
            callback.onIdsInValid()
            return
        }
        try {
            // The certificate must be set before InitSdk.
            MdidSdkHelper.InitCert(context, cert)
            // Only with these two codes does the answer come later through onSupport. Any other
            // code answers at once.
            val code = MdidSdkHelper.InitSdk(context, false, this)
            // Only with these two codes does the SDK answer through onSupport.
            if (code != InfoCode.INIT_INFO_RESULT_OK && code != InfoCode.INIT_INFO_RESULT_DELAY) {
                callback.onIdsInValid()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            callback.onIdsInValid()
        }
    }

    override fun onSupport(supplier: IdSupplier?) {
        val oaid = supplier?.oaid
        // A supplier that reports support but gives an empty OAID still counts as invalid.
        if (supplier != null && supplier.isSupported && !oaid.isNullOrEmpty()) {
            callback.onIdsValid(oaid)
        } else {
            callback.onIdsInValid()
        }
    }
}
