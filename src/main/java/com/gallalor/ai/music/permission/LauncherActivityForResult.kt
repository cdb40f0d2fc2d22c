/*
 * Launches an activity for a result with a launcher registered directly on the activity's result
 * registry under a fresh key, so it can be called at any point in the activity's lifecycle, not
 * only during setup. Each launch registers its own launcher and its own lifecycle observer.
 * Whichever comes first, the result or ON_DESTROY, unregisters the launcher and removes the
 * observer. The launcher is held in a mutable reference so that the observer and the result
 * lambda, both created before registration returns, can reach it.
 */
package com.gallalor.ai.music.permission

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Ref
import java.util.concurrent.atomic.AtomicInteger

/**
 * Starts activities for a result through the activity's [androidx.activity.result.ActivityResultRegistry] and
 * unregisters the launcher after the first result or when the host activity reaches [Lifecycle.Event.ON_DESTROY].
 */
object LauncherActivityForResult {
    /**
     * Gives each registration its own key suffix, for example 0 for the first call and 1 for the
     * next, so that two pending launches do not share a registry entry.
     */
    private val launchSequence = AtomicInteger(0)

    private fun <I, O> startContractForResultOnce(
        activity: AppCompatActivity,
        contract: ActivityResultContract<I, O>,
        callback: ActivityResultCallback<O>,
    ): ActivityResultLauncher<I> {
        val activityKey = "activity_launch_for_result#" + launchSequence.getAndIncrement()
        val registry = activity.activityResultRegistry
        // Assigned only after register returns, so the observer and the result lambda read it
        // later rather than capturing it at creation.
        val launcherRef = Ref.ObjectRef<ActivityResultLauncher<I>?>()

        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    launcherRef.element?.unregister()
                    activity.lifecycle.removeObserver(this)
                }
            }
        }
        // Added before registering, so the launcher is still released if the activity is destroyed
        // without ever delivering a result.
        activity.lifecycle.addObserver(observer)

        val registeredLauncher = registry.register(activityKey, contract) { result ->
            dispatchResultAndUnregister(callback, launcherRef, activity, observer, result)
        }
        launcherRef.element = registeredLauncher
        return registeredLauncher
    }

    private fun invokeCallback(callback: (ActivityResult) -> Unit, result: ActivityResult) {
        callback(result)
    }

    private fun <I, O> dispatchResultAndUnregister(
        callback: ActivityResultCallback<O>,
        launcherRef: Ref.ObjectRef<ActivityResultLauncher<I>?>,
        activity: AppCompatActivity,
        lifecycleObserver: LifecycleEventObserver,
        result: O,
    ) {
        // The caller's callback runs before cleanup. Exceptions from unregistering or removing the
        // observer are swallowed, so they cannot escape after the result has been handed over.
        callback.onActivityResult(result)
        runCatching {
            launcherRef.element?.unregister()
            activity.lifecycle.removeObserver(lifecycleObserver)
        }
    }

    fun launchForResult(
        activity: AppCompatActivity,
        intent: Intent,
        callback: (ActivityResult) -> Unit,
    ) {
        val contract = ActivityResultContracts.StartActivityForResult()
        val launcher = startContractForResultOnce(activity, contract) { res ->
            invokeCallback(callback, res)
        }
        launcher.launch(intent)
    }
}
