/*
 * Installs a plugin APK into its own folder under the app's files directory and later loads it
 * into the host. installPluginApk extracts the dex files and .so libraries and copies the whole
 * APK, running the three jobs in parallel on IO threads and storing each output location in a
 * field of the PluginEntity. loadPlugin reads those same fields back and passes them to the dex,
 * native and asset loaders, again in parallel. An entity therefore needs the field values written
 * by installPluginApk before loadPlugin can use it. Both methods report their result on the main
 * thread through a callback.
 */
package com.gallalor.pluginhost.impl

import android.app.Application
import android.content.Context
import com.gallalor.pluginhost.room.manager.PluginDatabaseManager
import com.gallalor.pluginhost.utils.ZipExtractor
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DexPatcher
import unnamed.NativeLibPatcher
import unnamed.PluginEntity
import unnamed.PluginAssetLoader

class PluginApkManager(val application: Application) {

    companion object

    // 协程作用域
    private val coroutineScope = MainScope()


    private val pluginsDir: String = resolvePluginsDir(application)

    private val dexManager: DexPatcher by lazy { DexPatcher() }
    private val nativeLibraryManager: NativeLibPatcher by lazy { NativeLibPatcher() }
    private val resourceManager:  PluginAssetLoader by lazy {  PluginAssetLoader() }


    /**
     * Reading the three lazy helpers here creates them at once, so all are attached to the
     * application before any install or load call. It also initialises the plugin database.
     */
    init {
        dexManager.attachApplication(application)
        nativeLibraryManager.attachApplication(application)
        resourceManager.install(application)
        PluginDatabaseManager.init(application)
    }



    private fun resolvePluginsDir(context: Context): String {
        return File(context.filesDir, "plugins").absolutePath
    }

    /**
     * Dots become underscores, and a null part appears as the text "null". For example, name
     * "com.demo" and version "1.2" give "com_demo_1_2", which becomes the folder name under
     * pluginsDir.
     */
    private fun pluginKey(bean: PluginEntity): String {
        return "${bean.name?.replace(".", "_")}_${bean.version?.replace(".", "_")}"
    }


    /**
     * Each task catches its own Throwable and returns false, so one failure cancels neither the
     * other tasks nor the launch. A null entity field becomes File(""). Because of &&, a false
     * from an earlier task skips awaiting the later ones, so the callback can run while those
     * tasks are still working.
     */
    fun loadPlugin(pluginEntity: PluginEntity,callback: (Boolean) -> Unit) {
        coroutineScope.launch {
            val hostClassLoader = application.classLoader
            val dexLoadTask = async(Dispatchers.IO) {
                try {
                    dexManager.installDexes(
                        File(pluginEntity.path?:""),
                        File(pluginEntity.url?:""),
                        hostClassLoader
                    )
                } catch (e: Throwable) {
                    return@async false
                }
                true
            }

            // 初始化 native 加载任务（放在 IO 线程）
            val nativeLoadTask = async(Dispatchers.IO) {
                try {

                    nativeLibraryManager.installNativeLibraries(
                        File(pluginEntity.md5?:""),
                        hostClassLoader)
                } catch (e: Throwable) {
                    return@async false
                }
                true
            }

            // 初始化 资源加载任务（放在 IO 线程）
            val resLoadTask = async(Dispatchers.IO) {
                try {
                    resourceManager.loadApk(
                        pluginEntity.desc?:""
                    )
                } catch (e: Throwable) {
                    return@async false
                }
                true
            }

            // 等待所有初始化任务完成
            // 只要有一个初始化失败，就认为整体失败
            val loadSuccess = dexLoadTask.await() && nativeLoadTask.await() && resLoadTask.await()

            // 回到主线程回调结果
            withContext(Dispatchers.Main) {
                callback(loadSuccess)
            }
        }
    }

    /**
     * 将APK安装到独立目录，并对内容进行拆分
     * @param apkFilePath APK文件路径
     * @param pluginBean 插件信息
     * @param callback 安装成功时回调插件信息，失败时回调null
     */
    fun installPluginApk(apkFilePath: String, pluginBean: PluginEntity, callback: (PluginEntity?) -> Unit) {
        coroutineScope.launch {
            try {
                // 创建插件目录
                val pluginDir = File(pluginsDir, pluginKey(pluginBean))
                if (!pluginDir.exists()) {
                    pluginDir.mkdirs()
                }


               // icon receives the plugin folder itself. No code in this class reads it back.
               pluginBean.icon = pluginDir.absolutePath


                val apkFile = File(apkFilePath)



                // 并行执行所有任务并收集结果
                val dexTask = async(Dispatchers.IO) {
                    try {
                        val dexFolder = File(pluginDir, "dex")
                        ZipExtractor.unzipMatching(
                            apkFile,
                            dexFolder.absolutePath
                        ) { entry -> entry.name.endsWith(".dex") }
                        val odexFolder = File(pluginDir, "odex")
                        if (!odexFolder.exists()) {
                            odexFolder.mkdirs()
                        }
                        // path and url are the two folders that loadPlugin passes to installDexes.
                        // The odex folder starts out empty.
                        pluginBean.path = dexFolder.absolutePath
                        pluginBean.url = odexFolder.absolutePath
                        true
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        false
                    }
                }

                val nativeTask = async(Dispatchers.IO) {
                    try {
                        val nativeLibraryFolder = File(pluginDir, "native")
                        ZipExtractor.unzipMatching(
                            apkFile,
                            nativeLibraryFolder.absolutePath
                        ) { entry -> entry.name.startsWith("lib/") && entry.name.endsWith(".so") }
                        // md5 receives the native folder, which loadPlugin passes to
                        // installNativeLibraries.
                        pluginBean.md5 = nativeLibraryFolder.absolutePath
                        true
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        false
                    }
                }



                val resTask = async(Dispatchers.IO) {
                    try {
                        val resourceFile = File(pluginDir, "res.zip")
                       // The whole APK is copied, not only its resources. overwrite = true lets a
                       // reinstall into the same folder replace the old copy instead of throwing.
                       val resourceFileResult = apkFile.copyTo(resourceFile,  overwrite = true)
                       pluginBean.desc = resourceFileResult.absolutePath
                       true
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        false
                    }
                }

                // 等待所有任务完成并检查结果
                val allSuccess = dexTask.await() && nativeTask.await() && resTask.await()

                // 切换到主线程回调结果
                withContext(Dispatchers.Main) {
                    callback(if (allSuccess) pluginBean else null)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    callback(null)
                }
            }
        }
    }

}
