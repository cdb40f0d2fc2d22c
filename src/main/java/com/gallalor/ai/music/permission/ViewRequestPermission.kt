/*
 * Requests a set of runtime permissions by attaching a fragment to an AppCompatActivity and
 * reporting a single Boolean. The Builder first checks the current grants and answers true at once
 * when every permission is held. Otherwise it creates the fragment, hands it the permission array
 * and a result lambda, and adds it under a unique tag. When the fragment's view is created, it
 * registers the multiple-permissions launcher and launches it. The result lambda then removes the
 * fragment and passes the outcome to the caller's callback, and it does so at most once.
 */
package com.gallalor.ai.music.permission

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Invisible fragment helper that requests runtime permissions through [androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions].
 */
 class ViewRequestPermission : Fragment() {

    /**
     * Set from the attaching context in onAttach. The cast throws if the host is not an
     * AppCompatActivity.
     */
    lateinit var mActivity: AppCompatActivity
    private var permissions: Array<String>? = null
    private val requestMultiplePermissionsContract =
        ActivityResultContracts.RequestMultiplePermissions()
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>
    /**
     * Replaced by the Builder before the fragment is added. The default does nothing, so a
     * fragment created any other way reports to no one.
     */
    private var permissionRequestResult: (Boolean) -> Unit = {}

    /**
     * Forwards the outcome of a permission request to the registered callback.
     */
    private fun notifyResult(isGranted: Boolean) {
        permissionRequestResult(isGranted)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as AppCompatActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // An empty FrameLayout is returned so that onViewCreated runs, because that is where the
        // request is registered and started.
        return FrameLayout(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration happens here, before the fragment reaches STARTED, which the Activity
        // Result API requires.
        requestPermissionLauncher = registerForActivityResult(
            requestMultiplePermissionsContract
        ) { result ->
            val allGranted = result.values.all { it }
            // A request succeeds only if every value in the map is true. For example,
            // {CAMERA=true, RECORD_AUDIO=false} reports false, and an empty map reports true.
            if (allGranted) {
                notifyResult(true)
            } else {
                val shouldShowRationale = result.keys.map {
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        mActivity,
                        it
                    )
                }.any { it }
                notifyResult(false)
            }
        }
        // When there is nothing to request, the launcher is not launched and false is reported
        // instead.
        if (permissions.isNullOrEmpty()) {
            notifyResult(false)
            return
        }
        requestPermissionLauncher.launch(permissions!!)
    }

    /**
     * Holds the permissions to request and the fragment of the request in progress. The fragment
     * is cleared once its result has been handled.
     */
    class Builder(private var permissions: Array<String>) {
        private var permissionFragment: ViewRequestPermission? = null

        private fun removeFragment(context: AppCompatActivity, fragment: Fragment) {
            runCatching {
                val supportFragmentManager = context.supportFragmentManager
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.remove(fragment)
                // commitAllowingStateLoss lets the removal proceed even after the activity has
                // saved its state. Any failure is ignored.
                fragmentTransaction.commitAllowingStateLoss()
            }
        }

        private fun addFragment(context: AppCompatActivity, fragment: Fragment, name: String): Boolean {
            return try {
                val supportFragmentManager = context.supportFragmentManager
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.add(fragment, name)
                // Returns false instead of throwing when the transaction cannot be built or
                // committed.
                fragmentTransaction.commitAllowingStateLoss()
                true
            } catch (e: Throwable) {
                false
            }
        }

        fun requestPermission(context: Context, resultCallback: (Boolean) -> Unit) {
            // Only an AppCompatActivity can host the request fragment.
            if (context !is AppCompatActivity) {
                resultCallback(false)
                return
            }
            // Each permission is checked against the activity. With an empty array, all() is true,
            // so the callback receives true without a fragment being added.
            val checkPermissionGranted = permissions.map { permission ->
                ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
            }
            val isPermissionGranted = checkPermissionGranted.all { it }
            if (isPermissionGranted) {
                /* Permissions already granted – avoid attaching an invisible fragment. */
                resultCallback(true)
                return
            }
            // Cleared after its first invocation, so the caller is notified only once even if the
            // fragment reports again.
            var resultCallbackWrapper: ((Boolean) -> Unit)? = resultCallback
            permissionFragment = ViewRequestPermission().also { fragment ->
                fragment.permissions = this.permissions
                fragment.permissionRequestResult =
                    { isGranted ->
                        if (permissionFragment != null) {
                            // No removal transaction is attempted on an activity that is already
                            // finishing or destroyed.
                            if (!context.isDestroyed && !context.isFinishing) {
                                removeFragment(context, permissionFragment!!)
                            }
                            permissionFragment = null
                        }
                        resultCallbackWrapper?.invoke(isGranted)
                        resultCallbackWrapper = null
                    }
            }
            // The tag appends the shared counter, for example ViewRequestPermission#0 and then
            // ViewRequestPermission#1, so each request adds its fragment under a distinct tag.
            addFragment(context, permissionFragment!!, ViewRequestPermission::class.java.simpleName + "#" + instanceCounter++)
        }

        companion object {
            private var instanceCounter: Int = 0
        }
    }

}
