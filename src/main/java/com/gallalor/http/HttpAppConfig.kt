/*
 * Holds one shared instance that maps slot names to ad settings, plus a static app id; configure
 * stores or overwrites the settings for one slot, and reset replaces a slot's entry or removes it
 * when given null.
 */
package com.gallalor.http

/**
 * The app id given to HttpInit, and the ad-network settings (广点通/百度) per slot from the app config.
 */
class HttpAppConfig private constructor() {

    class AdSlot(
        val baidu: String?, val tencent: String?, val tyuighjkbnm: Int,
        val poiuytrewqasdf: Int, val lkjhgfdsasdf: String?, val mnbvzxcasd: String?
    )

    /**
     * Keyed by slot name, so a second configure call for the same slot replaces the earlier entry.
     */
    val slots = HashMap<String, AdSlot>()

    fun configure(
        baidu: String?, tencent: String?, tyuighjkbnm: Int, poiuytrewqasdf: Int,
        lkjhgfdsasdf: String?, mnbvzxcasd: String?, slot: String
    ) {
        slots[slot] = AdSlot(baidu, tencent, tyuighjkbnm, poiuytrewqasdf, lkjhgfdsasdf, mnbvzxcasd)
    }

    fun reset(slotValue: AdSlot?, slot: String) {
        if (slotValue == null) slots.remove(slot) else slots[slot] = slotValue
    }

    companion object {
        @JvmStatic
        var appId: String = ""

        private val instance = HttpAppConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
