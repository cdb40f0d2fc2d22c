package unnamed

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 插件实体
 */
@Entity(tableName = "plugin_table" )
class PluginEntity{
    /**插件id*/
    @PrimaryKey(autoGenerate = true)
    var pluginId:Int = 0
    /**插件名称*/
    var name:String?  = ""
    /**插件包名*/
    var packageName:String?  = ""
    /**版本号*/
    var version:String?  = ""
    /**插件地址*/
    var url:String?  = ""
    /**插件图标*/
    var icon:String?  = ""
    /**插件的外存储位置地址*/
    var path:String?  = ""
    /**插件md5码*/
    var md5:String?  = ""
    /**插件描述*/
    var desc:String?  = ""
    /**插件的下载时间*/
    var time:Long = 0
}
