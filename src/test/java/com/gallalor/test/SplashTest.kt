/*
 * Checks the way into the app: the consent screens, the splash's routing on each config answer
 * code, deep links from shortcuts and notifications, the error screen and the tool screens.
 * ServerStub's state sets the answers: its user list, forced failures and data switches. config()
 * runs the app's config load again until the wanted answer has arrived. After each test the store
 * is cleared and the stub started again, so every test begins as a fresh install with is_tt set.
 */
package com.gallalor.test

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.gallalor.common.app.App
import com.gallalor.common.app.AppInitModel
import com.gallalor.common.webview.WebViewActivity
import com.gallalor.feed.ui.activity.FeedMainWebActivity
import com.gallalor.splash.R
import com.gallalor.splash.activity.AgreementActivity
import com.gallalor.splash.activity.AppEnterActivity
import com.gallalor.splash.activity.HomeSplashActivity
import com.gallalor.splash.activity.ToolErrorActivity
import com.gallalor.splash.activity.ToolMainActivity
import com.gallalor.splash.activity.ToolMainWebActivity
import com.gallalor.splash.fragment.ToolErrorFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ServerStub
import unnamed.MmkvStore
import unnamed.UserManager
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    companion object {
        lateinit var base: String
        /** is_tt makes the consent dialogs show their tick box. */
        @BeforeClass @JvmStatic fun server() { base = ServerStub.start(); ServerStub.state.data.addProperty("is_tt", true) }
    }

    private val state get() = ServerStub.state
    private val app get() = AppHost.app
    /**
     * The main page's URL on the stub server; the page must load it on a normal start.
     */
    private val h5 get() = base + "h5/index.html"

    /**
     * Calls server() again, which starts the stub and sets is_tt once more for the next test.
     */
    @After fun clear() {
        MmkvStore.clearAll()
        server()
    }

    /**
     * Every view in the tree as a lazy sequence, each parent before its children, depth first.
     */
    private fun views(v: View): Sequence<View> =
        sequenceOf(v) + if (v is ViewGroup) (0 until v.childCount).asSequence().flatMap { views(v.getChildAt(it)) } else emptySequence()

    /**
     * performClick returns true only when a click listener ran, so the assertion also checks that
     * the view reacts.
     */
    private fun click(a: Activity, id: Int) = assertTrue(a.window.decorView.findViewById<View>(id)!!.performClick())

    /**
     * The text of the first TextView in the latest toast's own view.
     */
    private fun toast() = views(ShadowToast.getLatestToast().view!!).filterIsInstance<TextView>().first().text.toString()

    private fun url(a: Activity) = shadowOf(views(a.window.decorView).filterIsInstance<WebView>().first()).lastLoadedUrl

    private fun intent(cls: Class<*>) = Intent(app, cls)

    /** Runs the config load the app's start runs once consent is stored, until an answer [done] accepts arrives. */
    private fun config(done: (Int) -> Boolean) {
        var old: Any? = Unit
        assertTrue(AppHost.idleUntil(10000) {
            val v = AppInitModel.appConfigLiveData.value
            if (v === old) false else if (old !== Unit && done(v!!.second)) true
            else { old = v; App.instance.initMainProcess(); false }
        })
    }

    private fun splash(extras: Intent = intent(HomeSplashActivity::class.java)): HomeSplashActivity =
        AppHost.open(extras.setClass(app, HomeSplashActivity::class.java))

    @Test fun J02_consent() {
        // The tick box only shows after the app has seen is_tt.
        assertTrue(AppHost.idleUntil { App.instance.isTtLive() })
        val a = AppHost.open<AgreementActivity>(intent(AgreementActivity::class.java))
        assertTrue(AppHost.idleUntil { "[UserAgreementDialog]" in AppHost.screen(a) })
        click(a, R.id.btn_agree)
        // Agreeing without ticking the box only shows a toast; the dialog stays.
        assertEquals("请先勾选同意用户协议和隐私政策", toast())
        assertTrue("[UserAgreementDialog]" in AppHost.screen(a))
        for ((title, type) in listOf("用户协议" to 1, "隐私政策" to 3)) {
            val tv = views(a.window.decorView).filterIsInstance<TextView>().first { "《$title》" in it.text }
            // One character past the opening bracket, so the lookup lands inside the span over the
            // title.
            val at = tv.text.indexOf("《$title》") + 1
            (tv.text as Spanned).getSpans(at, at, ClickableSpan::class.java).single().onClick(tv)
            val page = shadowOf(app).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, page.component!!.className)
            assertEquals(title, page.getStringExtra("Title"))
            assertTrue("type=$type" in page.getStringExtra("Url")!!)
        }
        // The first cancel leads to the second dialog, and cancelling that one ends the activity.
        click(a, R.id.btn_cancel)
        assertTrue(AppHost.idleUntil { "[UserReAgreementDialog]" in AppHost.screen(a) })
        click(a, R.id.btn_cancel)
        assertTrue(a.isFinishing)

        val b = AppHost.open<AgreementActivity>(intent(AgreementActivity::class.java))
        assertTrue(AppHost.idleUntil { "[UserAgreementDialog]" in AppHost.screen(b) })
        click(b, R.id.agreement_ck_view)
        click(b, R.id.btn_agree)
        // Agreeing stores KEY_SHOW_GUIDE as false, so later starts skip consent.
        assertFalse(MmkvStore.getBoolean("KEY_SHOW_GUIDE", true))
        assertTrue(AppHost.next() is HomeSplashActivity)
        assertEquals(h5, url(AppHost.next(10000) as FeedMainWebActivity))
        assertTrue("AiYy/appConfig" in state.requests)
    }

    @Test fun J03_splashRouting() {
        MmkvStore.putBoolean("KEY_SHOW_GUIDE", false)
        config { it == ServerStub.OK }
        splash()
        assertEquals(h5, url(AppHost.next() as FeedMainWebActivity))
        // collapse_switch 1 makes the splash open ToolErrorActivity with the maintenance message.
        state.data.getAsJsonObject("user_data").addProperty("collapse_switch", 1)
        config { AppInitModel.appConfigLiveData.value!!.first?.user_data?.collapse_switch == 1 }
        splash()
        assertTrue("系统维护中，请稍后再试" in AppHost.screen(AppHost.next() as ToolErrorActivity))
    }

    @Test fun splashErrorCodes() {
        MmkvStore.putBoolean("KEY_SHOW_GUIDE", false)
        config { it == ServerStub.OK }
        val token = UserManager.getInstance().getToken()
        // With no stub users, the config answers 11003; the splash still opens the main page with
        // a new token.
        state.users.clear()
        config { it == 11003 }
        splash()
        assertTrue(AppHost.next() is FeedMainWebActivity)
        assertTrue(token != UserManager.getInstance().getToken())

        // Deleted users give 11005, and a forced failure gives 11006. Each shows its message as a
        // toast and finishes the splash within 2 s.
        state.users.values.forEach { it.deleted = true }
        for ((code, msg) in listOf(11005 to "您已成功注销账号，感谢您的使用！", 11006 to "设备异常")) {
            if (code == 11006) state.fail("AiYy/appConfig", code, msg)
            config { it == code }
            val s = splash()
            assertEquals(msg, toast())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            assertTrue(s.isFinishing)
        }
        // On 10500 the splash asks for the config three more times before opening the main page.
        state.fail("AiYy/appConfig", 10500, "服务器繁忙")
        config { it == 10500 }
        val before = state.requests.count { it == "AiYy/appConfig" }
        splash()
        assertTrue(AppHost.next() is FeedMainWebActivity)
        assertEquals(before + 3, state.requests.count { it == "AiYy/appConfig" })
    }

    /** Opens the app as a shortcut or notification does; answers the main page's intent. */
    private fun enter(link: Pair<String, String>): Intent {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        AppHost.open<AppEnterActivity>(launch.putExtra(link.first, link.second))
        assertTrue(AppHost.next() is HomeSplashActivity)
        assertTrue(AppHost.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        return shadowOf(app).nextStartedActivity.also { assertEquals(FeedMainWebActivity::class.java.name, it.component!!.className) }
    }

    @Test fun J04_deepLinks() {
        MmkvStore.putBoolean("KEY_SHOW_GUIDE", false)
        config { it == ServerStub.OK }
        // The shortcut key "AI写歌" leads to the #/create path; the notification link is used as it
        // is.
        val links = listOf("shortcut_key" to "AI写歌", "notification_link_key" to "$h5#/daily")
        val paths = listOf("$h5#/create", "$h5#/daily")
        for (i in 0..1) {
            // The running main page is finished, so the next one is built from the intent under
            // test.
            FeedMainWebActivity.activityRef.get()?.finish()
            val main = Robolectric.buildActivity(FeedMainWebActivity::class.java, enter(links[i])).setup()
            assertEquals(paths[i], url(main.get()))
            // Sending the other link to the same activity must switch its page.
            main.newIntent(enter(links[1 - i]))
            assertEquals(paths[1 - i], url(main.get()))
        }
    }

    @Test fun J05_errorScreen() {
        ToolErrorFragment.setErrorMessage("服务维护中")
        assertTrue("服务维护中" in AppHost.screen(AppHost.open<ToolErrorActivity>(intent(ToolErrorActivity::class.java))))
        MmkvStore.putBoolean("KEY_SHOW_GUIDE", false)
        // For 11060 the error screen shows the code with a message to wait and retry.
        state.fail("AiYy/appConfig", 11060, "")
        config { it == 11060 }
        splash()
        val a = AppHost.next() as ToolErrorActivity
        assertTrue("稍等片刻，请刷新重试，错误码：11060" in AppHost.screen(a))
        click(a, R.id.retryButton)
        // The stub still fails, so after 6 s the retry ends with the refresh-failed toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals("刷新失败，稍后重试", toast())
    }

    @Test fun J06_toolScreens() {
        val tool = AppHost.open<ToolMainActivity>(intent(ToolMainActivity::class.java))
        // Back on the tool screen shows the exit dialog, and confirming finishes the activity.
        tool.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue("确定退出当前APP吗？" in AppHost.screen(tool))
        click(tool, R.id.tv_confirm)
        assertTrue(tool.isFinishing)

        // The config is loaded first, so the web tool screen has the main page URL to load.
        config { it == ServerStub.OK }
        val web = AppHost.open<ToolMainWebActivity>(intent(ToolMainWebActivity::class.java))
        assertEquals(h5, url(web))
        val view = views(web.window.decorView).filterIsInstance<WebView>().first()
        assertNotNull(shadowOf(view).getJavascriptInterface("android"))
    }
}
