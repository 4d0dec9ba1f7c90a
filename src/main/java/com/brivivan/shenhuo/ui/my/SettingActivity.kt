/*
 * Shows the settings page, where each row opens another screen through ActivityHelper or a web
 * page through PrivacyPolicyActivity.goPage, and the bottom text starts logout. Logout runs in
 * this order: a confirm dialog, then postLoginOut, then the ViewModel's postLogOut. observe()
 * reacts through two LiveData fields: submitting toggles a progress dialog, and logOutResult
 * clears stored values and finishes the top activity. The logout request has a visible effect on
 * this screen only through those observers.
 */
package com.brivivan.shenhuo.ui.my

import android.util.ArrayMap
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.gyf.immersionbar.ktx.immersionBar
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.constants.URL_PERSON_INFO_COLLECTION
import com.brivivan.shenhuo.constants.URL_PERSON_INFO_COLLECTION_NO_REAL_NAME
import com.brivivan.shenhuo.constants.URL_PRIVACY_POLICY
import com.brivivan.shenhuo.constants.URL_SHENHUO_CARD_CHARTER
import com.brivivan.shenhuo.ui.login.PrivacyPolicyActivity
import com.brivivan.shenhuo.ui.login.SettingLoginPasswordActivity
import com.brivivan.shenhuo.util.SystemUtil
import com.brivivan.shenhuo.viewmode.MyInformationViewModel
import unnamed.ActivityHelper
import unnamed.clearMkvValue
import unnamed.getMkvStrValue

class SettingActivity : BaseVmActivity<MyInformationViewModel>() {
    override fun layoutRes() = R.layout.activity_setting

    override fun initImmersionBar() {
        super.initImmersionBar()
        immersionBar {
            titleBar(findViewById<View>(R.id.title_activity))
            statusBarColor(R.color.white)
            statusBarDarkFont(true, 0.2f)
            showStatusBar()
        }
    }

    override fun initView() {
        showTitle("设置")
        findViewById<Toolbar>(R.id.tool_bar).setNavigationIcon(R.mipmap.back_icon)

        findViewById<RelativeLayout>(R.id.setting_safe_rl).setOnClickListener {
            ActivityHelper.startActivity(SecurityCenterActivity::class.java)
        }

        findViewById<RelativeLayout>(R.id.setting_pay_set_rl).setOnClickListener {
            ActivityHelper.startActivity(PwdSettingActivity::class.java, mapOf("settingType" to 1))
        }

        findViewById<RelativeLayout>(R.id.setting_pay_rl).setOnClickListener {
            ActivityHelper.startActivity(SettingLoginPasswordActivity::class.java, mapOf("uiOfSetPwdType" to 1))

        }

        findViewById<RelativeLayout>(R.id.setting_person_info_rl).setOnClickListener {
            // The stored USER_CARD_NO picks the list to open. An empty value opens the version for
            // users without real-name details, and any non-empty value opens the standard one.
            if (getMkvStrValue("USER_CARD_NO").isEmpty()) {
                PrivacyPolicyActivity.goPage("个人信息收集清单", URL_PERSON_INFO_COLLECTION_NO_REAL_NAME)
            } else {
                PrivacyPolicyActivity.goPage("个人信息收集清单", URL_PERSON_INFO_COLLECTION)
            }
        }

        findViewById<RelativeLayout>(R.id.setting_grant_app_rl).setOnClickListener {
            SystemUtil.openAppDetailsInSetting(this)
        }

        findViewById<RelativeLayout>(R.id.setting_privacy_rl).setOnClickListener {
            PrivacyPolicyActivity.goPage("个人隐私权政策", URL_PRIVACY_POLICY)
        }

        findViewById<RelativeLayout>(R.id.setting_about_rl).setOnClickListener {
            ActivityHelper.startActivity(AboutUsActivity::class.java)
        }

        findViewById<RelativeLayout>(R.id.setting_card_rules_rl).setOnClickListener {
            PrivacyPolicyActivity.goPage("申活卡章程", URL_SHENHUO_CARD_CHARTER)
        }

        findViewById<TextView>(R.id.setting_login_out_tv).setOnClickListener {
            // The empty lambda makes cancel just close the dialog. Only the trailing lambda, which
            // runs on confirm, sends the logout request.
            showConfirmDialog(
                "确认退出吗", "取消", "确认", {}) {
                postLoginOut()
            }
        }

    }

    /**
     * Calls super first, then registers observers on mViewModel with this activity as lifecycle
     * owner, so LiveData stops delivering updates once the activity is destroyed.
     */
    override fun observe() {
        super.observe()

        with(mViewModel) {
            submitting.observe(this@SettingActivity) {
                // Any value other than true, including false or null, dismisses the dialog.
                when(it){
                    true -> showProgressDialog(R.string.loading)
                    else -> dismissProgressDialog()
                }
            }

            // Runs on every emission, whatever its value. Stored values are cleared before the top
            // activity is finished.
            logOutResult.observe(this@SettingActivity) {
                clearMkvValue()
                ActivityHelper.finishTopStackActivity()
            }
        }
    }

    private fun postLoginOut() {
        // The logout request carries no parameters from this screen; an empty ArrayMap is passed.
        val map = ArrayMap<String, Any?>()
        mViewModel.postLogOut(map)
    }

    override fun viewModelClass() = MyInformationViewModel::class.java
}
