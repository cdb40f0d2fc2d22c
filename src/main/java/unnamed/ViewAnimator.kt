/*
 * Plays a one-shot wobble on a view, running scale pulses and a rotation shake together in one
 * ObjectAnimator.
 */
package unnamed

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View

object ViewAnimator {

    fun playWobble(view: View?, scale1: Float, scale2: Float, rotate: Float, duration: Long) {
        view ?: return
        view.run {
            // Does nothing for a null view. X and Y scale share one curve: 1 at start, scale1 at a
            // quarter, scale2 held from half to three quarters, then back to 1.
            val keyFrameHolderX = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.25f, scale1),
                Keyframe.ofFloat(0.5f, scale2),
                Keyframe.ofFloat(0.75f, scale2),
                Keyframe.ofFloat(1f, 1f)
            )

            val keyFrameHolderY = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.25f, scale1),
                Keyframe.ofFloat(0.5f, scale2),
                Keyframe.ofFloat(0.75f, scale2),
                Keyframe.ofFloat(1f, 1f)
            )

            // Rotation alternates between -rotate and +rotate every tenth of the duration,
            // starting and ending at 0. For example, a duration of 1000 ms gives nine swings 100
            // ms apart, then a return to 0.
            val keyFrameHolderRotation = PropertyValuesHolder.ofKeyframe(
                View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -rotate),
                Keyframe.ofFloat(0.2f, rotate),
                Keyframe.ofFloat(0.3f, -rotate),
                Keyframe.ofFloat(0.4f, rotate),
                Keyframe.ofFloat(0.5f, -rotate),
                Keyframe.ofFloat(0.6f, rotate),
                Keyframe.ofFloat(0.7f, -rotate),
                Keyframe.ofFloat(0.8f, rotate),
                Keyframe.ofFloat(0.9f, -rotate),
                Keyframe.ofFloat(1f, 0f)
            )

            ObjectAnimator.ofPropertyValuesHolder(view, keyFrameHolderX, keyFrameHolderY, keyFrameHolderRotation).apply {
                setDuration(duration)
                start()
            }
        }
    }

}
