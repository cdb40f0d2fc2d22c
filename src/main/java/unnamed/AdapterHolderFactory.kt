/*
 * Declares a factory that builds an AdapterHolder for a given BaseQuickAdapter.
 */
package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter

interface AdapterHolderFactory {

    fun createHolder(adapter: BaseQuickAdapter<*, *>): AdapterHolder

}
