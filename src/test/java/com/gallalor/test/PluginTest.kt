/*
 * Installs a plugin APK built with aapt from ServerStub's files through PluginManager, then checks
 * the stored entity, the files it unpacks and the lookups by package. Installing the same APK
 * again answers null, and so does a URL the server cannot serve. FileDownloader reports an error
 * status as a failed download. Last, the test holds the dex step's monitor through reflection, so
 * a plugin load stays in progress while the splash opens. This shows the splash waiting for the
 * load, and moving on to the agreement screen once the load has failed.
 */
package com.gallalor.test

import android.content.Intent
import com.gallalor.pluginhost.impl.PluginApkManager
import com.gallalor.pluginhost.impl.PluginManager
import com.gallalor.pluginhost.room.manager.PluginDatabaseManager
import com.gallalor.pluginhost.utils.FileDownloader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.gallalor.splash.activity.AgreementActivity
import com.gallalor.splash.activity.HomeSplashActivity
import server.ServerStub
import unnamed.MmkvStore
import unnamed.PluginEntity
import java.io.File
import java.nio.file.Files
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class PluginTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { ServerStub.start() }

        /** A small plugin APK: aapt packages a manifest and an asset, then adds a dex and a native lib entry. */
        fun pluginApk(): ByteArray {
            // A temporary directory holds the aapt inputs; it is deleted once the APK bytes have
            // been read.
            val dir = Files.createTempDirectory("plugin").toFile()
            File(dir, "assets").mkdirs()
            File(dir, "assets/plugin.txt").writeText("Demo")
            // The package name and versionName 1.3 are the values the installed entity must
            // report.
            File(dir, "AndroidManifest.xml").writeText("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" " +
                "package=\"com.gallalor.plugin.demo\" android:versionCode=\"3\" android:versionName=\"1.3\"/>")
            File(dir, "lib/x86_64").mkdirs()
            File(dir, "lib/x86_64/libp.so").writeText("so")
            File(dir, "classes.dex").writeText("dex")
            // Each aapt run must exit with 0. aapt has to be on the PATH and runs inside the
            // temporary directory.
            fun aapt(vararg args: String) = assertEquals(0, ProcessBuilder("aapt", *args).directory(dir).inheritIO().start().waitFor())
            // Packages the manifest and the assets against the framework resources at the given
            // path.
            aapt("package", "-M", "AndroidManifest.xml", "-A", "assets", "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", "p.apk")
            // Adds the dex and the native library as plain entries at the paths the install is
            // checked against.
            aapt("add", "p.apk", "classes.dex", "lib/x86_64/libp.so")
            return File(dir, "p.apk").readBytes().also { dir.deleteRecursively() }
        }
    }

    /** Room's database outlives the test's app in the JVM: later tests' apps start with no plugin. */
    @After fun clear() = thread { PluginDatabaseManager.getPluginDb().clearAllTables() }.join()

    /**
     * Reads a private field through reflection, on any class, with o null for a static field.
     */
    private fun field(o: Any?, cls: Class<*>, name: String) = cls.getDeclaredField(name).apply { isAccessible = true }.get(o)

    @Test fun J34_plugins() {
        // PluginManager was started by the app (AppKT.onCreate).
        ServerStub.state.files["plugin.apk"] = pluginApk()
        val url = System.getProperty("app.server.baseUrl") + "files/plugin.apk"
        val answers = mutableListOf<PluginEntity?>()
        // The callback answers the entity, or null, so each answer makes the list one longer.
        PluginManager.installRemotePluginApk(url) { answers += it }
        assertTrue(AppHost.idleUntil(20_000) { answers.size == 1 })
        val plugin = answers[0]!!
        assertTrue("files/plugin.apk" in ServerStub.state.requests)
        assertEquals("com.gallalor.plugin.demo", plugin.packageName)
        assertEquals("1.3", plugin.version)
        assertTrue(File(plugin.path, "classes.dex").exists())
        // The entity's md5 field names the directory the native library is unpacked into.
        assertTrue(File(plugin.md5, "lib/x86_64/libp.so").exists())
        assertTrue(File(plugin.desc!!).exists())

        PluginManager.getInstalledPlugin("com.gallalor.plugin.demo") { answers += it }
        assertTrue(AppHost.idleUntil(20_000) { answers.size == 2 })
        assertEquals(plugin.desc, answers[1]!!.desc)
        var all: List<PluginEntity>? = null
        PluginManager.getInstalledPlugins { all = it }
        assertTrue(AppHost.idleUntil(20_000) { all != null })
        assertEquals(listOf("com.gallalor.plugin.demo 1.3"), all!!.map { "${it.packageName} ${it.version}" })

        // A second install of the same APK answers null.
        PluginManager.installRemotePluginApk(url) { answers += it }
        assertTrue(AppHost.idleUntil(20_000) { answers.size == 3 })
        assertNull(answers[2])
        PluginManager.installRemotePluginApk(url.replace("plugin", "none")) { answers += it }
        assertTrue(AppHost.idleUntil(20_000) { answers.size == 4 })
        assertNull(answers[3])
        // A download the server answers with an error status is no download.
        var downloaded: Boolean? = null
        // The stub has no file under that name, so the download must report false.
        FileDownloader.download(url.replace("plugin", "none"), File(AppHost.app.cacheDir, "none.apk").path) { downloaded = it }
        assertTrue(AppHost.idleUntil(20_000) { downloaded != null })
        assertEquals(false, downloaded)

        // The splash (consent still to give) waits while a plugin loads: holding the dex step's lock keeps this one loading.
        MmkvStore.putBoolean("KEY_SHOW_GUIDE", true)
        val apkManager = field(PluginManager, PluginManager::class.java, "pluginApkManager")
        // Kotlin keeps the lazy property in a field named dexManager$delegate; reading value
        // creates the dex step if it does not exist yet.
        val dexStep = (field(apkManager, PluginApkManager::class.java, "dexManager\$delegate") as Lazy<*>).value!!
        var loaded: Boolean? = null
        // While this monitor is held, the dex step cannot go on, so the load and the splash are
        // checked in the middle of the load.
        synchronized(dexStep) {
            PluginManager.loadPluginApk(plugin) { loaded = it }
            AppHost.open<HomeSplashActivity>(Intent(AppHost.app, HomeSplashActivity::class.java))
            // The splash starts nothing within 1.5 s while the plugin is still loading.
            assertNull(AppHost.next(1500))
            assertTrue(plugin in PluginManager.loadingPluginView)
        }
        assertTrue(AppHost.idleUntil(20_000) { loaded != null })
        // The dex step finds no dalvik class loader (pathList) on the JVM: it fails and the load says so; the other steps still run.
        assertEquals(false, loaded)
        assertTrue(PluginManager.loadingPluginView.isEmpty())
        // The plugin's asset can be read through the app's assets after the load.
        assertEquals("Demo", AppHost.app.assets.open("plugin.txt").reader().readText())
        assertTrue(AppHost.idleUntil(20_000) { shadowOf(AppHost.app).peekNextStartedActivity() != null })
        // With KEY_SHOW_GUIDE true, the splash goes on to the agreement screen once the load is
        // over.
        assertEquals(AgreementActivity::class.java.name, shadowOf(AppHost.app).nextStartedActivity.component!!.className)
    }
}
