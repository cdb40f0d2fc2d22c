/*
 * Reads CPU details for cpu0 from sysfs and /proc. The minimum and maximum frequencies are read by
 * running cat and collecting its output. The current frequency is read directly from
 * scaling_cur_freq, and the model comes from the first line of /proc/cpuinfo. Frequencies are
 * returned as trimmed kHz strings, or "N/A" when reading fails, and the model is null on failure.
 * Every access rereads the source, so nothing is cached.
 */
package com.gallalor.common.utils.device

import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.io.InputStream

object CpuInfo {
    /**
     * Get Minimum CPU frequency in KHz
     */
    val minFrequency: String
        get() {
            var result = ""
            try {
                val builder = ProcessBuilder(
                    listOf(
                        "/system/bin/cat",
                        "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"
                    )
                )
                val process = builder.start()
                val inputStream: InputStream = process.inputStream
                // Output is gathered in 24-byte reads and concatenated. The final trim drops
                // leading and trailing characters at or below space, including the newline and any
                // NUL bytes.
                val re = ByteArray(24)
                while (inputStream.read(re) != -1) {
                    result += String(re)
                }
                inputStream.close()
            } catch (ex: IOException) {
                ex.printStackTrace()
                result = "N/A"
            }
            return result.trim { it <= ' ' }
        }

    /**
     * Get CPU model
     */
    val cpuModel: String?
        get() {
            try {
                val fr = FileReader("/proc/cpuinfo")
                val br = BufferedReader(fr)
                // use closes the BufferedReader, and with it the FileReader, after reading the
                // first line.
                val modelString: String = br.use { it.readLine() }
                // Splits at the first colon followed by whitespace. For example, "Processor\t:
                // AArch64 Processor" gives "AArch64 Processor" at index 1.
                val model = modelString.split(":\\s+".toRegex(), limit = 2).toTypedArray()
                return model[1]
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

    /**
     * Get Maximum CPU frequency in KHz
     */
    val maxFrequency: String
        get() {
            var result = ""
            // Works the same way as minFrequency, but reads cpuinfo_max_freq.
            try {
                val builder = ProcessBuilder(
                    listOf(
                        "/system/bin/cat",
                        "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"
                    )
                )
                val process = builder.start()
                val inputStream: InputStream = process.inputStream
                val re = ByteArray(24)
                while (inputStream.read(re) != -1) {
                    result += String(re)
                }
                inputStream.close()
            } catch (ex: IOException) {
                ex.printStackTrace()
                result = "N/A"
            }
            return result.trim { it <= ' ' }
        }

    /**
     * Get Current Frequency of the CPU in KHz
     */
    val currentFrequency: String
        get() {
            try {
                val fr = FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq")
                val br = BufferedReader(fr)
                // If the cpufreq file is missing, FileNotFoundException is thrown, caught below,
                // and the getter returns "N/A".
                return br.use { it.readLine() }.trim { it <= ' ' }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return "N/A"
        }
}
