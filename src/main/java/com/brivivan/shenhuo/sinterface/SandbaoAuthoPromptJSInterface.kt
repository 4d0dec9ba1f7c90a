/*
 * Gives a web page's JavaScript one method that closes SandBaoAuthoPromptActivity, posting the
 * work to a Handler on the main looper before it touches any activity.
 */
package com.brivivan.shenhuo.sinterface

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.just.agentweb.AgentWeb
import com.brivivan.shenhuo.ui.account.SandBaoAuthoPromptActivity
import timber.log.Timber
import unnamed.ActivityHelper

class SandbaoAuthoPromptJSInterface(private val agent: AgentWeb?, var context: Context?) {
    var mHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * H5 调用：在主线程关闭授权提示页
     */
    @JavascriptInterface
    fun jsCallNativeCompleteAction() {
        // WebView calls JavascriptInterface methods on a background thread, so the finish is
        // posted to the main thread.
        mHandler.post {
            Timber.e("jsCallNativeCompleteAction  ")
            Timber.e("main Thread:" + Thread.currentThread())
            ActivityHelper.finish(SandBaoAuthoPromptActivity::class.java)
        }
    }
}
