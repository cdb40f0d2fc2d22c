/*
 * Reports device and display facts: form factor, density, resolution, physical screen size,
 * baseband version, RAM and storage capacity. Values come from App.mApp's resources and
 * WindowManager, from the system Resources, from /proc/meminfo, from StatFs, and from
 * SystemProperties reached by reflection. Each getter computes its value again on every call.
 */
package com.gallalor.common.utils.device

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import android.util.Log
import android.view.WindowManager
import androidx.annotation.RequiresApi
import com.gallalor.common.app.App
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

// 系统及系统硬件相关信息
object SystemInfoUtils {
    @JvmStatic
    val tabletOrPhone: Int
        get() {
            // The mask keeps the screen-size bits of screenLayout. Size classes of 3 and up count
            // as a tablet (1), and lower ones as a phone (0).
            val screenLayout =
                App.mApp.resources.configuration.screenLayout and 0x0f
            return if (screenLayout >= 3) {
                1  // "平板电脑"
            } else {
                0  // "移动电话"
            }
        }

    @JvmStatic
    val densityDpi: Int
        get() = Resources.getSystem().displayMetrics.densityDpi

    @JvmStatic
    val density: Float
        get() = Resources.getSystem().displayMetrics.density

    @JvmStatic
    @get:RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    val screenResolution: String
        get() {
            val dm = Point()
            val windowManager =
                App.mApp.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // getRealSize gives the full display size in pixels, including system decorations. It
            // needs API 17, which is why the getter carries the RequiresApi annotation.
            windowManager.defaultDisplay.getRealSize(dm)
            return "${dm.x}*${dm.y}"
        }

    @JvmStatic
    val basebandVersion: String
        get() {
            var basebandVersion = ""
            try {
                // SystemProperties is not part of the public SDK, so it is reached by reflection.
                // "no message" is what comes back when the property is unset, and any reflection
                // failure leaves the empty string.
                val cl = Class.forName("android.os.SystemProperties")
                val m =
                    cl.getMethod("get", *arrayOf<Class<*>>(String::class.java, String::class.java))
                val result = m.invoke(null, *arrayOf<Any>("gsm.version.baseband", "no message"))
                basebandVersion = result as String
            } catch (e: Exception) {
            }
            return basebandVersion
        }

    @JvmStatic
    val dataStorageSize: Long
        get() = getStorageSize(Environment.getDataDirectory().absolutePath)

    @JvmStatic
    val screenInches: String
        get() {
            val dm = Point()
            val windowManager =
                App.mApp.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getRealSize(dm)
            val display = App.mApp.resources.displayMetrics
            // Each axis is converted to inches as pixels divided by dpi. For example, 1080x2340 at
            // 400 dpi gives sqrt(2.7² + 5.85²) ≈ 6.44.
            val x = Math.pow((dm.x / display.xdpi).toDouble(), 2.0)
            val y = Math.pow((dm.y / display.ydpi).toDouble(), 2.0)
            val screenInches = Math.sqrt(x + y) // 屏幕尺寸
            return screenInches.toString()
        }

    @JvmStatic
    val totalMemory: Long
        get() {
            var initial_memory: Long = 0
            try {
                val file = FileReader("/proc/meminfo") // /proc目录下，一个虚拟的文件系统，存储系统信息
                val br = BufferedReader(file, 8192)
                // Only the first line, MemTotal, is parsed. The value is widened to Long before
                // multiplying, so 3794124 kB becomes 3885182976 bytes without Int overflow.
                val line = br.readLine()
                val array =
                    line.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                for (s in array) {
                    Log.i(line, "$s\t")
                }
                // 正则表达式：以一个或多个空白为界限分割，获得Ram大小，单位KB，乘1024转换为Byte
                initial_memory = Integer.valueOf(array[1]).toLong() * 1024
                br.close()
            } catch (e: IOException) {
            }
            return initial_memory
        }

    @JvmStatic
    fun getStorageSize(path: String?): Long {
        // A null or empty path returns 0. Otherwise the result is block size times block count,
        // which is the total capacity, not the free space.
        val statFs = if (TextUtils.isEmpty(path)) return 0 else StatFs(path)

        // The Long getters exist from API 18. Older releases use the int versions, which are
        // widened before multiplying.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            statFs.blockSizeLong * statFs.blockCountLong
        } else {
            statFs.blockSize.toLong() * statFs.blockCount.toLong()
        }
    }

}
