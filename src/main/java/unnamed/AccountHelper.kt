package unnamed

import androidx.appcompat.app.AppCompatActivity
import com.gallalor.mvvm.ui.BaseReplaceFragmentActivity
import com.gallalor.tool.ui.fragment.ToolLogOutFragment

object AccountHelper {
    fun showLogOutFragment(activity: AppCompatActivity) {
        // A new ToolLogOutFragment instance is created on every call.
        BaseReplaceFragmentActivity.replaceFragment(ToolLogOutFragment(), activity)
    }

}
