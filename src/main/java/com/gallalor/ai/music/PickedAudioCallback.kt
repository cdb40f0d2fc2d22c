/*
 * Handles the result of an audio pick and uses only the first Uri. It copies that Uri's bytes on
 * the IO dispatcher into a uniquely named file under the cache's audio folder, and MediaPlayer
 * then reads the file's duration. The file, the whole seconds and the callback go to
 * sendAudioUploadResult. A missing Uri, or any throwable, yields a JSON ResultBean(false) instead.
 */
package com.gallalor.ai.music

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import com.gallalor.ai.music.bean.ResultBean
import com.gallalor.common.app.App
import com.github.lzyzsd.jsbridge.CallBackFunction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

// Copies the picked audio into the cache and reports its length in seconds.
internal class PickedAudioCallback(
    private val function: CallBackFunction,
    private val context: Context,
) : (Array<Uri>) -> Unit {
    override fun invoke(uris: Array<Uri>) {
        // getOrNull makes an empty array take the false path instead of throwing.
        val uri = uris.getOrNull(0)
        if (uri == null) {
            function.onCallBack(AiAndroidWebViewHandler.gson.toJson(ResultBean(false)))
            return
        }
        AiAndroidWebViewHandler.mainScope.launch(Dispatchers.IO) {
            try {
                val folder = File(App.instance.cacheDir, "audio/")
                val file = File(folder, UUID.randomUUID().toString() + ".mp3")
                // Creates the audio folder on first use so FileOutputStream can open the file.
                if (file.parentFile?.exists() != true) file.parentFile?.mkdirs()
                val fout = FileOutputStream(file)
                // A null stream throws here and ends in the catch below.
                val inputStream = context.contentResolver.openInputStream(uri)!!
                inputStream.copyTo(fout)
                inputStream.close()
                fout.flush()
                fout.close()
                val mediaPlayer = MediaPlayer()
                mediaPlayer.setDataSource(file.absolutePath)
                mediaPlayer.prepare()
                // Milliseconds are truncated to whole seconds, e.g. 125900 ms gives 125.
                val duration = mediaPlayer.duration / 1000
                mediaPlayer.release()
                // The duration is reported on the main thread, and so is the catch's false.
                withContext(Dispatchers.Main) {
                    AiAndroidWebViewHandler.sendAudioUploadResult(file, duration, function)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                withContext(Dispatchers.Main) { function.onCallBack(AiAndroidWebViewHandler.gson.toJson(ResultBean(false))) }
            }
        }
    }
}
