/*
 * Registers an activity-result launcher straight on the activity's ActivityResultRegistry under a
 * generated unique key, with the caller's callback wrapped in a lambda. Registering without a
 * lifecycle owner leaves cleanup to this code, so an observer added to the activity lifecycle
 * unregisters the launcher on ON_DESTROY and then removes itself.
 */
package com.gallalor.ai.music.utils

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicInteger

/**
 * Shared by every call in the process, so each registration gets a distinct key.
 */
private val requestCounter = AtomicInteger()

private fun <O> invokeCallback(callback: ActivityResultCallback<O>, o: O) {
    callback.onActivityResult(o)
}

/**
 * 将结果传递给 [callback]
 *
 * 调用结果回调的另一种方法，无需使用 registerForActivityResult
 *
 * 例如：
 *
 * registerActivityResult(contract, callback).launch(it)
 */
fun <I, O> FragmentActivity.registerActivityResult(
    contract: ActivityResultContract<I, O>,
    callback: ActivityResultCallback<O>
): ActivityResultLauncher<I> {
    // The first call yields the key ending in "#0", the next "#1", and so on.
    val requestCode = "activity_exb_android_for_result#" + requestCounter.getAndIncrement()
    val registryCallback = { o: O -> invokeCallback(callback, o) }
    val registry = activityResultRegistry


    val lifecycleEventObserver = object : LifecycleEventObserver {
        // Filled in only after register returns; until then a destroy event has nothing to
        // unregister.
        var launcher: ActivityResultLauncher<I>? = null
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (Lifecycle.Event.ON_DESTROY == event) {
                // Unregister the launcher
                launcher?.unregister()
                lifecycle.removeObserver(this)
            }
        }
    }

    lifecycle.addObserver(lifecycleEventObserver)

    return registry.register(requestCode, contract) { o: O -> registryCallback(o) }.also {
        lifecycleEventObserver.launcher = it
    }

}
