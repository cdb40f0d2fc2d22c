package unnamed

import android.os.Handler
import android.os.Looper
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/** Android main-thread scheduler (RxAndroid is not served): runs work through a main-looper Handler. */
object MainThreadSchedulers {
    private val scheduler: Scheduler by lazy {
        val handler = Handler(Looper.getMainLooper())
        Schedulers.from { handler.post(it) }
    }

    fun mainThread(): Scheduler = scheduler
}
