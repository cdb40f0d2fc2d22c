/*
 * Runs scheduled work on the Android main thread, where views may be updated.
 */
package unnamed

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/** Android main-thread scheduler: RxAndroid's. */
object MainThreadSchedulers {
    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()
}
