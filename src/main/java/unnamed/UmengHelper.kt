package unnamed

import android.content.Context
import com.gallalor.common.app.App
import com.umeng.commonsdk.UMConfigure

/**
 * Umeng set-up; the app key comes from the manifest's UMENG_APPKEY, the channel from the app.
 */
object UmengHelper {

    @JvmStatic
    fun init(context: Context) {
        UMConfigure.init(context, null, App.instance.channel, UMConfigure.DEVICE_TYPE_PHONE, "")
    }

    /**
     * Only readies the SDK; init must still follow before it reports anything.
     */
    @JvmStatic
    fun preInit(context: Context) {
        UMConfigure.preInit(context, null, App.instance.channel)
    }

    @JvmStatic
    fun setUmengEnabled(enabled: Boolean) {
        // Sends the user's policy choice to the SDK using the application; false withdraws it.
        UMConfigure.submitPolicyGrantResult(App.instance, enabled)
    }
}
