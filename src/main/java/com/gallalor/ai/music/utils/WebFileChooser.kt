/*
 * Opens the system content picker through a launcher created with the activity, and hands the
 * picked URI back to one pending callback. onShowFileChooser builds the intent, launches it and
 * stores the callback. onFileChooserResult later turns the result into an array of URIs, calls the
 * callback and clears it.
 */
package com.gallalor.ai.music.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

/**
 * 处理特定页面文件选择,采用 ActivityResultLauncher 实现
 */
class WebFileChooser(private val activity: AppCompatActivity) {

    private val tag = "AndroidWebFileChooser"
    /**
     * Only one callback is held at a time, so a second request made before a result arrives
     * replaces the first.
     */
    private var filePathCallback: ((Array<Uri>) -> Unit)? =
        null

    /**
     * This must be created during construction, and it is unregistered when the activity is
     * destroyed.
     */
    private val fileChooserLauncher: ActivityResultLauncher<Intent> = activity
        .registerActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onFileChooserResult(this, it)
        }

    private fun onFileChooserResult(fileChooser: WebFileChooser, it: ActivityResult) {
        Log.i(fileChooser.tag, "result code is:${it.resultCode}")

        runCatching {
            Log.i(fileChooser.tag, "value is ${it.data?.dataString}")
        }

        // Only the single data string is read; a cancel, missing data or a null string all end up
        // as an empty array.
        val result: Array<Uri>? =
            if (it.resultCode == Activity.RESULT_OK && it.data != null) {
                val dataString = it.data?.dataString
                if (dataString != null) {
                    arrayOf(Uri.parse(dataString))
                } else null
            } else null

        fileChooser.filePathCallback?.let { it(result ?: arrayOf()) }
        // Clearing the callback stops a later result from calling it again.
        fileChooser.filePathCallback = null
    }

    fun onShowFileChooser(
        type: String,
        filePathCallback: (Array<Uri>) -> Unit
    ): Boolean {
        Log.d(tag, "onShowFileChooser ")
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // A null or empty type opens the picker for any MIME type.
            if (TextUtils.isEmpty(type)) {
                this.type = "*/*"
            } else {
                this.type = type
            }
        }

        try {
            fileChooserLauncher.launch(intent)
            // If launch throws, the callback is not stored and is called at once with an empty
            // array instead.
            this.filePathCallback = filePathCallback
        } catch (e: Exception) {
            e.printStackTrace()
            filePathCallback.invoke(arrayOf())
        }
        return true
    }


}
