// Stand-in for AgentWeb's com.just.agentweb.JsInterfaceHolder (the library is not served): puts the
// app's Java objects into the page's JavaScript (WebView.addJavascriptInterface). Under
// SecurityType.STRICT_CHECK an object must offer at least one @JavascriptInterface method.
package com.just.agentweb;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.Map;

public class JsInterfaceHolder {
    private final WebView webView;
    private final AgentWeb.SecurityType securityType;

    JsInterfaceHolder(WebView webView, AgentWeb.SecurityType securityType) {
        this.webView = webView;
        this.securityType = securityType;
    }

    public JsInterfaceHolder addJavaObjects(Map<String, Object> objects) {
        if (objects != null) {
            for (Map.Entry<String, Object> entry : objects.entrySet()) {
                addJavaObject(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public JsInterfaceHolder addJavaObject(String name, Object object) {
        if (securityType == AgentWeb.SecurityType.STRICT_CHECK && !offersJavascript(object)) {
            throw new IllegalArgumentException("'" + name + "' has no @JavascriptInterface method");
        }
        webView.addJavascriptInterface(object, name);
        return this;
    }

    private static boolean offersJavascript(Object object) {
        for (Method method : object.getClass().getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                return true;
            }
        }
        return false;
    }
}
