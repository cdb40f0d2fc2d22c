/*
 * Pairs a boolean data flag, default false, with a required ConfigBean whose settings start empty,
 * zero or false.
 */
package com.gallalor.common.bean

class AppEnterBean(
        var data: Boolean = false,
        var list: ConfigBean,
) {
    class ConfigBean{
        var certificate: String? = ""
        
        var sdk_iz_timeout: Int = 0
        var csj_appid: String? = ""
        var csj_local_config_url: String?  = ""
        var csj_local_config_version: String? = ""
        var is_tt: Boolean?= false
    }
}
