/*
 * Web page screen that loads the "url" extra, or URL_PRIVACY_POLICY when that extra is absent,
 * titled by the "title" extra or empty; goPage sets both extras.
 */
package com.brivivan.shenhuo.ui.login

import com.brivivan.shenhuo.base.BaseWebViewActivity
import com.brivivan.shenhuo.constants.URL_PRIVACY_POLICY
import unnamed.ActivityHelper

class PrivacyPolicyActivity : BaseWebViewActivity() {

    override fun getWebUrl(): String {
        return intent.getStringExtra("url") ?: URL_PRIVACY_POLICY
    }

    override fun getWebTitle(): String {
        return intent.getStringExtra("title") ?: ""
    }

    /**
     * Back first steps through the web history, and the activity closes only when mAgentWeb.back()
     * returns false.
     */
    override fun onBackPressed() {
        //处理web返回
        if (!mAgentWeb.back()) {
            super.onBackPressed()
        }
    }

    /**
     * No JavaScript objects are exposed to this page.
     */
    override fun getJsMapObject(): Map<String, String>? = null

    companion object {
        fun goPage(title: String, url: String) {
            ActivityHelper.startActivity(PrivacyPolicyActivity::class.java, mapOf("title" to title, "url" to url))
        }
    }
}
