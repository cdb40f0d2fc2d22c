/*
 * Ignores the returned activity result, re-checks permission with the supplied function, and
 * passes that true or false to callback.
 */
package com.gallalor.ai.music

import androidx.activity.result.ActivityResult

class AppDetailSettingResultCallback constructor(
    private val callback: (Boolean) -> Unit,
    private val checkPermission: () -> Boolean
) : (ActivityResult) -> Unit {

    override fun invoke(result: ActivityResult) {
        val permissionGranted = checkPermission()
        callback(permissionGranted)
    }
}
