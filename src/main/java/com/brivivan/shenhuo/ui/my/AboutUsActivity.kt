/*
 * Shows the app's about screen. onCreate fills in the version label, sets the title and wires five
 * text rows. Each row passes its own title and one of the URL constants to
 * PrivacyPolicyActivity.goPage. initImmersionBar separately sets up a white status bar with dark
 * text, placed above the title view. layoutRes gives BaseActivity the layout resource.
 */
package com.brivivan.shenhuo.ui.my

import com.gyf.immersionbar.ImmersionBar
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseActivity
import com.brivivan.shenhuo.constants.URL_ICP_NET_URL
import com.brivivan.shenhuo.constants.URL_MEMBER_USERS_AGREEMENT
import com.brivivan.shenhuo.constants.URL_PRIVACY_POLICY
import com.brivivan.shenhuo.constants.URL_PRIVACY_POLICY_ABSTRACT
import com.brivivan.shenhuo.constants.URL_USER_SERVICE_AGREEMENT
import com.brivivan.shenhuo.ui.login.PrivacyPolicyActivity
import unnamed.versionName

class AboutUsActivity : BaseActivity() {

    /**
     * Every row uses the same goPage call and differs only in title and URL constant. Adding a
     * document row therefore takes a view id in the layout plus one more listener of this shape.
     */
    private fun initView() {
        findViewById<TextView>(R.id.about_us_service_tv).setOnClickListener {
            PrivacyPolicyActivity.goPage("用户服务协议", URL_USER_SERVICE_AGREEMENT)
        }

        findViewById<TextView>(R.id.about_us_privacy_tv).setOnClickListener {
            PrivacyPolicyActivity.goPage("隐私政策", URL_PRIVACY_POLICY)
        }

        findViewById<TextView>(R.id.about_us_privacy_abstract_tv).setOnClickListener {
            PrivacyPolicyActivity.goPage("隐私政策摘要", URL_PRIVACY_POLICY_ABSTRACT)
        }
        findViewById<TextView>(R.id.about_us_member_users_tv).setOnClickListener {
            PrivacyPolicyActivity.goPage("会员用户协议", URL_MEMBER_USERS_AGREEMENT)
        }
        findViewById<TextView>(R.id.icp_tv).setOnClickListener {
            PrivacyPolicyActivity.goPage("", URL_ICP_NET_URL)
        }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Each setter below only configures this ImmersionBar instance. Nothing takes effect until
        // init() is called.
        val immersionBar = ImmersionBar.with(this, false)
        immersionBar.titleBar(findViewById<View>(R.id.title_activity))
        immersionBar.statusBarColor(R.color.white)
        immersionBar.statusBarDarkFont(true, 0.2f)
        showStatusBar()
        // init() applies everything set above, so it has to stay after the last setter.
        immersionBar.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This lookup must come after super.onCreate, because the views exist only once the layout
        // is in place. The text is built from whatever versionName returns for this context.
        findViewById<TextView>(R.id.about_us_version_tv).text =
                "当前版本号V${versionName(this)}"

        showTitle("关于我们")
        initView()
    }

    override fun layoutRes(): Int {
        return R.layout.activity_about_us
    }
}
