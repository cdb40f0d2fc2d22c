/*
 * Stand-in for JsBridge (com.github.lzyzsd:jsbridge), which no Maven registry serves.
 * Written from this app's callers. Message format (JSON, org.json):
 *  page -> app call:    yy://message/<URL-encoded {"handlerName":..,"data":..,"callbackId":..}>
 *                       runs the handler registered under handlerName; its answer goes back as
 *  app -> page answer:  javascript:WebViewJavascriptBridge._handleMessageFromNative({"responseId":<callbackId>,"responseData":..});
 *  app -> page call:    callHandler(name, data, cb) loads
 *                       javascript:WebViewJavascriptBridge._handleMessageFromNative({"handlerName":..,"data":..,"callbackId":"java_cb_N"});
 *  page -> app answer:  yy://return/<URL-encoded {"responseId":"java_cb_N","responseData":..}> reaches cb.
 * A page gets the WebViewJavascriptBridge object (BRIDGE_JS) when it finishes loading. Under Robolectric a test plays
 * the page: it hands the yy:// URL to the WebViewClient's shouldOverrideUrlLoading and reads the answer from
 * shadowOf(webView).getLastLoadedUrl().
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    public static final String SCHEME = "yy://";
    public static final String MESSAGE = SCHEME + "message/";
    public static final String RETURN = SCHEME + "return/";
    public static final String TO_PAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";
    static final String BRIDGE_JS = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var h={},c={},n=0,f=document.createElement('iframe');f.style.display='none';"
            + "document.documentElement.appendChild(f);function s(p,m){f.src=p+encodeURIComponent(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={registerHandler:function(a,b){h[a]=b;},"
            + "callHandler:function(a,d,b){var m={handlerName:a,data:d};if(b){m.callbackId='js_cb_'+(++n);c[m.callbackId]=b;}s('"
            + MESSAGE + "',m);},"
            + "_handleMessageFromNative:function(m){if(m.responseId){var b=c[m.responseId];delete c[m.responseId];if(b)b(m.responseData);return;}"
            + "var g=h[m.handlerName];if(g)g(m.data,function(r){s('" + RETURN + "',{responseId:m.callbackId,responseData:r});});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})()";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private int lastCallbackId;

    public BridgeWebView(Context context) {
        super(context);
        setWebViewClient(generateBridgeWebViewClient());
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(generateBridgeWebViewClient());
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWebViewClient(generateBridgeWebViewClient());
    }

    protected BridgeWebViewClient generateBridgeWebViewClient() {
        return new BridgeWebViewClient(this);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) handlers.put(handlerName, handler);
    }

    /**
     * This stub sends the call at once, even before a page has loaded; JsBridge itself holds calls
     * made before the first page finishes and sends them from onPageFinished.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject m = json("handlerName", handlerName, "data", data);
        if (callBack != null) {
            String id = "java_cb_" + (++lastCallbackId);
            callbacks.put(id, callBack);
            m = json("handlerName", handlerName, "data", data, "callbackId", id);
        }
        toPage(m);
    }

    void handleBridgeUrl(String url) {
        try {
            if (url.startsWith(MESSAGE)) {
                JSONObject m = new JSONObject(URLDecoder.decode(url.substring(MESSAGE.length()), "UTF-8"));
                BridgeHandler handler = handlers.get(m.optString("handlerName"));
                String callbackId = m.optString("callbackId");
                if (handler == null) return;
                handler.handler(text(m, "data"), data -> {
                    if (!callbackId.isEmpty()) toPage(json("responseId", callbackId, "responseData", data));
                });
            } else if (url.startsWith(RETURN)) {
                JSONObject m = new JSONObject(URLDecoder.decode(url.substring(RETURN.length()), "UTF-8"));
                CallBackFunction callBack = callbacks.remove(m.optString("responseId"));
                if (callBack != null) callBack.onCallBack(text(m, "responseData"));
            }
        } catch (Exception e) {
            Log.w("BridgeWebView", "bad bridge message " + url, e);
        }
    }

    private void toPage(JSONObject message) {
        String js = TO_PAGE + message + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) loadUrl(js);
        else post(() -> loadUrl(js));
    }

    private static String text(JSONObject m, String key) {
        return m.isNull(key) ? null : m.optString(key);
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                Object v = keysAndValues[i + 1];
                o.put((String) keysAndValues[i], v == null ? JSONObject.NULL : v);
            }
        } catch (Exception ignored) {
        }
        return o;
    }
}
