/*
 * First screen of a forgotten-password reset, for either the login or the pay password, chosen by
 * forgetType. initData reads forgetType before initView uses it. BaseVmActivity fixes that order.
 * The send button checks the phone format and requests an SMS code. The next button checks the
 * phone and the code, then calls one of two SecurityCenterViewModel requests. Each request has its
 * own result LiveData, which opens ModifyPwdStepTwoActivity with the returned token. The
 * submitting LiveData shows and hides the shared progress dialog.
 */
package com.brivivan.shenhuo.ui.my

import com.gyf.immersionbar.ImmersionBar
import android.text.Editable
import android.text.TextWatcher
import android.util.ArrayMap
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.util.RegexUtil
import com.brivivan.shenhuo.viewmode.SecurityCenterViewModel
import unnamed.ActivityHelper
import unnamed.showToast

/**
 * First step of resetting a forgotten password: phone and SMS code give a token, and
 * ModifyPwdStepTwoActivity sets the new password with it (modifyType 2 login, 3 pay).
 */
class ForgetLoginPwdActivity : BaseVmActivity<SecurityCenterViewModel>() {

    /**
     * Only 1 selects the pay password. The title, SMS type and request all test == 1, so any other
     * value means the login password.
     */
    var forgetType = 0 // 0忘记登录密码 1.忘记支付密码

    override fun viewModelClass(): Class<SecurityCenterViewModel> = SecurityCenterViewModel::class.java

    override fun layoutRes(): Int = R.layout.activity_forget_login_pwd

    override fun initData() {
        super.initData()
        // No extra (LoginActivity) means the login password.
        forgetType = intent.getIntExtra("forgetType", 0)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Runs from BaseActivity.onCreate after setContentView, so title_activity can already be
        // found.
        ImmersionBar.with(this, false).apply {
            titleBar(findViewById<View>(R.id.title_activity))
            statusBarColor(R.color.top_back_color)
            statusBarDarkFont(true, 0.2f)
            showStatusBar()
        }.init()
    }

    override fun initView() {
        showTitle(if (forgetType == 1) "忘记支付密码" else "忘记登录密码")
        // showTitle wires the toolbar. The back icon is set here separately.
        findViewById<Toolbar>(R.id.tool_bar).setNavigationIcon(R.mipmap.back_icon)

        val phoneEt = findViewById<EditText>(R.id.forget_login_phone_code_et)
        val codeEt = findViewById<EditText>(R.id.forget_login_verify_code_et)

        // Sending needs only a valid phone. The code field is not checked here.
        findViewById<TextView>(R.id.forget_login_send_verify_tv).setOnClickListener {
            if (!RegexUtil.isMobile(phoneEt.text.toString())) {
                showToast("手机号格式不正确")
                return@setOnClickListener
            }
            sendSms()
        }

        findViewById<TextView>(R.id.modify_next_tv).setOnClickListener {
            // The format check is repeated on submit because the watcher below only tests that the
            // fields are not empty.
            if (!RegexUtil.isMobile(phoneEt.text.toString())) {
                showToast("手机号格式不正确")
                return@setOnClickListener
            }
            if (codeEt.text.isEmpty()) {
                showToast("请输入验证码")
                return@setOnClickListener
            }
            forgetPwd()
        }

        // Next is enabled only while neither field is empty.
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit of either field. Until the first edit, the button keeps
                // whatever enabled state the layout gives it.
                findViewById<TextView>(R.id.modify_next_tv).isEnabled =
                    phoneEt.text.isNotEmpty() && codeEt.text.isNotEmpty()
            }
        }
        phoneEt.addTextChangedListener(textWatcher)
        codeEt.addTextChangedListener(textWatcher)
    }

    private fun sendSms() {
        // Marks the send button before the request. The observer passes the result to showSmsSent
        // for the same view.
        findViewById<TextView>(R.id.forget_login_send_verify_tv).showSmsSending()

        val params = ArrayMap<String, Any>()
        params["phone"] = findViewById<EditText>(R.id.forget_login_phone_code_et).text.toString()
        // 3 忘记登录密码 4 忘记支付密码
        params["type"] = if (forgetType == 1) "4" else "3"
        mViewModel.postSendSms(params)
    }

    private fun forgetPwd() {
        val params = ArrayMap<String, Any>()
        // The phone is read again at submit time, so the request carries whatever the field holds
        // then, not necessarily the number the code was sent to.
        params["phone"] = findViewById<EditText>(R.id.forget_login_phone_code_et).text.toString()
        params["code"] = findViewById<EditText>(R.id.forget_login_verify_code_et).text.toString()
        // Both requests take the same phone and code parameters; only the call differs.
        if (forgetType == 1) {
            mViewModel.postForgetPayPwd(params)
        } else {
            mViewModel.postForgetLoginPwd(params)
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.submitting.observe(this, Observer {
            // submitting drives BaseActivity's single progress dialog with the requesting text.
            if (it) showProgressDialog(R.string.requesting) else dismissProgressDialog()
        })
        mViewModel.sendSmsResult.observe(this, Observer {
            showSmsSent(findViewById(R.id.forget_login_send_verify_tv), it)
        })
        // ModifyPwdStepTwoActivity finishes this screen once the new login password is set.
        mViewModel.forgetLoginPwdResult.observe(this, Observer {
            // modifyType 2 and 3 tell step two that the token came from the forgot flow, not from
            // the change flow (0 and 1). This observer does not finish this activity.
            ActivityHelper.startActivity(
                ModifyPwdStepTwoActivity::class.java, mapOf("modifyType" to 2, "token" to it.token)
            )
        })
        mViewModel.forgetPayPwdResult.observe(this, Observer {
            ActivityHelper.startActivity(
                ModifyPwdStepTwoActivity::class.java, mapOf("modifyType" to 3, "token" to it.token)
            )
        })
    }
}
