// Stand-in for AgentWeb's URL loader (com.just.agentweb.IUrlLoader; the library is not served):
// loads a page or reloads the current one in the WebView, on the main thread.
package com.just.agentweb;

import android.os.Looper;
import android.webkit.WebView;

public class UrlLoader {
    private final WebView webView;

    UrlLoader(WebView webView) {
        this.webView = webView;
    }

    public void loadUrl(String url) {
        if (url == null) {
            return;
        }
        onMain(() -> webView.loadUrl(url));
    }

    public void reload() {
        onMain(webView::reload);
    }

    private void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            webView.post(action);
        }
    }
}
