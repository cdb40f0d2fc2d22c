package com.gallalor.common.bean

import com.gallalor.common.utils.DeviceUtil
import com.gallalor.common.utils.device.CpuInfo
import com.gallalor.common.utils.device.SystemInfoUtils

/**
 * 设备硬件信息, collected when created.
 */
class HardwareData {
    val cpuModel = CpuInfo.cpuModel
    val cpuMinFrequency = CpuInfo.minFrequency
    val cpuMaxFrequency = CpuInfo.maxFrequency
    val cpuCurrentFrequency = CpuInfo.currentFrequency
    val tabletOrPhone = SystemInfoUtils.tabletOrPhone
    val densityDpi = SystemInfoUtils.densityDpi
    val density = SystemInfoUtils.density
    val screenResolution = SystemInfoUtils.screenResolution
    val screenInches = SystemInfoUtils.screenInches
    val basebandVersion = SystemInfoUtils.basebandVersion
    val totalMemory = SystemInfoUtils.totalMemory
    val dataStorageSize = SystemInfoUtils.dataStorageSize
    val osVersion = DeviceUtil.osVersion
    val brand = DeviceUtil.brand
    val model = DeviceUtil.model
}
