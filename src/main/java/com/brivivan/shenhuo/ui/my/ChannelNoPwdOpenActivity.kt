/*
 * Runs the screen for switching on password-free payment for one third-party channel. initData
 * reads the merchant id and channel type from the launching intent, and initView uses the type to
 * pick the channel artwork and texts. Two rows open SelectNoPwdAmountChannelActivity, whose result
 * updates the shared per-order and daily limits. The agree button opens a pay-password dialog, and
 * a confirmed password posts the limits, password and merchant id through the view model. observe
 * then dismisses the dialog and either opens the result page or shows a failure toast.
 */
package com.brivivan.shenhuo.ui.my

import android.app.Activity
import android.content.Intent
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import app.util.ops.OpsUtil
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.constants.URL_PAYMENT_AUTHORIZATION
import com.brivivan.shenhuo.ui.account.CheckCodeActivity
import com.brivivan.shenhuo.ui.login.PrivacyPolicyActivity
import com.brivivan.shenhuo.view.dialog.BaseDialogFragment
import com.brivivan.shenhuo.view.dialog.PayPwdDialog
import com.brivivan.shenhuo.viewmode.NoPwdSettingViewModel
import com.gyf.immersionbar.ImmersionBar
import timber.log.Timber
import unnamed.ActivityHelper
import unnamed.getMkvStrValue
import unnamed.showToast

/**
 * Function: 第三方通道开通免密管理
 *
 */
class ChannelNoPwdOpenActivity : BaseVmActivity<NoPwdSettingViewModel>() {
    /**
     * Kept as a field so observe can dismiss the dialog once the server reply arrives; each
     * showPayPwdDialog call replaces it.
     */
    private var payPwdDialog: PayPwdDialog? = null
    /**
     * Set in initData; a missing extra becomes the text "null", because toString is called on the
     * nullable result.
     */
    private var midString = ""
    private var typeString = ""

    /**
     * These defaults are what gets sent as order_limit and daily_limit unless the picker returns
     * other values; they stay strings end to end.
     */
    private var singleSelectAmount = "200"
    private var daySelectAmount = "1000"

