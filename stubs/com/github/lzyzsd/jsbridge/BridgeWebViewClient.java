// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which no Maven registry serves: see BridgeWebView.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Takes the bridge's yy:// URLs out of navigation and gives the page its bridge script when a page finishes. */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(BridgeWebView.SCHEME)) {
            webView.handleBridgeUrl(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (url == null || !url.startsWith("javascript:")) webView.loadUrl(BridgeWebView.BRIDGE_JS);
    }
}
