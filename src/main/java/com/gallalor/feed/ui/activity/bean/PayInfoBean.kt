/*
 * Mutable holder for an order id, payment type and scene id.
 */
package com.gallalor.feed.ui.activity.bean

class PayInfoBean(
    var id: String? = "",     //平台订单id
    var payType: String? = "",    // 支付方式
    var sceneId: String? = ""    //	场景id
)
