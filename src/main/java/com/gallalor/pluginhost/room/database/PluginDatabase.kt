/*
 * Room database over PluginEntity rows at version 1; getPluginDao memoizes the generated
 * pluginDao() result on its first call.
 */
package com.gallalor.pluginhost.room.database

import androidx.room.Database
import androidx.room.RoomDatabase
import unnamed.PluginDao
import unnamed.PluginEntity

@Database(entities = [PluginEntity::class], version = 1, exportSchema = false)
abstract class PluginDatabase : RoomDatabase() {

    private val pluginDaoLazy by lazy { pluginDao() }
    fun getPluginDao() = pluginDaoLazy
    abstract fun pluginDao(): PluginDao
}
