/*
 * Lets callers push progress, title, message and icon updates to an implementer.
 */
package unnamed

import android.graphics.drawable.Drawable

interface ProgressUpdater {
    fun setProgress(progress: Int)
    fun setTitle(title: String)
    fun setMessage(msg: String)
    fun setIcon(icon: Drawable)
}
