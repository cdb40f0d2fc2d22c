/*
 * Each method makes one call: two turn on the log library's output, one allows web view content
 * debugging for the whole process, and init hands the Application to the utility library.
 */
package unnamed

import android.app.Application
import android.webkit.WebView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils

object ThirdPartyInit {

    @JvmStatic
    fun enableDebugMode() {
        LogUtils.getConfig().setLogSwitch(true)
    }

    @JvmStatic
    fun initDebugLog() {
        LogUtils.getConfig().setConsoleSwitch(true)
    }

    @JvmStatic
    fun initDebugTools() {
        WebView.setWebContentsDebuggingEnabled(true)
    }

    @JvmStatic
    fun init(application: Application) {
        Utils.init(application)
    }
}
