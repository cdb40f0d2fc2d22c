/*
 * Each call builds the PayApi service anew, because service is a getter that calls api on every
 * access. It sends header() with the order and scene fields and passes the call and the callback
 * to enqueue.
 */
package unnamed

import com.gallalor.pay.bean.WeChatPayModel

/**
 * Prepay requests over PayApi for an order and its scene.
 */
class RequestManager : YiDunApi() {
    private val service get() = api(PayApi::class.java)

    fun requestWxPay(orderId: String?, sceneId: String, cb: Callback2<WeChatPayModel.Result>) =
        enqueue(service.wxPrePay(header(), fields("order_id", orderId, "scene_id", sceneId)), cb)

    fun requestAliPay(orderId: String?, sceneId: String, cb: Callback2<Any>) =
        enqueue(service.aliPrePay(header(), fields("order_id", orderId, "scene_id", sceneId)), cb)
}
