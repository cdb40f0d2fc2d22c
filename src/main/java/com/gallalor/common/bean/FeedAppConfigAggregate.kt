/*
 * Wraps one nullable Config whose fields are all nullable, mutable Int settings, so a reader must
 * handle both a missing Config and any null field.
 */
package com.gallalor.common.bean

/**
 * The data property starts null; Config values take their declared defaults only when a Config is
 * built without passing those arguments.
 */
class FeedAppConfigAggregate(
    var data: Config? = null,
) {

    // Ad switches default to 1, count and time thresholds default to -1
    class Config(
        var kp_total_num: Int? = 1,
        var tab_switch_zsadlxxz: Int? = 1,
        var tab_switch_n_show_ad: Int? = 1,
        var red_txrwtcgb_zsadlxxz: Int? = 1,
        var sign_tcgb_zsadlxxz: Int? = 1,
        var sjxqfh_zsadlxxz: Int? = 1,
        var unlock_jjtcgb_zsadlxxz: Int? = 1,
        var mrqdtxtsgb_zsadlxxz: Int? = 1,
        var exit_app_red_zsadlxxz: Int? = 1,
        var sjzq_red_zsadlxxz: Int? = 1,
        var new_red_zsadlxxz: Int? = 1,


        var cai_ge_dsp_n_ad: Int? = -1,
        var jjjstc_gbnl_time: Int? = -1,
        var jjjstc_ljjsnl_time: Int? = -1,
        var zj_red_qbnlyc_time: Int? = -1,
        var zj_red_lqnl_time: Int? = -1,
        var sign_jlsp_2: Int? = -1,
        var sign_gbnlyc_time: Int? = -1,
        var sign_ljlqnl_time: Int? = -1,
        var new_red_open_jlsp_2: Int? = -1,
        var new_red_open_close_button_show: Int? = -1,
        var ad_identifying: Int? = -1,
        var is_open_jlsp_2: Int? = -1,
        var is_open_cqpad_2: Int? = -1,
    )
}
