/*
 * Application subclass that is its own ViewModelStoreOwner, so AppViewModel lives as long as the
 * process. onCreate starts PluginManager, builds the store, and then sets appViewModel in the
 * companion.
 */
package com.gallalor.common.app

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.gallalor.common.event.AppViewModel
import com.gallalor.pluginhost.impl.PluginManager

open class AppKT : App(), ViewModelStoreOwner {

    private var viewModelFactory: ViewModelProvider.Factory? = null

    private lateinit var mAppViewModelStore: ViewModelStore

    private fun getAppFactory(): ViewModelProvider.Factory {
        if (viewModelFactory == null) {
            viewModelFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(this)
        }
        // The null check above guarantees a non-null value for this cast.
        return viewModelFactory as ViewModelProvider.Factory
    }

    override fun getViewModelStore(): ViewModelStore = mAppViewModelStore

    private fun getAppViewModelProvider(): ViewModelProvider = ViewModelProvider(this, getAppFactory())

    override fun onCreate() {
        super.onCreate()
        PluginManager.initialize(this)
        PluginManager.loadAllInstalledPluginApk { }
        // Must be assigned before the provider is built, because ViewModelProvider reads
        // getViewModelStore, and the lateinit field would throw if unset.
        mAppViewModelStore = ViewModelStore()
        appViewModel = getAppViewModelProvider().get(AppViewModel::class.java)
    }

    companion object {
        /**
         * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
         */
        lateinit var appViewModel: AppViewModel
    }
}
