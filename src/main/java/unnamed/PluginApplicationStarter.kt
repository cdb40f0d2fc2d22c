/*
 * Starts a plugin APK's own Application class inside the host. It reads the class name from the
 * APK file and creates the class by reflection. It then attaches the object to the host's base
 * context, installs the plugin's content providers and calls its onCreate. Every failure is
 * printed, not thrown.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import com.gallalor.pluginhost.utils.PackageParserUtils
import com.gallalor.pluginhost.utils.Reflect
import java.lang.reflect.Method

object PluginApplicationStarter {

    fun startPluginApplication(application: Application, apkFilePath: String) {
        try {
            val applicationInfo: ApplicationInfo? = PackageParserUtils.instance.getApplicationInfo(apkFilePath)
            val applicationName: String? = applicationInfo?.className
            // Returns quietly when the APK cannot be parsed or declares no custom Application
            // class.
            if (TextUtils.isEmpty(applicationName)) {
                return
            }

            val baseContext: Context = application.baseContext
            val newApplication = Reflect.instance.findClass(applicationName ?: "").newInstance() as Application
            val attachMethod: Method = Reflect.instance.findMethod(Application::class.java, "attach", Context::class.java)
            // attach has to run before onCreate so the new Application has a base Context. Here it
            // shares the host's base context.
            attachMethod.invoke(newApplication, baseContext)

            // Provider installation and onCreate are wrapped separately, so a failure in one is
            // printed and the other still runs.
            try {
                ProviderInstaller.installPluginProviders(application, apkFilePath)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            try {
                newApplication.onCreate()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
