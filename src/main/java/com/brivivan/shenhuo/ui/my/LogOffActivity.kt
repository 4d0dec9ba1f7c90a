/*
 * Account cancellation screen. initView fills the name, masked phone and balance from stored
 * session values and decides whether the pay password row is shown. That row's visibility alone
 * later decides both whether a pay password is required and whether paypwd is sent. The SMS code
 * goes to the stored phone with type 7. The cancel request runs only after the confirm dialog.
 * When logOffResult arrives, the stored values are cleared, a logged-out event is posted and three
 * screens close.
 */
package com.brivivan.shenhuo.ui.my

import com.gyf.immersionbar.ImmersionBar
import android.util.ArrayMap
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ktx.showStatusBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.viewmode.LogOffViewModel
import unnamed.ActivityHelper
import unnamed.clearMkvValue
import unnamed.getMkvStrValue
import unnamed.showToast

/**
 * 注销账户: shows the account, then the SMS code (and the pay password, once one is set) cancel
 * it. Afterwards the stored session is cleared as on logout.
 */
class LogOffActivity : BaseVmActivity<LogOffViewModel>() {

    override fun viewModelClass(): Class<LogOffViewModel> = LogOffViewModel::class.java

    override fun layoutRes(): Int = R.layout.activity_log_off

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
        showTitle("注销账户")
        findViewById<Toolbar>(R.id.tool_bar).setNavigationIcon(R.mipmap.back_icon)

        // Without a real name the name row is hidden.
        val name = getMkvStrValue("USER_NAME")
        // isEmpty is called directly, so the stored value is used as a non-null string.
        if (name.isEmpty()) {
            findViewById<LinearLayout>(R.id.logoff_account_name_ll).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.logoff_name_tv).text = name
        }
        // 11位手机号隐藏中间四位
        val phone = StringBuilder(getMkvStrValue("USER_PHONE"))
        if (phone.length == 11) {
            // Example: "13812345678" has length 11; replace(3, 7, "****") gives "138****5678". Any
            // other length, including empty, is shown unmasked.
            phone.replace(3, phone.length - 4, "****")
        }
        findViewById<TextView>(R.id.logoff_phone_tv).text = phone.toString()
        // The balance is shown exactly as the stored string.
        findViewById<TextView>(R.id.logoff_account_balance_tv).text = getMkvStrValue("USER_SHEN_HUO_ACCOUNT_BALANCE")
        // The pay password is asked only when one is set.
        if (getMkvStrValue("USER_SHEN_HUO_SET_PAY_PWD") != "1") {
            // Hiding the row is what later makes submit skip the pay password check and omit
            // paypwd.
            findViewById<LinearLayout>(R.id.log_off_pay_pwd_ll).visibility = View.GONE
        }

        findViewById<TextView>(R.id.logoff_send_verify_tv).setOnClickListener {
            // No phone check is needed here, because the number comes from storage, not from
            // input.
            sendSms()
        }

        findViewById<TextView>(R.id.log_off_tv).setOnClickListener {
            if (findViewById<EditText>(R.id.logoff_verify_code_et).text.isEmpty()) {
                showToast("请输入验证码")
                return@setOnClickListener
            }
            // The pay password is required only while its row is visible, so initView's decision
            // is the rule.
            if (findViewById<LinearLayout>(R.id.log_off_pay_pwd_ll).visibility == View.VISIBLE
                && findViewById<EditText>(R.id.logoff_pay_password_et).text.isEmpty()
            ) {
                showToast("请输入支付密码")
                return@setOnClickListener
            }
            // Cancel runs an empty lambda. Confirm calls postLogOff, which reads the fields at
            // confirm time, not at click time.
            showConfirmDialog("确认注销账户吗", "取消", "确认", {}) {
                postLogOff()
            }
        }
    }

    private fun sendSms() {
        findViewById<TextView>(R.id.logoff_send_verify_tv).showSmsSending()

        val params = ArrayMap<String, Any>()
        // The full stored phone is sent, not the masked text on screen.
        params["phone"] = getMkvStrValue("USER_PHONE")
        // 7 注销账户
        params["type"] = "7"
        mViewModel.postSendSms(params)
    }

    private fun postLogOff() {
        val params = ArrayMap<String, Any>()
        params["code"] = findViewById<EditText>(R.id.logoff_verify_code_et).text.toString()
        if (findViewById<LinearLayout>(R.id.log_off_pay_pwd_ll).visibility == View.VISIBLE) {
            // paypwd is added only when the row is visible; otherwise the key is absent from the
            // request.
            params["paypwd"] = findViewById<EditText>(R.id.logoff_pay_password_et).text.toString()
        }
        mViewModel.postLogOff(params)
    }

    override fun observe() {
        super.observe()
        mViewModel.submitting.observe(this, Observer {
            if (it) showProgressDialog(R.string.requesting) else dismissProgressDialog()
        })
        mViewModel.sendSmsResult.observe(this, Observer {
            showSmsSent(findViewById(R.id.logoff_send_verify_tv), it)
        })
        // As on logout, the stored values are cleared; the main screen goes back to the home tab
        // and the settings screens that led here close.
        mViewModel.logOffResult.observe(this, Observer {
            // Storage is already cleared when the logged-out event is posted, so listeners that
            // read it see the logged-out state.
            clearMkvValue()
            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
            showToast("账户已注销")
            // Closes this screen and the two settings screens that lead to it, in one call.
            ActivityHelper.finish(LogOffActivity::class.java, SecurityCenterActivity::class.java, SettingActivity::class.java)
        })
    }
}
