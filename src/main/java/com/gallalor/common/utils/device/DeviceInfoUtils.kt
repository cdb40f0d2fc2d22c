/*
 * Serializes a newly built HardwareData to JSON using one lazily created Gson instance. If
 * anything throws, it returns an empty string.
 */
package com.gallalor.common.utils.device

import com.gallalor.common.bean.HardwareData
import com.google.gson.Gson

// 设备硬件信息
object DeviceInfoUtils {
    private val gsonLazy: Lazy<Gson> = lazy {
        Gson()
    }

    private fun getGson(): Gson {
        return gsonLazy.value
    }

    @JvmStatic
    fun getHardwareInfoJson(): String {
        try {
            return getGson().toJson(HardwareData())
        } catch (e: Throwable) {
        }
        return ""
    }
}
