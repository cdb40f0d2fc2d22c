/*
 * Wraps an activity as a no-argument Boolean check delegating to isImagePermissionGranted.
 */
package com.gallalor.ai.music

import androidx.appcompat.app.AppCompatActivity

internal class ImagePermissionCheck(
    private val activity: AppCompatActivity
) : () -> Boolean {
    override fun invoke() = AiAndroidWebViewHandler.isImagePermissionGranted(activity)
}
