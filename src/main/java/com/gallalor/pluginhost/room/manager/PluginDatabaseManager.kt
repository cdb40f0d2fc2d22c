/*
 * Holds the plugin Room database for the whole app, built lazily into the file pluginData.db from
 * the Application given to init. init must run before the first getPluginDb call, because the lazy
 * builder reads the lateinit application field and would otherwise throw. The builder registers
 * both the creation callback and the migration array. The callback replays those same migrations
 * when the database file is first created.
 */
package com.gallalor.pluginhost.room.manager

import android.app.Application
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.gallalor.pluginhost.room.database.PluginDatabase

object PluginDatabaseManager {

    private lateinit var application : Application

    fun init(application: Application) {
        this.application = application
    }

    private object PluginMigration : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
        }
    }
    
    private val pluginDbLazy by lazy {
            Room.databaseBuilder(
                application,
                PluginDatabase::class.java,
                "pluginData.db"
            )
                .addCallback(PluginDatabaseCallback)
                .addMigrations(*migrations)
                .build()
    }

    /**
     * Declared after pluginDbLazy but still ready in time, since the lazy block only reads this
     * array on first access.
     */
    private val migrations : Array<PluginMigration> = arrayOf(
        PluginMigration
    )

    /**
     * 数据库回调
     */
    private object PluginDatabaseCallback : RoomDatabase.Callback() {
        // Runs only when the file is newly created, applying each migration in array order.
        override fun onCreate(db: SupportSQLiteDatabase) {
            migrations.forEach { migration ->
                migration.migrate(db)
            }
        }
    }

    fun getPluginDb() = pluginDbLazy
}
