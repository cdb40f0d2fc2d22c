/*
 * Room access to plugin_table: read all rows, find one by packageName, insert rows.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface PluginDao {
    @Query("SELECT * FROM plugin_table")
    fun getAll(): List<PluginEntity?>

    /**
     * Room returns null when no row matches.
     */
    @Query("SELECT * FROM plugin_table where packageName =:packageName")
    fun findByPackageName(packageName: String?): PluginEntity?

    @Insert
    fun insertPlugins(vararg plugins: PluginEntity): List<Long>
}
