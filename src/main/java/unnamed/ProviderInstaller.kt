/*
 * Installs the content providers declared in a plugin APK into the running host process.
 * installPluginProviders reads the ProviderInfo list through PackageParserUtils and stamps each
 * entry with the host's package name. It then hands the list to installProviders, which
 * reflectively calls ActivityThread.installContentProviders on the current ActivityThread.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.content.pm.ProviderInfo
import com.gallalor.pluginhost.utils.PackageParserUtils
import com.gallalor.pluginhost.utils.Reflect
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * 插件provider安装
 */
object ProviderInstaller {

    private fun installProviders(context: Context, providers: List<ProviderInfo>) {
        // Any reflection or invocation failure is caught and only its stack trace printed, so the
        // caller gets no error.
        runCatching {
            val activityThreadClazz: Class<*> = Reflect.instance.findClass("android.app.ActivityThread")
            val currentActivityThreadField: Field = Reflect.instance.findField(activityThreadClazz, "sCurrentActivityThread")
            val currentActivityThread: Any? = currentActivityThreadField.get(null)
            val installProviders: Method = Reflect.instance.findMethod(
                activityThreadClazz, "installContentProviders",
                Context::class.java, List::class.java
            )
            installProviders.invoke(currentActivityThread, context, providers)
        }.onFailure { it.printStackTrace() }
    }

    fun installPluginProviders(context: Application, apkFilePath: String) {
        val providers: List<ProviderInfo> = PackageParserUtils.instance.getProviders(apkFilePath)
        val packageName = context.baseContext.packageName
        providers.forEach { it.applicationInfo.packageName = packageName }
        installProviders(context, providers)
    }
}
