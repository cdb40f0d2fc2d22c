/*
 * Holds app configuration as a tree of mutable properties with no behaviour of its own. The top
 * level keeps flags, links and ids, and nested classes carry system settings, user data, shortcut
 * entries and tab entries. Readers walk the tree directly through nullable references, so any
 * nested object or list may be absent. Defaults differ by field: many strings start null, some
 * start empty, switches and counters start at 0, and the make_sign_seq pairs start at -1. No
 * method runs, so fields can be set in any order.
 */
package com.gallalor.common.bean

class AppConfigBean {

    var wx_appsecret           : String? = null
    var system_conf            : SystemConf? = null
    var protocol_url           : String? = null
    var conceal_url            : String? = null
    var isIs_show_wechat_sign_in : Boolean = false
    var isIs_show_zfb_sign_in    : Boolean = false
    var wx_appid               : String? = null
    var user_data              : UserDataBean? = null
    var app_h5_url             : String? = null
    var userInfo: UserInfo? = null
    /**
     * Unlike the null-defaulted strings above, these are non-null and start empty, so reads never
     * return null.
     */
    var oss_auth_url  : String = ""
    var oss_region    : String = ""
    var app_record_number : String = ""
    var withdrawal_method_wx: Int = 0
    var withdrawal_method_zfb: Int = 0
    var ext_plugin_apk_url      : String = ""
    var ext_plugin_apk_id       : String = ""
    var ext_plugin_apk_version  : String = ""
    var app_status: Int = 0

    /**
     * Nullable yet starts as an empty list, so an unset config reads as no shortcuts while an
     * explicit null is still allowed.
     */
    var ai_yy_shortcut: List<ShortcutBean>? = emptyList()

    var app_stop_url            : String? = null
    var guide_page_show         : Int = 0
    var tool_switch             : Int = 0
    
    var tab_list: List<TabBean>? = null
    
    var isNewConfig: Boolean = false

    /**
     * first_share and yidun_oneclick_businessid also exist in SystemConf; the two copies are
     * separate, so writing one leaves the other unchanged.
     */
    var first_share               : String? = null
    var yidun_oneclick_businessid : String? = null
    var mnbvhuiop                 : String? = null
    var nhtyujm                   : Boolean = false
    var poiuythm                  : String? = null
    var zxcvbgrew                 : String? = null
    /**
     * Nullable but defaulting to -1, so an unset value reads -1 rather than null; SystemConf keeps
     * its own separate pair.
     */
    var make_sign_seq1 : Int ?= -1
    var make_sign_seq2 : Int ?= -1
    
    class SystemConf {
        var first_share                : String? = null
        var yidun_oneclick_businessid  : String? = ""
        var umeng_key                  : String? = ""
        var tool_tab_list              : String? = ""
        var app_collapse_switch        : String? = ""
        var new_user_free_yinfu        : String? = ""
        
    
        var yinfu_1                    : String? = ""
        var yinfu_2                    : String? = ""
        
        var about_list                 : String? = ""
        var about_list_has_img         : String? = ""
        var about_list_flow            : String? = ""
        
        var about_list_flow_has_img    : String? = ""
        var yinfu_3                    : String? = ""
        
        var app_tool_h5_url            : String? = ""
        var app_h5_url                 : String? = ""
        
        var is_xin_xi_liu : String? = ""
        
        var era              : String? = ""
        var wish             : String? = ""
        var debut            : String? = ""
        var love             : String? = ""
        var trial_listening  : String? = ""
        var make_sign_seq1 : Int ?= -1
        var make_sign_seq2 : Int ?= -1
        
        
    
    }

    class UserDataBean {

        var gold: String? = null

        var is_old: Boolean = false


        var is_new: Int = 0
        var money_text: String? = null
        var money: String? = null
        var pic: String? = null
        var uid: String? = null
        var uname: String? = null
        /**
         * Readable from anywhere but assignable only inside UserDataBean.
         */
        var wxOpenId: String? = null
            private set
        
        var collapse_switch           : Int = 0
        var collapse_switch_msg       : String = ""
    }

    class UserInfo {
        var id: String? = ""
        var openid: String? = ""
        var phone: String? = ""
        /**
         * These three start as the text "0", not as an empty string like the ids above.
         */
        var yinfu: String? = "0"
        var yinfu_3: String? = "0"
        var is_vip: String? = "0"
    }

    class ShortcutBean {
        var name : String? = ""
        var icon : String? = ""
        var path : String? = ""
    }

    /** An entry of tab_list; nothing reads its fields. */
    class TabBean
}
