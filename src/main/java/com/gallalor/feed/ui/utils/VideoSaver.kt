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
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import unnamed.LogUtil

/**
 * Saves a local video into the shared gallery, either by direct file copy or through MediaStore
 * depending on the running API level.
 */
object VideoSaver {
    private val TAG = this::class.java.simpleName

    /**
     * Copies [file] into the media store entry [fUri] and deletes the source file.
     *
     * @throws Exception copy failed
     * @return [fUri], or null if the device is below android Q
     */
    private fun copyFileToUri(context: Context, resolver: ContentResolver, file: File, fUri: Uri): Uri? {
        // The device must be Q or higher, whatever the app targets; otherwise nothing is copied and
        // the caller gets null while the inserted entry stays empty.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Stream is closed whether or not the copy throws; if it throws, the source file is kept.
            resolver.openOutputStream(fUri)!!.use { os -> Files.copy(file.toPath(), os) }
            file.delete()
            fUri
        } else {
            null
        }
    }


    private fun buildVideoContentValues(context: Context, file: File, timeNow: Long): ContentValues {
        val values = ContentValues()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH exists only from Q, so older devices fall back to the default video
            // folder.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + context.packageName)
        }
        values.put(MediaStore.MediaColumns.TITLE, file.name)
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
        // All three dates share one timestamp taken by the caller, so the entry sorts by save time
        // rather than capture time; the added and modified dates are in seconds.
        values.put(MediaStore.MediaColumns.DATE_TAKEN, timeNow)
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, timeNow / 1000)
        values.put(MediaStore.MediaColumns.DATE_ADDED, timeNow / 1000)
        // Size is read before the copy; the source file is deleted afterwards, so this must run
        // first.
        values.put(MediaStore.MediaColumns.SIZE, file.length())
        return values
    }


    private fun saveVideoToDcimLegacy(context: Context, videoPath: String): Uri? {
        val targetDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val videoFile = File(videoPath)
        // Files go under DCIM/<packageName>; that subfolder is made on the first save.
        val targetFile = File(targetDir, context.packageName + File.separator + videoFile.name)
        var videoFis: FileInputStream? = null
        var videoBos: BufferedOutputStream? = null
        return try {
            targetFile.parentFile?.mkdirs()
            videoFis = FileInputStream(videoFile)
            videoBos = BufferedOutputStream(FileOutputStream(targetFile))
            val bytes = ByteArray(1024)
            var len: Int
            // A read of zero or less ends the loop, so an empty source yields an empty target
            // file.
            while (videoFis.read(bytes).also { len = it } > 0) {
                videoBos.write(bytes, 0, len)
            }
            // Scanning is asynchronous; the returned file Uri is valid before the scan callback
            // fires.
            MediaScannerConnection.scanFile(context, arrayOf(targetFile.absolutePath), arrayOf("video/*"), ::onVideoScanned)
            return Uri.fromFile(targetFile)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            try {
                videoFis?.close()
                videoBos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun onVideoScanned(path: String, uri: Uri) {
        LogUtil.d(TAG, "saveVideoToAlbum: $path $uri")
    }

    private fun insertVideoToMediaStore(context: Context, videoPath: String): Uri? {
        var fUri: Uri? = null
        return try {
            val resolver = context.contentResolver
            val file = File(videoPath)
            val values = buildVideoContentValues(context, file, System.currentTimeMillis())
            // A null insert means the entry could not be created; nothing is copied and the source
            // remains.
            fUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return null
            // Its return value is ignored, so this method returns fUri even when the copy step was
            // skipped.
            copyFileToUri(context, resolver, file, fUri)
            values.clear()
            // We must unlock the file after saving before notifying the system of the new media
            values.put(MediaStore.MediaColumns.IS_PENDING, 0)
            // Uses the same resolver target as the insert; clearing values first keeps the update
            // to IS_PENDING only.
            context.contentResolver.update(fUri, values, null, null)
            // Notify the system media store that a new file has been added
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fUri))
            fUri
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed save takes its entry out again, so no empty video is left listed.
            fUri?.let { runCatching { context.contentResolver.delete(it, null, null) } }
            null
        }
    }

    /**
     * Callers receive a file Uri below Q and a content Uri from Q on, or null on any failure.
     */
    fun saveVideoToAlbum(context: Context, videoFile: String): Uri? {
        LogUtil.d(TAG, "saveVideoToAlbum() videoFile = [$videoFile]")
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            saveVideoToDcimLegacy(context, videoFile)
        } else {
            insertVideoToMediaStore(context, videoFile)
        }
    }

    /**
     * Blocking network call; despite the suspend modifier it runs on the caller's dispatcher.
     */
    suspend fun downloadFile(url: String, path: String): Boolean {
        LogUtil.d(TAG, "downloadFileToApp() url = [$url]")
        var response: Response? = null
        var outputStream: FileOutputStream? = null
        try {
            val client = OkHttpClient()
            val request = Request.Builder().url(url).build()
            response = client.newCall(request).execute()
            // A non-success response writes nothing and returns false, as does an exception.
            if (response.isSuccessful) {
                val inputStream = response.body!!.byteStream()//获取内容
                // An existing file at path is overwritten; the response and the file are closed
                // below even if the copy throws.
                outputStream = FileOutputStream(path)
                val buffer = ByteArray(4096)//缓冲区
                var byteRead = -1
                while (inputStream.read(buffer).also { byteRead = it } != -1) {
                    outputStream.write(buffer, 0, byteRead)
                }
                outputStream.flush()//清空缓冲区数据
                outputStream.close()
                inputStream.close()
            } else {
                return false
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            return false
        } finally {
            try {
                outputStream?.close()
                response?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return true
    }
}
