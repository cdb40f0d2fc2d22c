/*
 * Converts a WebMusicBeanState into a MusicState and pushes it to the music widget through
 * ExbWidgetUtils.changeMusicState. onHandleWidget launches the work on a lazily created main
 * scope. The album art is then loaded with Glide as a 40dp, center-cropped, rounded bitmap. The
 * state is filled and sent only from Glide's callback, and a failed load falls back to a bundled
 * default cover. Each call builds a fresh MusicState.
 */
package com.gallalor.ai.music.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gallalor.ai.music.android.R
import com.gallalor.ai.music.bean.WebMusicBeanState
import com.gallalor.ai.music.service.MusicState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import unnamed.DensityUtils
import unnamed.StatusBarUtils

object ExbWidgetHandler {
    /**
     * MainScope uses the main dispatcher, so Glide requests and widget updates start on the main
     * thread.
     */
    private val mainScope: CoroutineScope by lazy { MainScope() }

    private fun updateSongWidget(
        wbs: WebMusicBeanState,
        context: Context,
        currentMusicState: MusicState
    ) {
        loadAlbumArt(
            wbs.albumArtUrl,
            context,
        ) { bmp ->
            val bitmap = bmp ?: BitmapFactory.decodeResource(
                context.resources, R.mipmap.abc_pic_music_widget_cover_default
            )
            currentMusicState.isPlaying = wbs.isPlaying
            // Both durations are scaled by 1000 into Long fields; for example, 215 becomes
            // 215000L.
            currentMusicState.currentDuration =
                wbs.currentDuration * 1000L
            currentMusicState.duration = wbs.duration * 1000L
            currentMusicState.albumArt = bitmap
            // The album is always the fixed text "album", while the artist comes from sub_title.
            currentMusicState.album = "album"
            currentMusicState.artist = wbs.sub_title
            currentMusicState.title = wbs.title

            ExbWidgetUtils.changeMusicState(
                context,
                currentMusicState
            )
        }
    }


    /**
     * roundingRadius is in dp and is converted to pixels for RoundedCorners. override with a
     * single size makes the target 40dp in both width and height.
     */
    private fun loadAlbumArt(
        url: String?, context: Context, roundingRadius: Int = 3,
        callback: (bmp: Bitmap?) -> Unit
    ) {
        // The application context ties the load to the application's lifecycle rather than to an
        // activity.
        Glide.with(context.applicationContext)
            .asBitmap()
            .load(url)
            .override(
                StatusBarUtils.dp2px(context, 40f)
            )
            .transform(
                MultiTransformation(
                    CenterCrop(),
                    RoundedCorners(DensityUtils.dp2px(roundingRadius))
                )
            )
            .into(object : SimpleTarget<Bitmap>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // A null result makes updateSongWidget substitute the default cover.
                    callback.invoke(null)
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    callback.invoke(resource)
                }
            })
    }


    fun onHandleWidget(webBean: WebMusicBeanState, context: Context) {
        // Nothing carries over between updates, since every field is set again in the callback.
        val widgetState = MusicState()
        val runnable = Runnable {
            updateSongWidget(webBean, context, widgetState)
        }
        // The call returns at once; the widget is updated later, after the image finishes loading.
        mainScope.launch {
            runnable.run()
        }
    }

}
