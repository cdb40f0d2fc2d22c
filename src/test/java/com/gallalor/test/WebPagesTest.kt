/*
 * Drives the app's web pages under Robolectric, with ServerStub answering requests: the main H5
 * page, the other web activities, preloading, the JavaScript object named android, the error
 * layout and the keyboard. The tests play the page's side themselves. They hand bridge URLs to the
 * web view's client, call the JsInteraction methods directly, and read the app's replies from the
 * shadow's last loaded URL. mainPage() starts the main process and waits for the server's config
 * before it opens the page, so the URLs the tests compare against come from that config.
 */
package com.gallalor.test

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import android.webkit.WebChromeClient
import android.widget.ProgressBar
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleRegistry
import com.gallalor.common.AppConfig
import com.gallalor.common.app.ActivityStack
import com.gallalor.common.app.App
import com.gallalor.common.report.ExbRecord
import com.gallalor.common.model.AppConfigModel
import com.gallalor.common.webview.JsInteraction
import com.gallalor.common.webview.WebViewActivity
import com.gallalor.feed.R
import com.gallalor.feed.ui.activity.FeedMainWebActivity
import com.gallalor.feed.ui.activity.FeedWebActivity
import com.gallalor.feed.ui.activity.FeedWebViewActivity
import com.gallalor.feed.ui.web.ExbJsInteraction
import com.gallalor.feed.ui.web.ExbWebView
import com.gallalor.mvvm.ui.BaseReplaceFragmentActivity
import com.github.lzyzsd.jsbridge.BridgeWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplay
import server.ServerStub
import unnamed.MmkvStore
import unnamed.UserManager
import unnamed.ResourceIdUtils
import java.lang.reflect.Proxy
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { ServerStub.start() }
    }

    /**
     * A getter, so each use reads the config object as it stands at that moment, after mainPage()
     * has waited for the fetched one.
     */
    private val cfg get() = AppConfigModel.mAppConfigBean

    private fun mainPage(): FeedMainWebActivity {
        // Set as in StartTest, where false sends the entry screen to the home splash rather than
        // the agreement screen.
        MmkvStore.putBoolean("KEY_SHOW_GUIDE", false)
        App.instance.initMainProcess()
        // Waits until the config is flagged as new, so that app_h5_url, which the tests compare
        // against, is set before the page opens.
        assertTrue(AppHost.idleUntil(10000) { cfg.isNewConfig })
        return AppHost.open(Intent(AppHost.app, FeedMainWebActivity::class.java))
    }

    /**
     * The page's web view is taken as the first child of web_container; the cast fails if anything
     * else sits there first.
     */
    private fun web(a: Activity) = a.findViewById<ViewGroup>(R.id.web_container)!!.getChildAt(0) as ExbWebView
    /**
     * Reads the object added to the web view under the name "android", the name page scripts use
     * to reach it.
     */
    private fun js(w: View) = shadowOf(w as android.webkit.WebView).getJavascriptInterface("android") as JsInteraction
    /**
     * The latest loadUrl argument, which is also where the bridge's messages to the page land,
     * since they are loaded as javascript: URLs.
     */
    private fun last(w: ExbWebView) = shadowOf(w).lastLoadedUrl

    /** The page's side of the bridge: a `yy://` URL as the bridge script sends it. */
    private fun page(w: ExbWebView, prefix: String, msg: String) =
        shadowOf(w).webViewClient.shouldOverrideUrlLoading(w, prefix + URLEncoder.encode(msg, "UTF-8"))

    /** The page answers the app's last bridge call. */
    private fun answer(w: ExbWebView) {
        // Takes the callbackId from the javascript: URL the app last loaded, for example
        // java_cb_1, and returns an empty object under it as responseId, so the callback the app
        // registered for that call runs.
        val id = Regex("\"callbackId\":\"(\\w+)\"").find(last(w))!!.groupValues[1]
        page(w, BridgeWebView.RETURN, """{"responseId":"$id","responseData":"{}"}""")
    }

    @Test fun J07_mainPage() {
        val a = mainPage()
        val w = web(a)
        assertEquals(cfg.app_h5_url, last(w))
        assertTrue(js(w) is ExbJsInteraction)
        // A page call to getCodeVersion with callbackId js_cb_1; the app's reply must carry
        // responseId js_cb_1 and the code version.
        page(w, BridgeWebView.MESSAGE, """{"handlerName":"getCodeVersion","callbackId":"js_cb_1"}""")
        assertTrue(last(w), last(w).contains("\"responseId\":\"js_cb_1\"") && last(w).contains(AppConfig.APP_CODE_VERSION))

        // A JSON argument with a title opens FeedWebViewActivity showing that title; the bare URL
        // on the next call opens FeedWebActivity instead.
        js(w).gotoNewPager("""{"url":"${cfg.app_h5_url}#/vip","title":"会员"}""")
        val v = AppHost.next() as FeedWebViewActivity
        assertEquals("会员", v.findViewById<TextView>(R.id.title)!!.text)
        js(w).gotoNewPager(cfg.app_h5_url + "#/song")
        assertTrue(AppHost.next() is FeedWebActivity)
        js(w).destroyAccount(cfg.app_h5_url + "#/off")
        // destroyAccount starts its activity later, so the test waits until one is queued; peek
        // leaves it in the queue, and nextStartedActivity then takes it out to read its class.
        AppHost.idleUntil { shadowOf(AppHost.app).peekNextStartedActivity() != null }
        assertEquals(BaseReplaceFragmentActivity::class.java.name, shadowOf(AppHost.app).nextStartedActivity.component!!.className)

        // back: the page is asked (navigoBack), then the web history goes back, or the page leaves
        shadowOf(w).webChromeClient.onProgressChanged(w, 100)
        // With history to go back to, back does not go back at once. It loads a navigoBack call to
        // the page, and only the page's answer makes the app call goBack, once.
        shadowOf(w).setCanGoBack(true)
        a.onBackPressed()
        assertTrue(last(w).contains("navigoBack"))
        answer(w)
        assertEquals(1, shadowOf(w).goBackInvocations)
        // Without history, the same answer moves the task to the back rather than finishing the
        // activity.
        shadowOf(w).setCanGoBack(false)
        a.onBackPressed()
        answer(w)
        assertTrue(shadowOf(a).isTaskMovedToBack)
    }

    @Test fun J08_otherPages() {
        val url = "http://127.0.0.1/h5/x.html"
        // FeedWebActivity takes its URL from the extra "Url" and loads it as given.
        val f = AppHost.open<FeedWebActivity>(Intent(AppHost.app, FeedWebActivity::class.java).putExtra("Url", url))
        assertEquals(url, last(web(f)))
        assertTrue(js(web(f)) is ExbJsInteraction)

        // Colours are passed as #AARRGGBB strings. The header must come out as 0xFF102030, and the
        // title as #FFFFFFFF, which is -1 as an int.
        FeedWebViewActivity.start(f, url, "会员", true, true, "#FF102030", "#FFFFFFFF")
        val v = AppHost.next() as FeedWebViewActivity
        assertEquals(0xFF102030.toInt(), (v.findViewById<View>(R.id.header_lay)!!.background as ColorDrawable).color)
        assertEquals(-1, v.findViewById<TextView>(R.id.title)!!.currentTextColor)
        val vw = v.findViewById<ViewGroup>(R.id.fl_web_view_layout)!!.getChildAt(0) as ExbWebView
        // A download started in the page starts an activity whose data is the file's URL.
        shadowOf(vw).downloadListener.onDownloadStart("$url/a.mp3", "", "", "audio/mpeg", 1)
        assertEquals("$url/a.mp3", shadowOf(AppHost.app).nextStartedActivity.dataString)
        // The close button finishes the page.
        v.findViewById<View>(R.id.closeIv)!!.performClick()
        assertTrue(v.isFinishing)

        // WebViewActivity reads Url and Title from the extras bundle rather than separate extras.
        val bundle = android.os.Bundle().apply { putString("Url", url); putString("Title", "用户协议") }
        val p = AppHost.open<WebViewActivity>(Intent(AppHost.app, WebViewActivity::class.java).putExtras(bundle))
        assertEquals("用户协议", p.findViewById<TextView>(R.id.title)!!.text)
        val pw = p.findViewById<ViewGroup>(R.id.fl_web_view_layout)!!.getChildAt(0) as ExbWebView
        assertEquals(url, last(pw))
        val bar = p.findViewById<ProgressBar>(R.id.id_progress)!!
        // Progress below 100 shows on the bar, for example 40; at 100 the bar is hidden.
        shadowOf(pw).webChromeClient.onProgressChanged(pw, 40)
        assertEquals(40, bar.progress)
        shadowOf(pw).webChromeClient.onProgressChanged(pw, 100)
        assertEquals(View.GONE, bar.visibility)
        var chosen: Array<Uri>? = null
        // The page asks for an image. The chooser is started for a result, and a RESULT_OK reply
        // with one content URI must reach the page's callback as a one-element array.
        shadowOf(pw).webChromeClient.onShowFileChooser(pw, { chosen = it }, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        })
        val pick = shadowOf(p).nextStartedActivityForResult
        shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/1")))
        assertEquals("content://media/1", chosen!!.single().toString())

        // A web view taken off its page no longer follows that page's lifecycle.
        val observers = (p.lifecycle as LifecycleRegistry).observerCount
        (pw.parent as ViewGroup).removeView(pw)
        // Counts are taken before and after removal, so the check holds however many other
        // observers the page has; LifecycleRegistry is cast because observerCount is only on that
        // class.
        assertEquals(observers - 1, (p.lifecycle as LifecycleRegistry).observerCount)

        // A page that closes under another one leaves the activity stack.
        val under = Robolectric.buildActivity(WebViewActivity::class.java, Intent(AppHost.app, WebViewActivity::class.java).putExtras(bundle)).setup()
        val over = Robolectric.buildActivity(WebViewActivity::class.java, Intent(AppHost.app, WebViewActivity::class.java).putExtras(bundle)).setup()
        under.pause().stop().destroy()
        over.pause().stop().destroy()
        // Compared by reference, since both pages are equal in class and extras.
        assertNotSame(under.get(), ActivityStack.getInstance().topActivity)
    }

    @Test fun J09_preloading() {
        val w = web(mainPage())
        val url = cfg.app_h5_url + "#/next"
        (js(w) as ExbJsInteraction).preloadPager(url)
        // Lets the preload run before the page asks to open the same URL.
        AppHost.idleUntil(300)
        js(w).gotoNewPager(url)
        val fw = web(AppHost.next() as FeedWebActivity)
        // The opened page's web view must report canCycle and already hold the preloaded URL.
        assertTrue(fw.canCycle)
        assertEquals(url, last(fw))
    }

    @Test fun J10_jsObject() {
        val a = mainPage()
        val w = web(a)
        val app = AppHost.app
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        /** The value the server stand-in's data file gives the config field [path]. */
        fun sent(vararg path: String) = path.fold(ServerStub.state.data["app_config"]) { o, k -> o.asJsonObject[k] }
            .asString.replace("{base}", System.getProperty("app.server.baseUrl"))
        // Each getter is compared with what the server's data file gives in app_config, after
        // {base} there is replaced by the app.server.baseUrl system property, or with what the
        // device reports.
        with(js(w)) {
            assertTrue(getSystemConf().contains("\"app_tool_h5_url\":\"${sent("system_conf", "app_tool_h5_url")}\""))
            assertTrue(getUserInfo().contains("\"yinfu_3\":\"0\""))
            assertEquals(sent("conceal_url"), getPrivacyUrl())
            assertEquals(sent("protocol_url"), getProtocolUrl())
            assertEquals("${info.versionCode}", getVersion())
            assertEquals(info.versionName, getVersionName())
            assertEquals(AppConfig.APP_CODE_VERSION, getCodeVersion())
            assertEquals("80680", getAppId())
            assertEquals("official", getChannel())
            assertEquals("", getCurHost())
            assertEquals(app.applicationInfo.loadLabel(app.packageManager), getAppName())
            assertTrue(getAppIcon().startsWith("data:image/png;base64,"))
            assertEquals(UserManager.getInstance().uid, getUid())
            assertEquals(ExbRecord.getSessionId(), getUidSign())
            val dm = app.resources.displayMetrics
            val size = org.json.JSONObject(getScreenSize())
            // Screen size is reported in dp and rounded: pixels divided by density, plus 0.5, then
            // truncated; 1920 px at density 3 gives 640.5, so 640.
            assertEquals((dm.heightPixels / dm.density + 0.5f).toInt(), size.getInt("height"))
            assertEquals((dm.widthPixels / dm.density + 0.5f).toInt(), size.getInt("width"))
            assertEquals("0", getSimCard())
            // The status bar height is the platform's status_bar_height dimension in pixels,
            // looked up by name in the android package.
            assertEquals(app.resources.getDimensionPixelSize(app.resources.getIdentifier("status_bar_height", "dimen", "android")), getStatusBarHeight())
            assertEquals(App.instance.isTtLive(), isShowCheck())
            assertEquals(sent("guide_page_show") == "1", isShowGuide())
            assertTrue(isNewUser()) // the server's user registered today
            assertEquals(sent("app_record_number"), getAppRecordNumber())

            // openCustomPage opens a FeedWebActivity. backPager then acts on the main page's
            // history, since canGoBack was just set true.
            openCustomPage(cfg.app_h5_url + "#/custom")
            val f = AppHost.next() as FeedWebActivity
            shadowOf(w).setCanGoBack(true)
            backPager()
            assertTrue(AppHost.idleUntil { shadowOf(w).goBackInvocations == 1 })
            // goBack finishes the main activity, and close() on the new page's object finishes
            // that page; both take effect later, hence the waits.
            goBack("done")
            assertTrue(AppHost.idleUntil { a.isFinishing })
            js(web(f)).close()
            assertTrue(AppHost.idleUntil { f.isFinishing })
        }
    }

    /** A load error shows the error layout, whose button reloads; the keyboard's rise reaches the page. */
    @Test fun mainPage_errorLayout_keyboard() {
        val a = mainPage()
        val w = web(a)
        // WebResourceRequest is an interface, so a proxy implements it: isForMainFrame answers
        // true, and every other method answers the page URL as a Uri, which is what getUrl
        // returns.
        val req = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, m, _ ->
            if (m.name == "isForMainFrame") true else Uri.parse(cfg.app_h5_url)
        } as WebResourceRequest
        // A main-frame error is what should bring up the error layout checked below.
        shadowOf(w).webViewClient.onReceivedError(w, req, object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        })
        val error = a.findViewById<View>(R.id.errorTopLayout)!!
        assertTrue(AppHost.idleUntil { error.visibility == View.VISIBLE })
        // The reload button reloads the same web view once.
        a.findViewById<View>(R.id.reload_btn)!!.performClick()
        assertEquals(1, shadowOf(w).reloadInvocations)

        // the system's part: the input method takes 600 px off the window's visible frame
        val decor = a.window.decorView
        // The first global layout records the full-height visible frame; after the display shrinks
        // by 600 px, the second layout sees the difference.
        decor.viewTreeObserver.dispatchOnGlobalLayout()
        val display = ShadowDisplay.getDefaultDisplay()
        shadowOf(display).setHeight(display.height - 600)
        decor.viewTreeObserver.dispatchOnGlobalLayout()
        // The 600 px rise reaches the page through getKeyBoardHeight, converted with
        // ResourceIdUtils.px2dp.
        assertEquals("javascript:getKeyBoardHeight(${ResourceIdUtils.px2dp(a, 600)})", last(w))
    }
}
