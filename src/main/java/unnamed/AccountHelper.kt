/*
 * Groups account actions in one object: both destroy-account entry points open the log-out
 * fragment, and recallAuth shows the recall dialog.
 */
package unnamed

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.gallalor.common.dialog.RecallAuthDialog
import com.gallalor.mvvm.ui.BaseReplaceFragmentActivity
import com.gallalor.tool.ui.fragment.ToolLogOutFragment

object AccountHelper {
    /**
     * Returns the object itself, so instance and AccountHelper are the same singleton.
     */
    val instance get() = this

    fun jumpToDestroyAccount(activity: AppCompatActivity) = showLogOutFragment(activity)

    fun toDestroyAccount(activity: AppCompatActivity) = showLogOutFragment(activity)

    fun recallAuth(activity: Activity) = RecallAuthDialog.show(activity)

    fun showLogOutFragment(activity: AppCompatActivity) {
        BaseReplaceFragmentActivity.replaceFragment(ToolLogOutFragment(), activity)
    }

}
