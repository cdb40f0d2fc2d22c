/*
 * Extracts only the zip entries that a caller-supplied predicate selects into an output directory,
 * creating that directory and any entry subdirectories as needed. It returns false when the
 * archive file does not exist and true once the loop over entries ends. Errors from opening,
 * reading or writing propagate as IOException.
 */
package com.gallalor.pluginhost.utils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * 通用 zip 解压辅助：按条件过滤需要的条目并解压到指定目录
 */
object ZipExtractor {
    @Throws(IOException::class)
    fun unzipMatching(
        zipFile: File,
        outDir: String,
        isTarget: (ZipEntry) -> Boolean
    ): Boolean {
        if (!zipFile.exists()) return false
        val dir = File(outDir)
        if (!dir.exists()) dir.mkdirs()

        // use closes the archive even when a copy throws partway through.
        ZipFile(zipFile).use { zip ->
            zip.entries().asSequence().filter(isTarget).forEach { entry ->
                val outFile = File(dir, entry.name)
                // 跳过解压后会落到目标目录之外的条目（如名称含 ../）
                if (!outFile.canonicalPath.startsWith(dir.canonicalPath + File.separator)) return@forEach
                // Names such as a/b/c.txt need their parent directories to exist before
                // FileOutputStream can open the file.
                outFile.parentFile?.let { parent ->
                    if (!parent.exists()) parent.mkdirs()
                }
                zip.getInputStream(entry).use { input ->
                    FileOutputStream(outFile).use { output ->
                        input.copyTo(output)
                    }
                }
            }
        }
        return true
    }
}
