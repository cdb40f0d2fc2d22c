/*
 * Merges plugin APK resources into the host app. It builds a fresh AssetManager that holds the
 * host APK plus every loaded plugin APK, then swaps it into each live Resources object, reaching
 * private framework fields through Reflect. install must run once first; it records the
 * application, the host APK path and, on N and later, the package info's split resource dirs. Each
 * loadApk call rebuilds the manager from the full path list, writes the split dirs back and
 * refreshes all cached Resources. Most reflective failures are printed or logged, not thrown.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.AssetManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.util.ArrayMap
import android.util.DisplayMetrics
import android.util.Log
import com.gallalor.pluginhost.utils.Reflect
import java.lang.ref.WeakReference
import java.lang.reflect.Field

class PluginAssetLoader {
    companion object {
        private val TAG = PluginAssetLoader::class.java.simpleName
    }

    private lateinit var mApplication: Application

    /**
     * Holds the base context's mPackageInfo object. It is read in install and again in
     * refreshResources, and loadApk writes mSplitResDirs into it.
     */
    private var packageInfo: Any? = null

    /**
     * Replaced on every loadApk. createAssetManager and addAssetPath write into this field, not
     * into their argument.
     */
    lateinit var multiAssetManager: AssetManager
        private set

    /**
     * Wraps the current multiAssetManager with the host's display metrics and configuration.
     */
    private lateinit var multiResources: Resources

    /**
     * Looks up addAssetPath on the given manager's class but invokes it on multiAssetManager.
     * Returns the cookie the framework hands back.
     */
    private fun addAssetPath(assetManager: AssetManager, dexPath: String): Int {
        return Reflect.instance.findMethod(assetManager, "addAssetPath", String::class.java).invoke(multiAssetManager, dexPath) as Int
    }

    /**
     * Seeded with the host APK path by install. Each loadApk inserts at index 0, so the list runs
     * from newest plugin to host.
     */
    private val apkPaths = mutableListOf<String>()

    /**
     * Split resource directories copied from the package info on N and later. loadApk prepends
     * each plugin path and writes the whole list back.
     */
    private val splitResDirs = mutableListOf<String>()

    /**
     * Creates an empty AssetManager of the host manager's runtime class, adds .apk shared
     * libraries on N and later, then resets its string blocks. APK paths are added afterwards by
     * loadApk.
     */
    private fun createAssetManager(application: Application): AssetManager {
        val baseAssetManager = application.assets
        // Create a new AssetManager instance of the same class as the application's one
        multiAssetManager = Reflect.instance.findConstructor(baseAssetManager).newInstance() as AssetManager
        val applicationInfo: ApplicationInfo? = application.applicationInfo
        // Add the .apk sharedLibraryFiles to the new AssetManager
        if (hasSharedLibraries(applicationInfo)) {
            val addAssetPathAsSharedLibraryMethod = Reflect.instance.findMethod(
                baseAssetManager, "addAssetPathAsSharedLibrary", String::class.java)
            applicationInfo?.sharedLibraryFiles?.filterNotNull()?.forEach sharedLibraries@ { sharedLibraryPath ->
                if (!sharedLibraryPath.endsWith(".apk")) return@sharedLibraries
                // Add application sharedLibraryFiles
                val sharedLibraryFileCookie = addAssetPathAsSharedLibraryMethod.invoke(multiAssetManager, sharedLibraryPath) as Int
                // A zero cookie means the framework rejected the path. The exception is not caught
                // here, so it aborts install or loadApk.
                if (sharedLibraryFileCookie == 0) throw IllegalStateException("AssetManager add SharedLibrary Fail")
                Log.i(TAG, "addAssetPathAsSharedLibrary $sharedLibraryPath")
            }
        }

        // Reset mStringBlocks and rebuild them through ensureStringBlocks
        try {
            // The field and method are looked up on the host manager's class and applied to the
            // new one. If either is missing, the error is printed and the manager is returned
            // unchanged.
            val stringBlockField = Reflect.instance.findField(baseAssetManager, "mStringBlocks")
            stringBlockField.set(multiAssetManager, null)
            val ensureStringBlocksMethod = Reflect.instance.findMethod(baseAssetManager, "ensureStringBlocks")
            ensureStringBlocksMethod.invoke(multiAssetManager)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return multiAssetManager
    }

    /**
     * Collects every Resources instance the framework holds for the app: base context, package
     * info, and the ResourcesManager or ActivityThread caches. It then points each one, and its
     * ResourcesImpl, at multiAssetManager.
     */
    private fun refreshResources(application: Application) {
        val referenceList = mutableListOf<Resources>()
        val appResources = application.resources

        // Either field may be absent on a given platform. The variable then stays null, and the
        // matching update below is skipped or fails inside the per-reference try.
        var mResourcesImpl: Field? = null
        try {
            mResourcesImpl = Reflect.instance.findField(appResources, "mResourcesImpl")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        var mAssets: Field? = null
        try {
            mAssets = Reflect.instance.findField(appResources, "mAssets")
        } catch (e: Throwable) {
            e.printStackTrace()
        }


        // Preload current resources to References
        val baseContext = application.baseContext
        val resources = Reflect.instance.findField(baseContext, "mResources").get(baseContext)
        if (resources is Resources) {
            referenceList.add(resources)
        }
        // Also refreshes packageInfo, overwriting the value stored by install.
        packageInfo = Reflect.instance.findField(baseContext, "mPackageInfo").get(baseContext)
        val packageInfoResources = Reflect.instance.findField(packageInfo, "mResources").get(packageInfo)
        if (packageInfoResources is Resources) {
            referenceList.add(packageInfoResources)
        }
        // On KitKat and later the cached Resources sit in the ResourcesManager singleton. Earlier
        // versions keep them in ActivityThread's mActiveResources HashMap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val resourcesManagerClass = Reflect.instance.findClass("android.app.ResourcesManager")
            val resourcesManager = Reflect.instance.findMethod(resourcesManagerClass, "getInstance").invoke(null)
            try {
                val fMActiveResources = Reflect.instance.findField(resourcesManagerClass, "mActiveResources").get(resourcesManager)
                val arrayMap = fMActiveResources as ArrayMap<*, *>
                loadInfoToReference(arrayMap.values, referenceList)
            } catch (e: NoSuchFieldException) {
                // Fall back to mResourceReferences when mActiveResources does not exist
                val fMResourceReferences = Reflect.instance.findField(resourcesManagerClass, "mResourceReferences").get(resourcesManager)
                // The safe cast yields null for a non-collection, which adds nothing.
                val collection: Collection<*>? = fMResourceReferences as? Collection<*>
                loadInfoToReference(collection, referenceList)
            }
        } else {
            val activityThread = Reflect.instance.getActivityThread(application)
            val fMActiveResources = Reflect.instance.findField(activityThread, "mActiveResources").get(activityThread)
            val collection: Collection<*>? = (fMActiveResources as HashMap<*, *>).values
            loadInfoToReference(collection, referenceList)
        }

        // Update AssetManager
        referenceList.forEach { reference ->
            try {
                // Replaces both the Resources' own mAssets and its ResourcesImpl's mAssets. A
                // failure is printed, and the reference still has its cache cleared and its
                // configuration re-applied.
                mAssets?.set(reference, multiAssetManager)
                val resourcesImpl = mResourcesImpl?.get(reference)
                Reflect.instance.findField(resourcesImpl, "mAssets").set(resourcesImpl, multiAssetManager)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            clearTypedArrayCache(reference)
            // Re-applies the instance's own configuration and metrics after the swap.
            reference.updateConfiguration(reference.configuration, reference.displayMetrics)
        }
    }

    /**
     * Adds the referent of each WeakReference element to the list, skipping null elements and
     * cleared references. An element that is not a WeakReference throws ClassCastException.
     */
    private fun loadInfoToReference(collection: Collection<*>?, referenceList: MutableList<Resources>) {
        collection?.filterNotNull()?.forEach mutable@ { element ->
            val resourcesWeakReference = element as WeakReference<*>
            val resources = resourcesWeakReference.get() as Resources? ?: return@mutable
            referenceList.add(resources)
        }
    }

    /**
     * True only on Android N and later, and only when sharedLibraryFiles is non-null.
     */
    private fun hasSharedLibraries(info: ApplicationInfo?): Boolean {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && info != null && info.sharedLibraryFiles != null
    }

    /**
     * Replaces mTypedArrayPool with a new, empty pool of the same class and capacity, so
     * TypedArrays pooled against the old assets are not reused. For example, an old pool with 5
     * slots becomes a new pool built with 5. Any failure is logged and ignored.
     */
    private fun clearTypedArrayCache(resources: Resources) {
        Log.w(TAG, "try to clear typedArray cache!")
        try {
            val typedArrayPoolField: Field = Reflect.instance.findField(Resources::class.java, "mTypedArrayPool")
            val origTypedArrayPool = typedArrayPoolField.get(resources)
            val poolField: Field =  Reflect.instance.findField(origTypedArrayPool, "mPool")
            val constructor = origTypedArrayPool.javaClass.getConstructor(Int::class.java)
            constructor.isAccessible = true
            val origPool = poolField.get(origTypedArrayPool)
            val pool = origPool as Array<Any?>
            val newTypedArrayPool = constructor.newInstance(pool.size)
            typedArrayPoolField.set(resources, newTypedArrayPool)
        } catch (e: Throwable) {
            Log.e(TAG, "clearPreloadTypedArrayIssue failed, ignore error: $e")
        }
    }

    /**
     * Must run before loadApk, which reads mApplication and packageInfo. Builds an initial asset
     * manager and records the host APK path.
     */
    fun install(application: Application) {
        this.mApplication = application
        this.multiAssetManager = createAssetManager(application)
        this.multiResources = Resources(multiAssetManager, this.mApplication.resources.displayMetrics, this.mApplication.resources.configuration)
        application.packageResourcePath.let { baseApkPath ->
            this.apkPaths.add(baseApkPath)
        }
        val baseContext = application.baseContext
        this.packageInfo = Reflect.instance.findField(baseContext, "mPackageInfo").get(baseContext)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // A missing field is printed and a null array adds nothing, so splitResDirs stays
                // empty in both cases.
                val splitResDirs = Reflect.instance.findField(packageInfo, "mSplitResDirs").get(packageInfo) as Array<String>?
                this.splitResDirs.addAll(splitResDirs?.filterNotNull() ?: emptyList())
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Synchronized on this loader. Example: after install with host H, loadApk(A) then loadApk(B)
     * gives apkPaths [B, A, H]. Reversed, addAssetPath receives H, then A, then B, so the newest
     * plugin is added last.
     */
    @Synchronized
    fun loadApk(apkFilePath: String) {
        val application = this.mApplication
        this.multiAssetManager = createAssetManager(application)
        this.multiResources = Resources(multiAssetManager, this.mApplication.resources.displayMetrics, this.mApplication.resources.configuration)
        // Prepended even if already present, so loading the same APK twice adds it twice.
        apkPaths.add(0, apkFilePath)
        try {
            apkPaths.reversed().forEach { splitApkPath ->
                addAssetPath(this.multiAssetManager, splitApkPath)
                Log.i(TAG, "assetManager addAssetPath $splitApkPath")
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The same path also goes first in splitResDirs, and the full list then replaces
                // mSplitResDirs on the package info.
                splitResDirs.add(0, apkFilePath)
                try {
                    val splitResDirsField = Reflect.instance.findField(packageInfo, "mSplitResDirs")
                    val splitResDirs = splitResDirsField.get(packageInfo) as Array<String>?
                    val splitResDirsArray = this.splitResDirs.toTypedArray()
                    splitResDirsField.set(packageInfo, splitResDirsArray)
                    splitResDirsArray.forEach { splitResDir ->
                        Log.i(TAG, "loadApk splitResDir $splitResDir")
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Runs even when adding paths above failed and was only printed.
        refreshResources(this.mApplication)
    }
}
