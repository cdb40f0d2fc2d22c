/*
 * Lets an implementer attach to any quick adapter and return a binding.
 */
package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter

interface AdapterBinder2 {
  fun bindAdapter(adapter: BaseQuickAdapter<*, *>): AdapterBinding
}
