package com.gallalor.test

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.lxj.xpopup.core.BasePopupView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The host's part in tests and the start command: runs the main looper and opens the screens the app starts. */
object AppHost {
    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper, its clock moving with real time, until [done] holds or [ms] pass. */
    fun idleUntil(ms: Long = 10000, done: () -> Boolean = { false }): Boolean {
        // The deadline uses the wall clock, since each round moves the looper clock by only 20ms.
        val end = System.currentTimeMillis() + ms
        while (true) {
            // Runs whatever falls due in the next 20ms of looper time; the sleep below lets
            // background threads such as network calls move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            // The condition is checked before the deadline, so a condition met on the last round
            // still counts.
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    /** Starts the activity [intent] names as the system does, up to resumed. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /** Waits for the next activity the app starts and opens it; null when none comes within [ms]. */
    fun next(ms: Long = 10000): Activity? {
        val shadow = shadowOf(app)
        // Peeking leaves the intent queued, so nextStartedActivity below takes that same one.
        if (!idleUntil(ms) { shadow.peekNextStartedActivity() != null }) return null
        return open(shadow.nextStartedActivity)
    }

    /** The texts a user sees on [activity], dialogs included, each popup named first. */
    fun screen(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            // Hidden subtrees are skipped whole, so text inside a gone container is not listed.
            if (v.visibility != View.VISIBLE) return
            // A popup's name comes before its own texts, and tests match it as "[Name]".
            if (v is BasePopupView) out += "[${v.javaClass.simpleName}]"
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }
}
