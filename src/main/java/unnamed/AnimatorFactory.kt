/*
 * Builds the animators to run on a given target view.
 */
package unnamed

import android.animation.Animator
import android.view.View

interface AnimatorFactory {
    fun createAnimators(target: View): Array<Animator>
}
