// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which no Maven registry serves: see BridgeWebView.
package com.github.lzyzsd.jsbridge;

/** Carries one answer: a handler's answer to the page, or the page's answer to callHandler. */
public interface CallBackFunction {
    void onCallBack(String data);
}
