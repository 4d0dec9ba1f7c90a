/*
 * Serves one screen for two kinds of password, picked by the settingType extra: 0 for the login
 * password, 1 for the payment password. initData reads the extra into setType and derives the
 * title and row labels, then initView uses setType to show or hide the password-free rows and to
 * pass it on to the modify and forget screens. Both password-free rows check a stored flag first
 * and, when it is "0", offer to open SettingLoginPasswordActivity instead of their own target.
 */
package com.brivivan.shenhuo.ui.my

import com.gyf.immersionbar.ImmersionBar
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.ui.login.SettingLoginPasswordActivity
import com.brivivan.shenhuo.viewmode.MyInformationViewModel
import unnamed.ActivityHelper
import unnamed.getMkvStrValue

class PwdSettingActivity : BaseVmActivity<MyInformationViewModel>() {
    /**
     * Holds the settingType extra; values other than 0 and 1 leave titleText empty and skip both
     * visibility branches, so the rows keep whatever visibility the layout gives them.
     */
    var setType=0
    var titleText=""
    override fun viewModelClass(): Class<MyInformationViewModel> {
        return MyInformationViewModel::class.java

    }

    override fun initData() {
        super.initData()

        // A missing extra defaults to 0, so the screen falls back to login-password mode.
        setType=intent.getIntExtra("settingType",0)
        if(setType==0){
            titleText="登录密码设置"
        }else if(setType==1){
            titleText="支付密码设置"

            // These lookups need the layout to be inflated already when initData runs; in login
            // mode the labels stay as the layout defines them.
            findViewById<TextView>(R.id.pwd_set_modify_tv).text="修改支付密码"
            findViewById<TextView>(R.id.pwd_set_forget_tv).text="忘记支付密码"
        }
    }

    override fun layoutRes(): Int {
        return R.layout.activity_pwd_setting_layout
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
        // Relies on initData having run first; otherwise titleText is still empty and setType is
        // still 0.
        showTitle(titleText)
        findViewById<Toolbar>(R.id.tool_bar).setNavigationIcon(R.mipmap.back_icon)

        // The password-free rows belong only to the payment password, so login mode hides them and
        // payment mode shows them.
        if(setType==0){
            findViewById<RelativeLayout>(R.id.set_small_amount_free_rl).visibility=View.GONE
            findViewById<RelativeLayout>(R.id.set_channel_free_rl).visibility=View.GONE
        }else if(setType==1){
            findViewById<RelativeLayout>(R.id.set_small_amount_free_rl).visibility=View.VISIBLE
            findViewById<RelativeLayout>(R.id.set_channel_free_rl).visibility=View.VISIBLE
        }

        findViewById<RelativeLayout>(R.id.pwd_set_modify_rl).setOnClickListener {
            // setType is forwarded unchanged as modifyType, so a value of 1 opens
            // ModifyPwdActivity for the payment password.
            ActivityHelper.startActivity(ModifyPwdActivity::class.java, mapOf("modifyType" to setType))
        }

        findViewById<RelativeLayout>(R.id.pwd_set_forget_rl).setOnClickListener {
            if(setType==1){
                ActivityHelper.startActivity(
                    ForgetLoginPwdActivity::class.java,
                    mapOf("forgetType" to setType))
            }else{
                ActivityHelper.startActivity(ForgetLoginPwdActivity::class.java, mapOf("forgetType" to setType))
            }

        }

        findViewById<RelativeLayout>(R.id.set_small_amount_free_rl).setOnClickListener {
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
                // Returning here keeps the dialog from being followed at once by a jump to the
                // target screen.
                return@setOnClickListener
            }

            ActivityHelper.startActivity(SelectNoPwdAmountActivity::class.java)
        }

        findViewById<RelativeLayout>(R.id.set_channel_free_rl).setOnClickListener {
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
                return@setOnClickListener
            }

            ActivityHelper.startActivity(ChannelNoPwdSetActivity::class.java)
        }
    }

}
