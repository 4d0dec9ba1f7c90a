/*
 * Bridges JavaScript in an AgentWeb page to native screens. Each @JavascriptInterface method is
 * called from the WebView's JS thread, so each one posts its work through mHandler onto the main
 * looper before touching UI. Payment prompts reach the host only when the passed context is a
 * SandLifeWebActivity. Close and QR-scan requests go to the optional onJSCallBack. Password-free
 * setup and login open activities through ActivityHelper.
 */
package com.brivivan.shenhuo.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

import com.just.agentweb.AgentWeb
import com.brivivan.shenhuo.ui.account.SandLifeWebActivity
import com.brivivan.shenhuo.ui.my.ChannelNoPwdOpenActivity
import com.brivivan.shenhuo.ui.my.ChannelNoPwdSetDetailActivity
import com.brivivan.shenhuo.ui.login.LoginActivity

import timber.log.Timber
import unnamed.ActivityHelper

/**
 * web与原生交互的一些共用方法
 */
open class BaseJSInterface(private val agent: AgentWeb?, context: Context?, private var jsCallBack: onJSCallBack? = null ) {
    /**
     * Bound to the main looper, so posted blocks run on the UI thread whichever thread invoked the
     * bridge.
     */
    var mHandler: Handler = Handler(Looper.getMainLooper())
    var context: Context? = null

    /**
     * Implemented by the host for requests that JS cannot perform itself; when no callback was
     * supplied, these calls are silently dropped.
     */
    interface onJSCallBack{
        fun closeWebView()
        fun openScanKitQr()
    }



    init {
        this.context = context
    }


    @JavascriptInterface
    fun jsCallSmartSportsPayTn(msg: String) {
        mHandler.post {
            Timber.e("jsCallNativePayTn  $msg")
            Timber.e("main Thread:" + Thread.currentThread())
            // With any other host the request is ignored; the explicit cast is needed because
            // context is a mutable nullable property that smart casts cannot narrow.
            if (context is SandLifeWebActivity) {
                (context as SandLifeWebActivity).showSmartSportsPwd(msg)
            }

        }
    }

    /**
     * 关闭webview
     */
    @JavascriptInterface
    fun jsCallNativeCloseWebView() {
        mHandler.post {
            Timber.e("jsCallNativeCloseWebView")
            Timber.e("main Thread:" + Thread.currentThread())
            jsCallBack?.closeWebView()
        }
    }
    /**
     * 弹出输入框
     */
    @JavascriptInterface
    fun jsCallNativePayTn(msg: String) {
        mHandler.post {
            Timber.e("jsCallNativePayTn  $msg")
            Timber.e("main Thread:" + Thread.currentThread())
            // Same host check as the sports payment path, but this one opens the regular password
            // prompt with the raw message.
            if (context is SandLifeWebActivity) {
                (context as SandLifeWebActivity).showPwd(msg)
            }
        }
    }


    /**
     * 扫二维码
     */
    @JavascriptInterface
    fun jsCallNativeScanQR() {
        mHandler.post {
            Timber.e("jsCallNativeScanQR")
            Timber.e("main Thread:" + Thread.currentThread())
            jsCallBack?.openScanKitQr()
        }
    }

    /**
     * 免密设置
     *
     * @param switch on：进入免密设置详情  off：进入开通免密
     */
    @JavascriptInterface
    fun jsCallNativeSecretFreeSet(mid: String, type: String, switch: String, order_limit: String, daily_limit: String) {
        mHandler.post {
            Timber.e("jsCallNativeSecretFreeSet")
            Timber.e("mid: $mid")
            Timber.e("type: $type")
            Timber.e("switch: $switch")
            Timber.e("main Thread:" + Thread.currentThread())
            // "on" opens the detail screen with both limits, and "off" opens the enable screen
            // with only mid and type; any other value does nothing.
            when (switch) {
                "on" -> {
                    ActivityHelper.startActivity(
                        ChannelNoPwdSetDetailActivity::class.java, mapOf(
                        "mid" to mid,"type" to type,
                        "singleAmount" to order_limit, "dailyAmount" to daily_limit
                    ))
                }

                "off" -> {
                    ActivityHelper.startActivity(
                        ChannelNoPwdOpenActivity::class.java, mapOf(
                        "mid" to mid, "type" to type
                    ))
                }

                else -> {}
            }
        }
    }

    /**
     * 开始登录
     */
    @JavascriptInterface
    fun toAppLogin(){
        mHandler.post {
            Timber.e("toAppLogin")
            ActivityHelper.startActivity(LoginActivity::class.java, mapOf("comeFrom" to "0"))
        }
    }
}
