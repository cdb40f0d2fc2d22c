/*
 * Reports whether any current network has the VPN transport, caching the answer for five minutes
 * so repeated callers of isVpnConnectedCached don't query ConnectivityManager each time.
 */
package com.gallalor.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkUtil {

    private var lastVpnCheckTime = 0L
    private var cachedVpnConnected = false

    @JvmStatic
    fun isVpnConnectedCached(context: Context): Boolean {
        // 5 * 60 * 1000 = 300000 ms; the first call always refreshes because lastVpnCheckTime
        // starts at 0.
        if (System.currentTimeMillis() - lastVpnCheckTime > 5 * 60 * 1000) {
            cacheVpnState(isVpnConnected(context))
        }
        return cachedVpnConnected
    }
    private fun cacheVpnState(vpnConnected: Boolean) {
        lastVpnCheckTime = System.currentTimeMillis()
        cachedVpnConnected = vpnConnected
    }

    fun isVpnConnected(context: Context): Boolean {
        val connMgr =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connMgr.allNetworks.find { network ->
            connMgr.getNetworkCapabilities(network)
                ?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        } != null
    }

}
