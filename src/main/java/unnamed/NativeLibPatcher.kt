/*
 * Adds a native-library directory found inside targetFile to a class loader's library search path
 * by reflection. It takes the first lib subdirectory whose name contains the device's primary ABI
 * and that holds at least one .so file, and returns quietly if any step finds nothing. On API 23+
 * it rebuilds nativeLibraryPathElements with the new directory first, followed by the app and
 * system directories. On older levels it appends the directory to nativeLibraryDirectories.
 */
package unnamed

import android.app.Application
import android.os.Build
import com.gallalor.pluginhost.utils.Reflect
import java.io.File
import java.io.IOException
import java.util.ArrayList

/**
 * desc   : so文件修复
 *
 */
class NativeLibPatcher {

    fun attachApplication(application: Application) {

    }

    @Synchronized
    fun installNativeLibraries(targetFile: File, appClassLoader: ClassLoader) {
        if (!targetFile.exists()) {
            return
        }
        val subDirForAbi = File(targetFile, "lib")
        // A missing lib folder gives an empty array, so the loop is skipped and the method returns
        // at the null check.
        val libSubDirs = subDirForAbi.listFiles() ?: emptyArray()
        var nativeLibDir: File? = null

        for (libSubDir in libSubDirs) {
            //判断CPU ABI相似
            if (libSubDir.isDirectory && libSubDir.exists() && libSubDir.name
                    .contains(Build.CPU_ABI)
            ) {
                nativeLibDir = libSubDir
                break
            }
        }
        nativeLibDir ?: return
        if (!nativeLibDir.exists()) {
            return
        }
        // Returns when the folder cannot be listed or holds no .so file.
        if (nativeLibDir.list()?.any { it.endsWith(".so") } != true) {
            return
        }
        val newLibs = ArrayList<File>()
        newLibs.add(nativeLibDir)
        val reflect = Reflect.instance
        val pathList = reflect.findField(appClassLoader, "pathList")[appClassLoader]

        val currentVersion = Build.VERSION.SDK_INT
        // Greater than LOLLIPOP_MR1 means API 23 and up.
        if (currentVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
            //6.0+
            //合并所有libs
            val total = ArrayList<File>()
            // The new directory goes first so it is searched before the app and system
            // directories.
            total.addAll(newLibs)
            total.addAll(reflect.findField(pathList, "nativeLibraryDirectories")[pathList] as List<File>)
            total.addAll(reflect.findField(pathList, "systemNativeLibraryDirectories")[pathList] as List<File>)
            val elements = when {
                // From API 26, makePathElements takes only the list and is static, hence the null
                // receiver.
                currentVersion >= Build.VERSION_CODES.O -> {
                    //8.0+
                    reflect.findMethod(
                        pathList,
                        "makePathElements",
                        MutableList::class.java
                    ).invoke(null, total) as Array<*>
                }
                else -> {
                    // Before API 26 makePathElements also takes an optimized directory and a list
                    // for suppressed exceptions.
                    reflect.findMethod(
                        pathList, "makePathElements",
                        List::class.java,
                        File::class.java,
                        List::class.java
                    ).invoke(
                        null,
                        total,
                        null,
                        ArrayList<IOException>()
                    ) as Array<*>
                }
            }
            // Only the path elements are replaced. nativeLibraryDirectories keeps its old
            // contents.
            reflect.findField(pathList, "nativeLibraryPathElements").set(pathList, elements)
        } else {
            //5.1-
            val nativeLibraryDirectories = reflect
                .findField(pathList, "nativeLibraryDirectories")
            val original = nativeLibraryDirectories.get(pathList) as Array<File>
            // For example, 2 existing directories plus 1 new one give a 3-slot array with the new
            // directory at index 2, searched last.
            val newDirectories = arrayOfNulls<File>(original.size + newLibs.size)
            System.arraycopy(original, 0, newDirectories, 0, original.size)
            for (i in newLibs.indices) {
                newDirectories[i + original.size] = newLibs[i]
            }
            nativeLibraryDirectories.set(pathList, newDirectories)
        }
    }

    companion object
}
