/*
 * Checks the page's startPay bridge call for Alipay (payType 2) and WeChat pay (payType 1),
 * reading the result and errorMsg the page gets back. Alipay outcomes come from
 * PayTask.nextResult. For WeChat pay, PageHost installs WeChat and answers the app's pay entry
 * activity as WeChat would. ServerStub's order records and forced failures supply the server side.
 */
package com.gallalor.test

import com.alipay.sdk.app.PayTask
import com.gallalor.ai.music.android.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ServerStub

/** J15: the page's startPay, Alipay (payType 2) or WeChat pay, and the answer the page gets. */
@RunWith(RobolectricTestRunner::class)
class PayTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { ServerStub.start() }
    }

    /**
     * Folds the answer to "result errorMsg"; for example, a cancelled Alipay gives "false 支付已取消！".
     */
    private fun pay(page: PageHost, type: String) = page.call("startPay", """{"id":"o$type","payType":"$type","sceneId":"s1"}""").let {
        "${it.getBoolean("result")} ${it.getString("errorMsg")}"
    }

    /** WeChat pay as the page starts it, answered by WeChat with [code] through the pay entry activity. */
    private fun weChatPay(page: PageHost, code: Int): String {
        // Only sends the call: the answer cannot come until WeChat has replied to the entry
        // activity.
        val id = page.send("startPay", """{"id":"ow","payType":"1","sceneId":"s1"}""")
        PageHost.weChatAnswers(WXPayEntryActivity::class.java.name) { req ->
            PayResp().apply { extData = PayReq().apply { fromBundle(req) }.extData; errCode = code }
        }
        return page.answer(id).let { "${it.getBoolean("result")} ${it.getString("errorMsg")}" }
    }

    @Test fun J15_pay() {
        val page = PageHost()
        // Without a preset result, Alipay ends as cancelled.
        assertEquals("false 支付已取消！", pay(page, "2"))
        PayTask.nextResult = mapOf("resultStatus" to "9000", "result" to "{}", "memo" to "")
        assertEquals("true 支付成功", pay(page, "2"))
        assertEquals("false 您未安装微信客户端，请安装后再试", pay(page, "1"))
        PageHost.installWeChat()
        assertEquals("true 支付成功", weChatPay(page, 0))
        // Four orders reach the server, including the WeChat attempt turned down because WeChat is
        // not installed.
        assertEquals(listOf("ali", "ali", "wx", "wx"), ServerStub.state.orders.map { it["pay_type"] })
        assertEquals("s1", ServerStub.state.orders.last()["scene_id"])
    }

    @Test fun payCancelledFailedRefused() {
        val page = PageHost()
        PageHost.installWeChat()
        assertEquals("false 支付已取消！", weChatPay(page, -2))
        assertEquals("false 支付失败", weChatPay(page, -1))
        // Once prepay fails with 10006, the page gets the server's message as errorMsg.
        ServerStub.state.fail("AiYy/wxprepay", 10006, "订单已支付")
        assertEquals("false 订单已支付", pay(page, "1"))
        // Forced failures live in the shared stub state, so they are cleared for the tests that
        // follow.
        ServerStub.state.failures.clear()
    }
}
