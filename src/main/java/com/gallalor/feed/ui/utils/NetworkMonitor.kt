/*
 * Wraps the system connectivity service to test whether the active network uses Wi-Fi, cellular or
 * Ethernet, and to register or unregister a network callback the caller owns; errors from
 * registering or unregistering are printed instead of thrown.
 */
package com.gallalor.feed.ui.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

/**
 * NetworkMonitor
 *
 * 需要权限：
 *
 * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />
 *
 */
class NetworkMonitor(context: Context) {
    private val connectivityManager: ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun isNetworkAvailable(): Boolean {
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

        // Only these three transports count, so a network that reports none of them gives false.
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    /**
     * Unregistering a callback that was never registered throws, which runCatching turns into a
     * printed trace.
     */
    fun unregisterCallback(networkCallback: ConnectivityManager.NetworkCallback) {
        runCatching {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        }.onFailure {
            it.printStackTrace()
        }
    }

    fun registerCallback(networkCallback: ConnectivityManager.NetworkCallback) {
        runCatching {
            // From N the callback follows the default network; below it, a default built request
            // can match several networks, so the callback may fire for more than one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
            } else {
                val request: NetworkRequest = NetworkRequest.Builder().build()
                connectivityManager.registerNetworkCallback(request, networkCallback)
            }
        }.onFailure {
            it.printStackTrace()
        }
    }
}
