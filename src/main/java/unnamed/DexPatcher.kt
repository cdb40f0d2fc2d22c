/*
 * Loads extra dex files into an existing class loader by reflecting on its internal pathList. The
 * platform's own element factory for the running API level turns the files into dex elements, and
 * those elements are placed ahead of the existing dexElements, so their classes are found first.
 * installDexes is synchronized, so two installs cannot overwrite each other's array.
 * attachApplication does nothing.
 */
package unnamed

import android.app.Application
import android.os.Build
import com.gallalor.pluginhost.utils.Reflect
import java.io.File
import java.io.IOException
import java.util.ArrayList

class DexPatcher {

    fun attachApplication(application: Application) {
    }



    @Synchronized
    //targetFile 文件或 dex目录
    //optimizedDirectory 优化目录
    fun installDexes(targetFile: File, optimizedDirectory: File, appClassLoader: ClassLoader) {
        // A directory contributes only its .dex children, and an unlistable one contributes
        // nothing. A single file is used whatever its extension.
        val targetFiles = if (targetFile.isDirectory) {
            targetFile.listFiles()?.filter { it.name.endsWith(".dex") } ?: emptyList()
        } else {
            listOf(targetFile)
        }
        for (f in targetFiles) {
            // Android 14 and later refuse to load dex files that are writable.
            f.setReadOnly()
        }

        val reflect = Reflect.instance
        val pathList = reflect.findField(appClassLoader, "pathList")[appClassLoader]
        val dexElements = reflect.findField(pathList, "dexElements") //dex文件
        val elements = dexElements[pathList] as Array<*>

        // Receives IOExceptions raised while building elements; the first one fails the install.
        val suppressedExceptions = ArrayList<IOException>()
        var more: Array<*>? = null
        val currentVersion = Build.VERSION.SDK_INT
        when {
            // API 19–22 declares the parameters as ArrayList, so the file list is copied into one.
            Build.VERSION_CODES.KITKAT <= currentVersion && currentVersion < Build.VERSION_CODES.M -> {
                //4.4-5.1
                more = reflect.findMethod(pathList, "makeDexElements",
                    ArrayList::class.java, File::class.java, ArrayList::class.java)
                    .invoke(pathList, ArrayList(targetFiles), optimizedDirectory, suppressedExceptions) as Array<*>
            }
            currentVersion < Build.VERSION_CODES.N && currentVersion >= Build.VERSION_CODES.M -> {
                //6.0
                more = reflect.findMethod(pathList, "makePathElements",
                    List::class.java, File::class.java, List::class.java)
                    .invoke(pathList, targetFiles, optimizedDirectory, suppressedExceptions) as Array<*>
            }
            else -> {
                //7.0+
                val method = reflect.findMethod(pathList, "makeDexElements",
                    List::class.java, File::class.java, List::class.java, ClassLoader::class.java)
                // From API 24 the factory also takes the loader that defines the elements, which
                // is read from pathList.
                val definingContext = reflect.findField(pathList, "definingContext")[pathList] as ClassLoader
                more = method.invoke(pathList, targetFiles, optimizedDirectory, suppressedExceptions, definingContext) as Array<*>
            }
        }
        // The first IOException collected while building elements is thrown before dexElements is
        // touched, so a failed install leaves the loader unchanged.
        suppressedExceptions.firstOrNull()?.let { throw it }
        more ?: return

        // The array uses the original's component type so it can be stored back into the field.
        // For example, 2 new elements and 5 existing ones give 7 slots: new ones at 0–1, old ones
        // at 2–6.
        val allElements = java.lang.reflect.Array.newInstance(
            elements.javaClass.componentType,
            elements.size + more.size) as Array<*>

        //复制元素 插在前面
        System.arraycopy(more, 0, allElements, 0, more.size)
        System.arraycopy(elements, 0, allElements, more.size, elements.size)
        //覆盖原来的
        dexElements[pathList] = allElements
    }

    companion object
}
