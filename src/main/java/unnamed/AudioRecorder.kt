/*
 * Records microphone audio to an AAC file in an MPEG-4 container through one shared MediaRecorder.
 * startRecording checks the RECORD_AUDIO permission, creates the output's parent directory, then
 * builds, configures and stores a new recorder, returning false when permission is missing. start
 * then prepares and begins that recorder, and stop halts and releases it, so startRecording must
 * come before start. Error, info and, from API 29, recording-configuration events are only logged.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.AudioRecordingConfiguration
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import com.gallalor.ai.music.permission.ViewRequestPermission
import java.io.File
import java.util.concurrent.Executor

object AudioRecorder {
    /**
     * Bound to the main looper, so commands posted through it run on the main thread.
     */
    private var mainHandler = Handler(Looper.getMainLooper())

    /**
     * Holds only the last recorder made by startRecording; an earlier one is released when
     * replaced.
     */
    private var recorder:MediaRecorder? = null

    private fun onError(mr: MediaRecorder, what: Int, extra: Int) {
        Log.e("AudioRecorderUtils", "onError mr=$mr what=$what extra=$extra")
    }
    private fun onInfo(mr: MediaRecorder, what: Int, extra: Int) {
        Log.e("AudioRecorderUtils", "onInfo mr=$mr what=$what extra=$extra")
    }
    fun start() {
        try {
            // Prepare is deferred to here, so failures from prepare or start are printed and
            // swallowed. With no recorder, both calls are skipped.
            recorder?.prepare()
            recorder?.start()
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }
    fun stop(){
        try {
            // Stop can throw, for example when recording never started, so the exception is caught
            // and release still runs in finally.
            recorder?.stop()
        } catch (ex: Throwable) {
        } finally {
            recorder?.release()
        }
    }

    fun requestPermission(activity: Activity, callback: (isGranted: Boolean) -> Unit) {
        ViewRequestPermission.Builder(arrayOf(Manifest.permission.RECORD_AUDIO))
            .requestPermission(activity, callback)
    }

    fun hasPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }


    fun startRecording(context: Context, outputFile: String) : Boolean{
        if (hasPermission(context)) {
            // parentFile is null for a bare file name, and then no directory is created.
            File(outputFile).parentFile?.also {
                if (!it.exists()) {
                    it.mkdirs()
                }
            }
            val rd =  MediaRecorder().apply {
                // MediaRecorder needs this order: audio source, then output format, then encoder
                // and output file, all set before prepare.
                @Suppress("DEPRECATION")
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(outputFile)

                setOnErrorListener { mr, what, extra ->
                    onError(mr, what, extra)
                }
                setOnInfoListener { mr, what, extra ->
                    onInfo(mr, what, extra)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Routes the recording callback's commands onto the main thread through
                    // mainHandler.
                    val executor = Executor { command -> mainHandler.post(command) }
                    val cb = object : AudioManager.AudioRecordingCallback() {
                        override fun onRecordingConfigChanged(configs: List<AudioRecordingConfiguration>?) {
                            super.onRecordingConfigChanged(configs)
                            configs?.also {
                                it.forEach { config ->
                                    Log.e("AudioRecorderUtils", "onRecordingConfigChanged $config")
                                }
                            }
                        }
                    }
                    this.registerAudioRecordingCallback(executor, cb)
                }
            }
            // The previous recorder is released before it is replaced, so only one holds the
            // microphone.
            recorder?.release()
            recorder = rd
            return true
        } else {
            return false
        }
    }
}
