/*
 * Registers activity-result launchers straight on the activity's ActivityResultRegistry under
 * generated keys, which is not limited to before STARTED as the lifecycle-bound overload is. A
 * lifecycle observer unregisters the launcher and removes itself on ON_DESTROY, so callers need
 * not unregister.
 */
package com.gallalor.feed.ui.utils

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicInteger

/**
 * Process-wide counter whose getAndIncrement gives each registration a distinct key suffix, e.g.
 * #0 then #1, so two launchers never share a key.
 */
private val requestIndex = AtomicInteger()

private fun <O> dispatchResult(callback: ActivityResultCallback<O>, result: O) {
    callback.onActivityResult(result)
}

fun <I, O> FragmentActivity.registerForActivityResult(
    contract: ActivityResultContract<I, O>,
    callback: ActivityResultCallback<O>
): ActivityResultLauncher<I> {
    val key = "activity_exb_for_result#" + requestIndex.getAndIncrement()
    var launcher: ActivityResultLauncher<I>? = null
    // 页面销毁时注销 launcher 并移除观察者
    val observer = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (Lifecycle.Event.ON_DESTROY == event) {
                launcher?.unregister()
                lifecycle.removeObserver(this)
            }
        }
    }
    lifecycle.addObserver(observer)
    // The observer is added before launcher is assigned but reads it only at ON_DESTROY, and the
    // null-safe call covers the case where it is still unset.
    launcher = activityResultRegistry.register(key, contract) { dispatchResult(callback, it) }
    return launcher
}
