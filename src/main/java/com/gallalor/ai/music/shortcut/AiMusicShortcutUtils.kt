/*
 * Turns a list of configured shortcut entries into the app's dynamic launcher shortcuts.
 * createShortcut compares the current dynamic shortcut ids with the entry names in order, and
 * clears them all through clearShortcuts when they differ. It then loads each entry's icon with
 * Glide through fetchShortcutInfo on an IO coroutine, and adds the built results on the main
 * thread. Entries whose icon load or build fails are left out.
 */
package com.gallalor.ai.music.shortcut

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.os.Build

import androidx.annotation.RequiresApi

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gallalor.common.bean.AppConfigBean

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AiMusicShortcutUtils {

    /**
     * Shared by every createShortcut call, so the launched work is not tied to any caller's
     * lifecycle.
     */
    private val scope = MainScope()

    /**
     * 根据配置创建动态快捷方式；现有快捷方式与配置不一致时先全部清除。
     */
    @RequiresApi(Build.VERSION_CODES.N_MR1)
    fun createShortcut(context: Context, shortcuts: List<AppConfigBean.ShortcutBean>) {
        // If the manager lookup throws or returns null, the call ends quietly.
        val shortcutManager = try {
            context.getSystemService(ShortcutManager::class.java)
        } catch (throwable: Throwable) {
            return
        } ?: return

        val shortcutInfos = mutableListOf<ShortcutInfo>()
        // For example, ids [a, b] against names [a, b] match, while [b, a] or [a] do not and
        // trigger a clear.
        val ids = shortcutManager.dynamicShortcuts.map { it.id }

        // 逐项比较现有快捷方式的 id 与配置中的名称。
        val isSameList =
            ids.size == shortcuts.size && ids.indices.all { index -> ids[index] == shortcuts[index].name }
        if (!isSameList) {
            // 不一致时删除全部动态快捷方式。
            clearShortcuts(context)
        }
        // This runs after the clear, so an empty config removes every dynamic shortcut and adds
        // none.
        if (shortcuts.isEmpty()) return

        // Entries are fetched one at a time, since each fetchShortcutInfo call suspends until
        // Glide calls back.
        scope.launch(Dispatchers.IO) {
            shortcuts.forEach { shortcut ->
                val shortcutInfo = fetchShortcutInfo(context, shortcut)
                shortcutInfo?.let { info -> shortcutInfos.add(info) }
            }

            withContext(Dispatchers.Main) {
                try {
                    // If this throws, the error is printed and none of the batch is added.
                    shortcutManager.addDynamicShortcuts(shortcutInfos)
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
        }
    }

    /**
     * Removes every dynamic shortcut, and ignores a missing manager.
     */
    @RequiresApi(Build.VERSION_CODES.N_MR1)
    fun clearShortcuts(context: Context) {
        val shortcutManager = try {
            context.getSystemService(ShortcutManager::class.java)
        } catch (throwable: Throwable) {
            return
        } ?: return

        try {
            shortcutManager.removeAllDynamicShortcuts()
        } catch (throwable: Throwable) {
            // 忽略删除时的异常。
        }
    }

    /**
     * 通过 Glide 加载图标并构建 ShortcutInfo，失败时返回 null。
     */
    @RequiresApi(Build.VERSION_CODES.N_MR1)
    private suspend fun fetchShortcutInfo(
        context: Context,
        shortcut: AppConfigBean.ShortcutBean
    ): ShortcutInfo? {
        // Turns Glide's callback into a suspend call: each branch resumes with a ShortcutInfo or
        // null. If Glide never calls back, the coroutine stays suspended.
        return suspendCoroutine { emitter ->
            val shortcutName = shortcut.name ?: ""
            // Copies the app's launch intent and adds the name as the shortcut_key extra.
            val intent = Intent(context.packageManager.getLaunchIntentForPackage(context.packageName)).apply {
                putExtra("shortcut_key", shortcutName)
            }
            try {
                Glide.with(context).asBitmap().load(shortcut.icon)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            try {
                                // The name is used as both id and label, which is why
                                // createShortcut compares ids with names.
                                val info = ShortcutInfo.Builder(context, shortcutName)
                                    .setShortLabel(shortcutName)
                                    .setLongLabel(shortcutName)
                                    .setIcon(Icon.createWithBitmap(resource))
                                    .setIntent(intent)
                                    .build()
                                emitter.resume(info)
                            } catch (throwable: Throwable) {
                                // Builder errors, such as an empty id, give null instead of an
                                // exception.
                                emitter.resume(null)
                            }
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            emitter.resume(null)
                        }
                    })
            } catch (throwable: Throwable) {
                emitter.resume(null)
            }
        }
    }
}
