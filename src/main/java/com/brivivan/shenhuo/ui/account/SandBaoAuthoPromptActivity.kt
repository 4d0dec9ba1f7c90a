/*
 * Web view screen for an authorization prompt. Its title and URL come from a WebDataBean passed
 * under "data", and it exposes a JavaScript interface to the page under the name "SandApp".
 */
package com.brivivan.shenhuo.ui.account

import android.os.Bundle
import android.util.ArrayMap

import androidx.fragment.app.FragmentManager

import com.brivivan.shenhuo.base.BaseWebViewActivity
import com.brivivan.shenhuo.model.bean.WebDataBean
import com.brivivan.shenhuo.sinterface.SandbaoAuthoPromptJSInterface

import unnamed.ActivityHelper

/**
 * 描述　:杉德宝授权提示
 */
class SandBaoAuthoPromptActivity : BaseWebViewActivity() {
    /**
     * Falls back to an empty string when either the bean or its title is null; getWebUrl does the
     * same for webUrl.
     */
    override fun getWebTitle(): String = if (dataBean?.title!=null)dataBean?.title!! else ""

    override fun getWebUrl(): String = if (dataBean?.webUrl!=null)dataBean?.webUrl!! else ""


    override fun getJsMapObject(): Map<String, Any> {
        val map = ArrayMap<String,Any>()
        // The page's scripts must use the name "SandApp" to reach this interface.
        map["SandApp"] = SandbaoAuthoPromptJSInterface(mAgentWeb,this)
        return map
    }

    var dataBean: WebDataBean ?= null

    companion object {
        /**
         * Passes the bean under "data", the same key that onCreate reads.
         */
        fun goPage(manager: FragmentManager, dataBean: WebDataBean) {
            ActivityHelper.startActivity(SandBaoAuthoPromptActivity::class.java, manager, mapOf("data" to dataBean))
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so dataBean is already set if the base class asks for the
        // title or URL during creation.
        dataBean = intent.getParcelableExtra("data")
        super.onCreate(savedInstanceState)

    }
}
