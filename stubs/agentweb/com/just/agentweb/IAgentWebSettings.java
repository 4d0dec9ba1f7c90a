// Stand-in for AgentWeb's com.just.agentweb.IAgentWebSettings (the library is not served): the
// settings of the WebView that AgentWeb creates.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings<T extends WebSettings> {
    /** Applies these settings to the WebView. */
    IAgentWebSettings<?> toSetting(WebView webView);

    T getWebSettings();
}
