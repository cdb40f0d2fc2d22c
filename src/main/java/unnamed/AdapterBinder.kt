/*
 * Maps a BaseQuickAdapter to its PluginPlaceholder; implementations decide the pairing.
 */
package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter

interface AdapterBinder {
    /**
     * 由适配器得到对应的PluginPlaceholder
     *
     * @param adapter 目标适配器
     */
    fun bindAdapter(adapter: BaseQuickAdapter<*, *>): PluginPlaceholder
}
