/*
 * Inflates a layout with this group's layout params but leaves the view unattached, for the caller
 * to add.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.inflateView(@LayoutRes layoutResId:Int):View{
    return LayoutInflater.from(context).inflate(layoutResId,this,false)
}
