package com.gallalor.feed.ui.utils

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.file.Files
import unnamed.LogUtil

/**
 * Audio counterpart of the video saver, storing files under Music.
 */
object AudioSaver {
    private val TAG = this::class.java.simpleName

    private fun saveAudioToMusicLegacy(context: Context, audioPath: String): Uri? {
        val targetDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
        val audioFile = File(audioPath)
        // Unlike the video path, no package subfolder is used, so same-named files overwrite each
        // other.
        val targetFile = File(targetDir, audioFile.name)
        var audioFis: FileInputStream? = null
        var audioBos: BufferedOutputStream? = null
        return try {
            audioFis = FileInputStream(audioFile)
            audioBos = BufferedOutputStream(FileOutputStream(targetFile))
            val bytes = ByteArray(1024)
            var len: Int
            while (audioFis.read(bytes).also { len = it } > 0) {
                audioBos.write(bytes, 0, len)
            }
            // The scan is asynchronous; the file Uri is returned before scanning completes.
            MediaScannerConnection.scanFile(context, arrayOf(targetFile.absolutePath), arrayOf("audio/*"), ::onAudioScanned)
            return Uri.fromFile(targetFile)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            try {
                audioFis?.close()
                audioBos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun insertAudioToMediaStore(context: Context, audioPath: String): Uri? {
        var fUri: Uri? = null
        return try {
            val resolver = context.applicationContext.contentResolver
            val file = File(audioPath)
            val values = buildAudioContentValues(context, file, System.currentTimeMillis())
            fUri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values) ?: return null
            // Null when the copy is skipped below Q, and that null is what this method returns.
            val result = copyFileToUri(context, resolver, file, fUri)
            values.clear()
            // We must unlock the file after saving before notifying the system of the new media
            values.put(MediaStore.MediaColumns.IS_PENDING, 0)
            context.contentResolver.update(fUri, values, null, null)
            // Notify the system media store that a new file has been added
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fUri))
            result
        } catch (e: Throwable) {
            e.printStackTrace()
            // A failed save takes its entry out again, so no empty audio is left listed.
            fUri?.let { runCatching { context.applicationContext.contentResolver.delete(it, null, null) } }
            null
        }
    }

    /**
     * Copies [file] into the media store entry [fUri] and deletes the source file.
     *
     * @throws Exception copy failed
     * @return [fUri], or null if the device is below android Q
     */
    private fun copyFileToUri(context: Context, resolver: ContentResolver, file: File, fUri: Uri): Uri? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            resolver.openOutputStream(fUri)!!.use { os -> Files.copy(file.toPath(), os) }
            file.delete()
            fUri
        } else {
            null
        }
    }

    private fun buildAudioContentValues(context: Context, file: File, timeNow: Long): ContentValues {
        val values = ContentValues()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH is only set from Q; the entry lands in Music/<packageName>.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + File.separator + context.packageName)
        }
        values.put(MediaStore.MediaColumns.TITLE, file.name)
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
        // MIME type is fixed regardless of the file's real format.
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3")
        // The added and modified dates are in seconds.
        values.put(MediaStore.MediaColumns.DATE_TAKEN, timeNow)
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, timeNow / 1000)
        values.put(MediaStore.MediaColumns.DATE_ADDED, timeNow / 1000)
        // Length is taken while the source still exists; the copy later deletes it.
        values.put(MediaStore.MediaColumns.SIZE, file.length())
        return values
    }

    private fun onAudioScanned(path: String, uri: Uri) {
        LogUtil.d(TAG, "saveAudioToAudio: $path $uri")
    }

    /**
     * Returns a file Uri below Q, a content Uri from Q on, or null on failure.
     */
    fun saveAudioToAudioDir(context: Context, audioFile: String): Uri? {
        LogUtil.d(TAG, "saveAudioToAudioDir() audioFile = [$audioFile]")
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            saveAudioToMusicLegacy(context, audioFile)
        } else {
            insertAudioToMediaStore(context, audioFile)
        }
    }
}
