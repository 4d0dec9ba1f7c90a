/*
 * Shows the security center menu and routes each row to another screen through ActivityHelper. The
 * login-password row opens PwdSettingActivity with settingType 0; the payment-password row first
 * checks the stored payment-password flag and either offers to open SettingLoginPasswordActivity
 * or opens PwdSettingActivity with settingType 1. The last row opens LogOffActivity.
 */
package com.brivivan.shenhuo.ui.my

import com.gyf.immersionbar.ImmersionBar
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.ui.login.SettingLoginPasswordActivity
import com.brivivan.shenhuo.viewmode.MyInformationViewModel
import unnamed.ActivityHelper
import unnamed.getMkvStrValue

class SecurityCenterActivity : BaseVmActivity<MyInformationViewModel>() {


    override fun viewModelClass(): Class<MyInformationViewModel> {
        return MyInformationViewModel::class.java
    }
    override fun layoutRes(): Int {
        return R.layout.activity_security_center_layout
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this, false).apply {
            titleBar(findViewById<View>(R.id.title_activity))
            statusBarColor(R.color.top_back_color)
            statusBarDarkFont(true, 0.2f)
            showStatusBar()
        }.init()
    }

    override fun initView() {
        showTitle("安全中心")
        findViewById<Toolbar>(R.id.tool_bar).setNavigationIcon(R.mipmap.back_icon)

        findViewById<RelativeLayout>(R.id.security_login_pwd_rl).setOnClickListener {
            // settingType 0 makes PwdSettingActivity show login-password text and hide its
            // password-free rows.
            ActivityHelper.startActivity(PwdSettingActivity::class.java, mapOf("settingType" to 0))
        }


        findViewById<RelativeLayout>(R.id.security_pay_pwd_rl).setOnClickListener {
            //未设置支付密码先设置
            if(getMkvStrValue("USER_SHEN_HUO_SET_PAY_PWD") == "0"){
                showConfirmDialog(
                    "提示",
                    "请先设置支付密码",
                    "取消",
                    "去设置",
                    onCancel = {},
                    onConfirm = {
                        ActivityHelper.startActivity(SettingLoginPasswordActivity::class.java, mapOf("uiOfSetPwdType" to 1))
                    }
                )
                // Without this return, the payment settings screen would open at once behind the
                // dialog.
                return@setOnClickListener

            }
            ActivityHelper.startActivity(PwdSettingActivity::class.java, mapOf("settingType" to 1))
        }


        // This row leads to the log-off screen with no flag check.
        findViewById<RelativeLayout>(R.id.setting_login_out_tv).setOnClickListener {
            ActivityHelper.startActivity(LogOffActivity::class.java)
        }
    }


}