    /**
     * Registered at construction, since the Activity Result API requires registration before the
     * activity starts. For example, a result with selectType "1" and selectAmount "500" sets the
     * daily label and daySelectAmount to "500". Any other selectType is ignored.
     */
    private val startNoPwdAmountActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            // Without result data there is no type or amount to apply, so the current limits are
            // kept.
            if (it.data == null) {
                Timber.e("data 为空")
                return@registerForActivityResult
            }
            val selectAmount = it.data?.getStringExtra("selectAmount")
            when (it.data?.getStringExtra("selectType")) {
                "0" -> {
                    findViewById<TextView>(R.id.nopwd_open_single_money_tv).text = it.data?.getStringExtra("selectAmount")
                    // The label is set even when the amount is null, but the stored limit only
                    // changes for a non-null value.
                    if (selectAmount != null) singleSelectAmount = selectAmount
                }

                "1" -> {
                    findViewById<TextView>(R.id.nopwd_open_day_money_tv).text = it.data?.getStringExtra("selectAmount")
                    if (selectAmount != null) daySelectAmount = selectAmount
                }
            }
        }
    }

    override fun layoutRes(): Int {
        return R.layout.activity_channel_no_pwd_open
    }

    override fun initData() {
        super.initData()
        // A type other than "QJ" or "HM", including "null", matches no branch in initView, so the
        // layout's default image and texts remain.
        midString = intent.getStringExtra("mid").toString()
        typeString = intent.getStringExtra("type").toString()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        val bar = ImmersionBar.with(this, false)
        bar.titleBar(findViewById<View>(R.id.title_activity))
        bar.statusBarColor(R.color.white)
        bar.statusBarDarkFont(true, 0.2f)
        showStatusBar()
        bar.init()
    }

    override fun initView() {
        super.initView()
        showTitle("开通免密管理")

        // channel-specific image and texts
        when (typeString) {
            "QJ" -> {
                findViewById<ImageView>(R.id.channel_open_img).setImageResource(R.mipmap.icon_channel_quanjia)
                findViewById<TextView>(R.id.no_pwd_open_title_tv).text = "授权样例会员免密，体验超快支付"
                findViewById<TextView>(R.id.no_pwd_open_type_tv).text = "示例钱包&样例会员"
                findViewById<TextView>(R.id.nopwd_open_service_detail_tv).text = "当您在商户产生消费时，商户自动扣款并通知您，无需密码验证"
            }
            "HM"->{
                findViewById<ImageView>(R.id.channel_open_img).setImageResource(R.mipmap.icon_channel_hema)
                findViewById<TextView>(R.id.no_pwd_open_title_tv).text = "授权样例超市免密，体验超快支付"
                findViewById<TextView>(R.id.no_pwd_open_type_tv).text = "示例钱包&样例超市"
                findViewById<TextView>(R.id.nopwd_open_service_detail_tv).text = "当您在样例超市APP消费时，商户自动扣款并通知您，无需密码验证"
            }
        }
        // Displays the account phone value read from key-value storage under USER_PHONE_SHOW.
        findViewById<TextView>(R.id.nopwd_open_shenhuo_account_tv).text = getMkvStrValue("USER_PHONE_SHOW")

        findViewById<RelativeLayout>(R.id.nopwd_open_single_rl).setOnClickListener {
            val intent = Intent(this@ChannelNoPwdOpenActivity, SelectNoPwdAmountChannelActivity::class.java)
            intent.putExtra("selectType", "0")
            // Passes the current single limit so the picker can show it; the daily row below sends
            // its value under "dailyAmount" instead.
            intent.putExtra("singleAmount", singleSelectAmount)
            startNoPwdAmountActivity.launch(intent)
        }

        findViewById<RelativeLayout>(R.id.nopwd_open_day_rl).setOnClickListener {
            val intent = Intent(this@ChannelNoPwdOpenActivity, SelectNoPwdAmountChannelActivity::class.java)
            intent.putExtra("selectType", "1")
            intent.putExtra("dailyAmount", daySelectAmount)
            startNoPwdAmountActivity.launch(intent)
        }

        //查看协议
        findViewById<TextView>(R.id.nopwd_open_protocol_tv).setOnClickListener {
            PrivacyPolicyActivity.goPage("付款授权协议", URL_PAYMENT_AUTHORIZATION)
        }

        //同意开通
        findViewById<TextView>(R.id.nopwd_open_agree_tv).setOnClickListener {
            // This screen only ever requests status "open"; the parameter exists because
            // showPayPwdDialog puts it straight into the request.
            showPayPwdDialog("open")
        }
    }

    private fun showPayPwdDialog(openStatus: String) {
        // The dialog is built not to close on an outside touch and not to show a payment amount.
        val bundle = OpsUtil.bundleOfBooleans("dialog_back", true, "dialog_cancelable_touch_out_side", false)
        bundle.putInt("isShowPayMoney", 0)
        payPwdDialog = BaseDialogFragment.newInstance(PayPwdDialog::class.java, bundle) as PayPwdDialog?
        payPwdDialog?.show(supportFragmentManager, CheckCodeActivity::class.simpleName)

        payPwdDialog?.setOnClickListener(object : PayPwdDialog.IPayPwdClickReturn {
            // typeCode 1 carries the entered password in strResult; 0 opens the forgotten-password
            // screen; any other code does nothing.
            override fun onClick(typeCode: Int, strResult: String) {
                when (typeCode) {
                    1 -> {
                        val params: MutableMap<String, String> = ArrayMap()
                        params["status"] = openStatus
                        params["order_limit"] = singleSelectAmount
                        params["daily_limit"] = daySelectAmount
                        params["pwd"] = strResult
                        params["mid"] = midString
                        // The type is fixed to "channel", and the selected channel is identified
                        // only through mid.
                        params["type"] = "channel"
                        mViewModel.postSmallFreeSecretSet(params)
                    }
                    0 -> OpsUtil.startActivityWithExtra(1, "forgetType", ActivityHelper, ForgetLoginPwdActivity::class.java)
                }
            }
        })
    }

    override fun observe() {
        super.observe()
        mViewModel.smallFreeSecretSetResutBean.observe(this) { data ->
            payPwdDialog?.dismiss()
            data?.let {
                // A status other than "open" or "close" only dismisses the dialog and leaves the
                // user on this screen.
                when (data.status) {
                    "open" -> {
                        ActivityHelper.startActivity(ChannelSetResultActivity::class.java, mapOf("openResult" to "1"))
                        // Closes the top activity after opening the result page, so going back
                        // does not return to this form.
                        ActivityHelper.finishTopStackActivity()
                    }
                    "close" -> {
                        showToast("开通失败")
                    }
                }
            }
        }
    }

    /**
     * Returns the view model type that matches the generic parameter, NoPwdSettingViewModel.
     */
    override fun viewModelClass(): Class<NoPwdSettingViewModel> {
        return NoPwdSettingViewModel::class.java
    }

}
