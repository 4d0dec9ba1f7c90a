/*
 * Shows a web page whose title and URL come from the WebDataBean that goPage passes under the
 * "data" extra, with no JavaScript objects attached. Back steps through the web history first.
 */
package com.brivivan.shenhuo.ui.account

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.brivivan.shenhuo.base.BaseWebViewActivity
import com.brivivan.shenhuo.model.bean.WebDataBean
import unnamed.ActivityHelper

class SandPerIdentityVerifiActivity : BaseWebViewActivity() {
    override fun onBackPressed() {
        // The activity closes only when back() reports there is no earlier page to return to.
        if (!mAgentWeb.back()) {
            super.onBackPressed()
        }
    }

    override fun getWebTitle(): String {
        // A missing bean or field yields an empty title, and likewise an empty URL below.
        return dataBean?.title ?: ""
    }

    override fun getWebUrl(): String {
        return dataBean?.webUrl ?: ""
    }

    override fun getJsMapObject(): Map<String, Any>? {
        return null
    }

    companion object {
        fun goPage(manager: FragmentManager, dataBean: WebDataBean) {
            ActivityHelper.startActivity(
                SandPerIdentityVerifiActivity::class.java,
                manager,
                mapOf("data" to dataBean)
            )
        }
    }

    var dataBean: WebDataBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, which loads getWebUrl.
        dataBean = intent.getParcelableExtra("data")
        super.onCreate(savedInstanceState)
    }
}
