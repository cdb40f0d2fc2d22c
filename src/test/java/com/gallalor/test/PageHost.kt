package com.gallalor.test

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.view.ViewGroup
import com.gallalor.feed.ui.activity.FeedMainWebActivity
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.net.URLEncoder
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import unnamed.MmkvStore

/** The page's part on the main page: its bridge messages and `android` object; WeChat's part as a host program. */
class PageHost {
    val page: FeedMainWebActivity
    val web: BridgeWebView
    private var callbacks = 0

    /** Started as the launcher starts the app, consent given, through the splash to the main page. */
    init {
        // Skips the consent screen, so the launch goes on through the splash.
        MmkvStore.putBoolean("KEY_SHOW_GUIDE", false)
        AppHost.open<Activity>(AppHost.app.packageManager.getLaunchIntentForPackage(AppHost.app.packageName)!!)
        var next = AppHost.next()
        // Each step waits up to 10 s; if the chain ends before the main page, next is null and the
        // cast below throws.
        while (next != null && next !is FeedMainWebActivity) next = AppHost.next(10000)
        page = next as FeedMainWebActivity
        // The bridge's web view is the first child of web_container.
        web = page.findViewById<ViewGroup>(com.gallalor.feed.R.id.web_container)!!.getChildAt(0) as BridgeWebView
    }

    /** The page's `android` JavaScript object. */
    val android: Any get() = shadowOf(web).getJavascriptInterface("android")

    /** The page's callHandler(name, data, callback); answers the callback id. */
    fun send(name: String, data: String = "{}"): String {
        // Ids run cb1, cb2, ... for each PageHost; answer() finds the reply by this id.
        val message = JSONObject().put("handlerName", name).put("data", data).put("callbackId", "cb${++callbacks}")
        // Handed over as the page's bridge navigation: MESSAGE followed by the URL-encoded JSON.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, BridgeWebView.MESSAGE + URLEncoder.encode("$message", "UTF-8"))
        return "cb$callbacks"
    }

    fun answer(id: String): JSONObject {
        var url = ""
        // Only the latest loaded URL is looked at; a reply overtaken by another load before a poll
        // is missed.
        assertTrue(AppHost.idleUntil(10000) { shadowOf(web).lastLoadedUrl.also { url = it }.contains("\"responseId\":\"$id\"") })
        // Strips the TO_PAGE call around the JSON; responseData is a JSON string of its own, so it
        // is parsed a second time.
        return JSONObject(JSONObject(url.removePrefix(BridgeWebView.TO_PAGE).removeSuffix(");")).getString("responseData"))
    }

    fun call(name: String, data: String = "{}") = answer(send(name, data))

    companion object {
        /** WeChat installed, signed with the certificate the OpenSDK checks for, naming its pay entry as WeChat does. */
        fun installWeChat() {
            // ISO-8859-1 gives one char per byte, so the regex runs over the class file's raw
            // bytes.
            val sdk = WXAPIFactory::class.java.getResourceAsStream("WXApiImplComm.class")!!.readBytes().toString(Charsets.ISO_8859_1)
            shadowOf(AppHost.app.packageManager).installPackage(PackageInfo().apply {
                packageName = "com.tencent.mm"
                // The certificate is taken from the SDK's own class file, so it matches what that
                // SDK compares against.
                signatures = arrayOf(Signature(Regex("308202eb[0-9a-f]+").find(sdk)!!.value))
                applicationInfo = ApplicationInfo().also {
                    it.packageName = packageName
                    it.metaData = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity") }
                }
            })
        }

        /** WeChat's part: takes the request the app sent it and answers the app's [entry] activity with [resp]. */
        fun weChatAnswers(entry: String, resp: (Bundle) -> BaseResp) {
            val shadow = shadowOf(AppHost.app)
            assertTrue(AppHost.idleUntil { shadow.peekNextStartedActivity()?.component?.packageName == "com.tencent.mm" })
            // resp builds the answer from the request's extras; toBundle writes it into this
            // bundle.
            val bundle = Bundle().apply { resp(shadow.nextStartedActivity.extras!!).toBundle(this) }
            bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
            MMessageActV2.send(AppHost.app, MMessageActV2.Args().apply {
                targetPkgName = AppHost.app.packageName; targetClassName = entry; content = "weixin://sendresp"; this.bundle = bundle
            })
            // Takes the entry activity the message started.
            AppHost.next()
        }
    }
}
