/*
 * Installs plugin APKs from a local path or a downloaded URL, records them through the Room DAO,
 * and loads them with PluginApkManager. DAO work runs on Dispatchers.IO inside mainScope, and
 * those results are handed back on Dispatchers.Main. Callbacks coming straight from FileDownloader
 * or PluginApkManager run on whatever thread those invoke them. initialize must run first, because
 * every public method reads a lateinit field it sets. loadPluginApk moves each entity from
 * loadingPlugins to installedPlugins and publishes it through pluginLiveData.
 */
package com.gallalor.pluginhost.impl

import android.app.Application
import android.content.pm.PackageManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gallalor.pluginhost.room.manager.PluginDatabaseManager
import com.gallalor.pluginhost.utils.FileDownloader
import com.gallalor.pluginhost.utils.PackageParserUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.PluginApplicationStarter
import unnamed.PluginDao
import unnamed.PluginEntity
import java.io.File
import java.util.UUID

object PluginManager {


    private lateinit var mApplication: Application
    private lateinit var pluginApkManager: PluginApkManager
    private lateinit var packageManager: PackageManager
    private lateinit var pluginDao: PluginDao

    private val pluginDBManager by lazy { PluginDatabaseManager }
    private val mainScope: CoroutineScope by lazy { MainScope() }
    private val installedPlugins = ArrayList<PluginEntity>()
    /**
     * Holds entities passed to loadPluginApk whose load has not yet reported back.
     */
    private val loadingPlugins = ArrayList<PluginEntity>()

    private val pluginLiveData = MutableLiveData<PluginEntity>()
    /**
     * Both views are the same list objects typed as read-only List, so they show later adds and
     * removes.
     */
    private val installedPluginView: List<PluginEntity> = installedPlugins
    val loadingPluginView: List<PluginEntity> = loadingPlugins
    private val pluginLiveDataView: LiveData<PluginEntity> = pluginLiveData

    fun initialize(application: Application) {
        pluginDBManager.init(application)
        mApplication = application
        packageManager = application.packageManager
        pluginDao = pluginDBManager.getPluginDb().pluginDao()
        pluginApkManager = PluginApkManager(application)
    }

    /**
     * Downloads into a fresh cache file, installs from that path, then deletes the file on IO
     * whatever the install result. A failed download reports null without trying an install.
     */
    fun installRemotePluginApk(apkFileUrl: String, callback: (PluginEntity?) -> Unit) {
        val tempFile = createTempApkFile()
        FileDownloader.download(apkFileUrl, tempFile.absolutePath) { isSuccess ->
            if (isSuccess) {
                val apkFilePath = tempFile.absolutePath
                installPluginApk(apkFilePath) { pluginBean ->
                    mainScope.launch(Dispatchers.IO) {
                        runCatching {
                            tempFile.delete()
                        }
                    }
                    // Runs without waiting for the deletion launched above.
                    callback(pluginBean)
                }
            } else {
                callback(null)
            }
        }
    }

    fun getInstalledPlugins(callback: (List<PluginEntity>) -> Unit) {
        mainScope.launch(Dispatchers.IO) {
            val list = pluginDao.getAll().filterNotNull()
            withContext(Dispatchers.Main) {
                callback(list)
            }
        }
    }

    /**
     * Results line up by index with the DAO list. Loads start one after another without waiting,
     * and the callback fires when the last slot is filled. For example, with three plugins
     * finishing in the order 2, 0, 1, it fires after plugin 1. An empty list reports an empty
     * array at once.
     */
    fun loadAllInstalledPluginApk(callback: (Array<Pair<PluginEntity?, Boolean>?>) -> Unit) {
        getInstalledPlugins { list ->
            val resultList = arrayOfNulls<Pair<PluginEntity?, Boolean>>(list.size)
            if (list.isEmpty()) {
                callback(arrayOf())
            } else {
                list.indices.forEach { i ->
                    val plugin = list.getOrNull(i)
                    if (plugin == null) {
                        resultList[i] = Pair(null, true)
                    } else {
                        loadPluginApk(plugin) { isSucceed ->
                            resultList[i] = Pair(plugin, isSucceed)
                            // Report only once every plugin has a result
                            if (resultList.all { it != null }) {
                                callback.invoke(resultList)
                            }
                        }
                    }
                }
            }
        }
    }

    fun getInstalledPlugin(packageName: String, callback: (PluginEntity?) -> Unit) {
        mainScope.launch(Dispatchers.IO) {
            val plugin = pluginDao.findByPackageName(packageName)
            withContext(Dispatchers.Main) {
                callback(plugin)
            }
        }
    }

    /**
     * The parsed package name serves as both name and packageName. If the DAO already has that
     * name, the callback gets null and nothing is installed. Otherwise the entity returned by
     * PluginApkManager is inserted before the callback receives it. An exception thrown while
     * parsing is printed, and the callback is not invoked.
     */
    fun installPluginApk(apkFilePath: String, callback: (PluginEntity?) -> Unit) {
        runCatching {
            val pluginBean = PluginEntity()
            val packageParser = PackageParserUtils.instance
            pluginBean.name = packageParser.getPackageName(apkFilePath)
            pluginBean.packageName = pluginBean.name
            pluginBean.version = packageParser.getVersionName(apkFilePath)
            mainScope.launch(Dispatchers.IO) {
                val bean = pluginDao.findByPackageName(pluginBean.name.orEmpty())
                withContext(Dispatchers.Main) {
                    if (bean != null) {
                        callback(null)
                    } else {
                        pluginApkManager.installPluginApk(apkFilePath, pluginBean) { pluginBean ->
                            if (pluginBean != null) {
                                mainScope.launch(Dispatchers.IO) {
                                    pluginDao.insertPlugins(pluginBean)
                                    withContext(Dispatchers.Main) {
                                        callback(pluginBean)
                                    }
                                }
                            } else {
                                callback(null)
                            }
                        }
                    }
                }
            }
        }.exceptionOrNull()?.printStackTrace()
    }

    /**
     * The entity is listed as loading before the load begins.
     */
    fun loadPluginApk(pluginEntity: PluginEntity, callback: (Boolean) -> Unit) {
        loadingPlugins.add(pluginEntity)
        pluginApkManager.loadPlugin(pluginEntity) { it ->
            if (it) {
                // The plugin application is started only when the load succeeded, with desc (or an
                // empty string) as its argument.
                PluginApplicationStarter.startPluginApplication(mApplication, pluginEntity.desc ?: "")
            }
            // Runs on success and failure alike, so a failed load still leaves loadingPlugins and
            // is added to installedPlugins.
            runCatching {
                installedPlugins.add(pluginEntity)
                loadingPlugins.remove(pluginEntity)
                // postValue can be called from any thread.
                pluginLiveData.postValue(pluginEntity)
            }.exceptionOrNull()?.printStackTrace()
            callback(it)
        }
    }

    /**
     * A random UUID name keeps concurrent downloads from sharing a file. The temp directory is
     * created if it is missing.
     */
    private fun createTempApkFile(): File {
        val fileName = UUID.randomUUID().toString()
        return File(mApplication.cacheDir, "temp/$fileName").also {
            File(it.parent.orEmpty()).apply {
                if (!exists()) {
                    mkdirs()
                }
            }
        }
    }
}
