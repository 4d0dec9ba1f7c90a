/*
 * First step of changing the login or the pay password, chosen by modifyType. The SMS code goes to
 * the stored phone, shown masked. Submit requires the code and the old password, then sends either
 * password or paypwd to ModifyPwdViewModel. Each request has its own result LiveData, which opens
 * ModifyPwdStepTwoActivity with the returned token and modifyType 0 or 1. A link opens
 * ForgetLoginPwdActivity for the same kind of password.
 */
package com.brivivan.shenhuo.ui.my

import com.gyf.immersionbar.ImmersionBar
import android.util.ArrayMap
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.viewmode.ModifyPwdViewModel
import unnamed.ActivityHelper
import unnamed.getMkvStrValue
import unnamed.showToast

/**
 * First step of changing a password: the SMS code sent to the user's phone and the old password
 * give a token, and ModifyPwdStepTwoActivity sets the new password with it (modifyType 0 login,
 * 1 pay).
 */
class ModifyPwdActivity : BaseVmActivity<ModifyPwdViewModel>() {

    /**
     * Only 1 selects the pay password. Every branch tests == 1, so any other value means the login
     * password.
     */
    var modifyType = 0 // 0修改登录密码  1.修改支付密码

    override fun viewModelClass(): Class<ModifyPwdViewModel> = ModifyPwdViewModel::class.java

    override fun layoutRes(): Int = R.layout.activity_modify_pwd

    override fun initData() {
        super.initData()
        modifyType = intent.getIntExtra("modifyType", 0)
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
        showTitle(if (modifyType == 1) "修改支付密码" else "修改登录密码")
        findViewById<Toolbar>(R.id.tool_bar).setNavigationIcon(R.mipmap.back_icon)

        // 11位手机号隐藏中间四位
        val phone = StringBuilder(getMkvStrValue("USER_PHONE"))
        if (phone.length == 11) {
            // Same masking as on the cancellation screen: only an 11-character number has
            // positions 3 to 6 replaced.
            phone.replace(3, phone.length - 4, "****")
        }
        findViewById<TextView>(R.id.modify_phone_code_tv).text = phone.toString()
        // The hint and the empty-field toast use the same text for each type.
        findViewById<EditText>(R.id.modify_origin_password_et).hint =
            if (modifyType == 1) "请输入原支付密码" else "请输入原登录密码"

        findViewById<TextView>(R.id.modify_send_verify_tv).setOnClickListener {
            sendSms()
        }

        // There is no watcher here: the checks happen only on click, the code first, then the old
        // password.
        findViewById<TextView>(R.id.modify_next_tv).setOnClickListener {
            if (findViewById<EditText>(R.id.modify_verify_code_et).text.isEmpty()) {
                showToast("请输入验证码")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.modify_origin_password_et).text.isEmpty()) {
                showToast(if (modifyType == 1) "请输入原支付密码" else "请输入原登录密码")
                return@setOnClickListener
            }
            updatePwd()
        }

        findViewById<TextView>(R.id.modify_forget_tv).setOnClickListener {
            // Passes modifyType as forgetType. Both screens use 0 for the login password and 1 for
            // the pay password, so the forgot screen opens for the same kind.
            ActivityHelper.startActivity(ForgetLoginPwdActivity::class.java, mapOf("forgetType" to modifyType))
        }
    }

    private fun sendSms() {
        findViewById<TextView>(R.id.modify_send_verify_tv).showSmsSending()

        val params = ArrayMap<String, Any?>()
        params["phone"] = getMkvStrValue("USER_PHONE")
        // 5 修改登录密码 6 修改支付密码
        params["type"] = if (modifyType == 1) "6" else "5"
        mViewModel.postSendSms(params)
    }

    private fun updatePwd() {
        val params = ArrayMap<String, Any?>()
        // The code key is shared, but the old password goes under paypwd or password depending on
        // the type.
        params["code"] = findViewById<EditText>(R.id.modify_verify_code_et).text.toString()
        val originPwd = findViewById<EditText>(R.id.modify_origin_password_et).text.toString()
        if (modifyType == 1) {
            params["paypwd"] = originPwd
            mViewModel.postUpdatePayPwd(params)
        } else {
            params["password"] = originPwd
            mViewModel.postUpdateLoginPwd(params)
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.submitting.observe(this, Observer {
            if (it) showProgressDialog(R.string.requesting) else dismissProgressDialog()
        })
        mViewModel.sendSmsResult.observe(this, Observer {
            showSmsSent(findViewById(R.id.modify_send_verify_tv), it)
        })
        // modifyType 0 and 1 mark the change flow, where ForgetLoginPwdActivity sends 2 and 3.
        mViewModel.updateLoginPwdResult.observe(this, Observer {
            ActivityHelper.startActivity(
                ModifyPwdStepTwoActivity::class.java, mapOf("modifyType" to 0, "token" to it.token)
            )
        })
        mViewModel.updatePayPwdResult.observe(this, Observer {
            ActivityHelper.startActivity(
                ModifyPwdStepTwoActivity::class.java, mapOf("modifyType" to 1, "token" to it.token)
            )
        })
    }
}
