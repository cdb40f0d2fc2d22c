/*
 * Builds one 300 ms linear animator raising a view's alpha from the start value (0 by default) to
 * 1; @JvmOverloads adds a no-argument Java constructor.
 */
package unnamed

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

private const val ALPHA = 0f

class FadeAnimatorFactory @JvmOverloads constructor(private val alpha: Float = ALPHA) : AnimatorFactory {

    override fun createAnimators(target: View): Array<Animator> {
        val fade = ObjectAnimator.ofFloat(target, "alpha", alpha, 1f)
        fade.duration = 300
        fade.interpolator = LinearInterpolator()
        return arrayOf(fade)
    }

    companion object
}
