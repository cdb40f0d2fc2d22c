/*
 * Exercises login, share and phone binding as the page and the user trigger them. It checks both
 * the bridge's JSON answer and the user record ServerStub keeps for the app's token. Before each
 * test the app config is loaded as at start-up and the test waits for a uid, so requests carry ids
 * the server knows. WeChat flows finish through PageHost.weChatAnswers: the lambda builds the
 * reply from the request, copying its transaction so the app can match reply to request.
 */
package com.gallalor.test

import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gallalor.ai.music.android.wxapi.WXEntryActivity
import com.gallalor.common.model.AppConfigModel
import com.gallalor.mvvm.ui.BaseReplaceFragmentActivity
import com.gallalor.verify.R
import com.gallalor.verify.yidun.fragment.SMSVerificationFragment
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ServerStub
import unnamed.UserManager

/** J12-J14, J17, J32: logins, share, SMS screen and events, as the page and the user call them. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { ServerStub.start() }
    }

    private val state get() = ServerStub.state
    private lateinit var page: PageHost

    /** The app config (WeChat and YiDun ids, uid) loaded as the splash does, then the main page. */
    @Before fun page() {
        // Loads the config, which holds the WeChat and YiDun ids the login flows need.
        AppConfigModel(null).loadData()
        assertTrue(AppHost.idleUntil { UserManager.getInstance().uid.isNotEmpty() })
        page = PageHost()
    }

    /**
     * Lazily yields the view and every descendant, depth first, hidden ones included.
     */
    private fun views(v: View): Sequence<View> =
        sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    /** The user presses [text] on the next screen the app opens. */
    private fun press(text: String) =
        views(AppHost.next()!!.window.decorView).filterIsInstance<TextView>().first { it.text == text }.performClick()

    /** The server's user for the app's own token: a bind sent without it changes another user. */
    private fun me() = state.users[UserManager.getInstance().getToken()]!!

    /**
     * The toast text sits in the first child of its custom view; with no toast, or another layout,
     * this gives the string "null".
     */
    private fun toast() = ((ShadowToast.getLatestToast()?.view as? ViewGroup)?.getChildAt(0) as? TextView)?.text.toString()

    @Test fun J12_smsLogin() {
        // The answer carries the issued SMS code in errorMsg, which is compared with the code the
        // server stored for the number.
        val code = page.call("getVerificationCode", """{"phoneNumber":"13912345678"}""").getString("errorMsg")
        assertEquals(state.smsCodes["13912345678"], code)
        // A wrong code is refused before the right one logs in.
        assertFalse(page.call("phoneLogin", """{"phoneNumber":"13912345678","code":"000000"}""").getBoolean("result"))
        val login = page.call("phoneLogin", """{"phoneNumber":"13912345678","code":"$code"}""")
        assertTrue(login.getBoolean("result"))
        // yid is the server's id for the login kind and number.
        assertEquals(state.yids["phone:13912345678"], login.getString("yid"))
        assertEquals("13912345678", me().phone)
    }

    @Test fun J13_wechatLogin() {
        // Without WeChat installed, the login fails at once with the install message and no
        // request is sent.
        val missing = page.call("wxLogin")
        assertFalse(missing.getBoolean("result"))
        assertEquals("请安装微信APP后重试", missing.getString("errorMsg"))
        PageHost.installWeChat()
        val id = page.send("wxLogin")
        PageHost.weChatAnswers(WXEntryActivity::class.java.name) { req ->
            SendAuth.Resp().apply { transaction = SendAuth.Req(req).transaction; code = "wxc1"; errCode = 0 }
        }
        val login = page.answer(id)
        assertTrue(login.getBoolean("result"))
        assertEquals(state.yids["wx:owxc1"], login.getString("yid"))
        assertEquals("owxc1", me().openid)
    }

    @Test fun J14_oneClickLogin() {
        val other = page.send("oneClickLogin")
        press("其他方式登录")
        // Choosing another login method ends the request with errorType 1.
        assertEquals(1, page.answer(other).getInt("errorType"))
        // With the SIM absent, the one-click login below still succeeds with the number
        // 13800000000.
        shadowOf(AppHost.app.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_ABSENT)
        val id = page.send("oneClickLogin")
        press("本机号码一键登录")
        val login = page.answer(id)
        assertTrue(login.getBoolean("result"))
        assertEquals(state.yids["phone:13800000000"], login.getString("yid"))
        assertEquals("13800000000", me().phone)
        assertEquals(-2, page.call("oneClickLogin").getInt("errorType"))  // the prefetch after a login found no SIM
    }

    @Test fun J17_shareToWx() {
        val base = System.getProperty("app.server.baseUrl")
        val data = """{"url":"${base}h5/song?id=1","title":"歌","desc":"听听","img":"${base}files/cover.png"}"""
        page.send("shareToWx", data)
        // Before WeChat is installed, a share only shows a toast and the page gets no answer to
        // wait for.
        assertTrue(AppHost.idleUntil { toast() == "您还没有安装微信" })
        PageHost.installWeChat()
        val id = page.send("shareToWx", data)
        PageHost.weChatAnswers(WXEntryActivity::class.java.name) { req ->
            SendMessageToWX.Resp().apply { transaction = SendMessageToWX.Req(req).transaction; errCode = 0 }
        }
        val shared = page.answer(id)
        assertTrue(shared.getBoolean("result"))
        assertEquals("分享成功", shared.getString("errorMsg"))
        // A thumbnail that does not load still shares; data that does not parse fails the share.
        val noThumb = page.send("shareToWx", data.replace("cover.png", "none.png"))
        PageHost.weChatAnswers(WXEntryActivity::class.java.name) { req ->
            SendMessageToWX.Resp().apply { transaction = SendMessageToWX.Req(req).transaction; errCode = 0 }
        }
        assertTrue(page.answer(noThumb).getBoolean("result"))
        assertEquals("share to wx is fail", page.call("shareToWx", "not json").getString("errorMsg"))
    }

    @Test fun J32_smsScreen() {
        // replaceFragment starts a host activity for the SMS fragment; next() opens it.
        BaseReplaceFragmentActivity.replaceFragment(SMSVerificationFragment(), page.page)
        val screen = AppHost.next()!!
        val phone = screen.findViewById<TextView>(R.id.phone_edit)!!
        val send = screen.findViewById<TextView>(R.id.send_code_view)!!
        // A 7-digit number is refused with a toast before any request is made.
        phone.text = "1391234"
        send.performClick()
        assertEquals("请输入正确的手机号", toast())
        phone.text = "13912345678"
        send.performClick()
        // After sending, the button counts down with its text ending in "s" and stays disabled.
        assertTrue(AppHost.idleUntil { send.text.endsWith("s") && !send.isEnabled })
        // Enters the code the server issued for this number.
        screen.findViewById<TextView>(R.id.code_edit)!!.text = state.smsCodes["13912345678"]
        screen.findViewById<TextView>(R.id.submit_view)!!.performClick()
        // Submitting binds the phone and closes the screen.
        assertTrue(AppHost.idleUntil { screen.isFinishing })
        assertEquals("绑定手机号成功", toast())
        assertTrue(state.yids.containsKey("phone:13912345678"))
        // me() is looked up by the app's token, so this confirms the bind landed on the signed-in
        // user.
        assertEquals("13912345678", me().phone)
    }
}
