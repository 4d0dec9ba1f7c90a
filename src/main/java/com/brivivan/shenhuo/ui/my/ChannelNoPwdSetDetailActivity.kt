/*
 * Shows and edits the password-free payment authorization for one merchant channel. initData reads
 * the merchant id, channel type and two limits from the launching intent; initView fills the
 * screen and wires the limit rows, the agreement link and the close button. Picking a new limit
 * opens SelectNoPwdAmountChannelActivity, and the result callback writes the value back to both
 * the label and the field that is later sent. Closing goes through a confirm dialog and then the
 * pay-password dialog, whose confirm posts through the view model; observe handles the reply by
 * opening the result screen.
 */
package com.brivivan.shenhuo.ui.my

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.constants.URL_PAYMENT_AUTHORIZATION
import com.brivivan.shenhuo.ui.account.CheckCodeActivity
import com.brivivan.shenhuo.ui.account.SandLifeWebActivity
import com.brivivan.shenhuo.ui.login.PrivacyPolicyActivity
import com.brivivan.shenhuo.util.MoneyUtil
import com.brivivan.shenhuo.view.dialog.BaseDialogFragment
import com.brivivan.shenhuo.view.dialog.PayPwdDialog
import com.brivivan.shenhuo.viewmode.NoPwdSettingViewModel
import timber.log.Timber
import unnamed.ActivityHelper
import unnamed.getMkvStrValue

class ChannelNoPwdSetDetailActivity : BaseVmActivity<NoPwdSettingViewModel>() {
    private var payPwdDialog: PayPwdDialog? = null
    /**
     * Merchant id from the "mid" extra, sent back as "mid" in the request and to the limit picker
     * as "midNo".
     */
    private var midString: String = ""
    private var typeString : String = ""
    /**
     * Current single and daily limits: shown on screen, passed to the limit picker, replaced by
     * its result and sent as order_limit and daily_limit.
     */
    private var singleAmount: String = ""
    private var dailyAmount: String = ""

    override fun layoutRes(): Int {
        return R.layout.activity_channel_no_pwd_set_detail
    }

    override fun initData() {
        super.initData()
        // toString on a missing extra gives the text "null", not an empty string, so these fields
        // are never null.
        midString = intent.getStringExtra("mid").toString()
        typeString = intent.getStringExtra("type").toString()

        val decimalFormat = MoneyUtil
        // Both limits go through MoneyUtil.getDecimalFormat once here, and the request sends this
        // formatted text.
        singleAmount = decimalFormat.getDecimalFormat(intent.getStringExtra("singleAmount").toString()).toString()
        dailyAmount =  decimalFormat.getDecimalFormat(intent.getStringExtra("dailyAmount").toString()).toString()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        val immersionBar = ImmersionBar.with(this,false)
            .titleBar(findViewById<View>(R.id.title_activity))
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true,0.2f)
        showStatusBar()
        immersionBar.init()
    }
    override fun initView() {
        super.initView()
        showTitle("渠道免密设置")
        // "HM" and "QJ" choose the logo and wording; any other type keeps the layout's own
        // content.
        when(typeString){
            "HM"->{
                // 盒马
                findViewById<ImageView>(R.id.no_pwd_detail_img).setImageResource(R.mipmap.icon_channel_hema)
                findViewById<TextView>(R.id.set_detail_title_tv).text = "授权盒马免密，体验超快支付"
                findViewById<TextView>(R.id.set_detail_type_tv).text = "申活汇&盒马鲜生"
                findViewById<TextView>(R.id.service_detail_tv).text = "当您在盒马APP消费时，商户自动扣款并通知您，无需密码验证"
            }
            "QJ"->{
                findViewById<ImageView>(R.id.no_pwd_detail_img).setImageResource(R.mipmap.icon_channel_quanjia)
                findViewById<TextView>(R.id.set_detail_title_tv).text = "授权集享联盟免密，体验超快支付"
                findViewById<TextView>(R.id.set_detail_type_tv).text = "申活汇&集享联盟"
                findViewById<TextView>(R.id.service_detail_tv).text = "当您在商户产生消费时，商户自动扣款并通知您，无需密码验证"
            }
        }
        // Shows the string stored under the "USER_PHONE_SHOW" key.
        findViewById<TextView>(R.id.shenhuo_account_tv).text = "USER_PHONE_SHOW".getMkvStrValue()
        findViewById<TextView>(R.id.single_money_tv).text = singleAmount
        findViewById<TextView>(R.id.day_money_tv).text = dailyAmount
        //单笔限额
        findViewById<RelativeLayout>(R.id.channel_no_pwd_single_rl).setOnClickListener {
            val intent = Intent(this@ChannelNoPwdSetDetailActivity, SelectNoPwdAmountChannelActivity::class.java)
            intent.putExtra("isModify","1")
            // selectType "0" means the single limit and "1" the daily limit; both current limits
            // go along so the picker sees both.
            intent.putExtra("selectType","0")
            intent.putExtra("singleAmount",singleAmount)
            intent.putExtra("dailyAmount",dailyAmount)
            intent.putExtra("midNo",midString)
            // The launcher is registered as a property initializer, because the Activity Result
            // API needs registration before the activity is started.
            startLimitAmountModifyActivity.launch(intent)
        }
        //单日限额
        findViewById<RelativeLayout>(R.id.channel_no_pwd_day_rl).setOnClickListener {
            val intent = Intent(this@ChannelNoPwdSetDetailActivity, SelectNoPwdAmountChannelActivity::class.java)
            intent.putExtra("isModify","1")
            intent.putExtra("selectType","1")
            intent.putExtra("singleAmount",singleAmount)
            intent.putExtra("dailyAmount",dailyAmount)
            intent.putExtra("midNo",midString)
            startLimitAmountModifyActivity.launch(intent)
        }
        //付款授权协议
        findViewById<TextView>(R.id.channel_detail_agree_tv).setOnClickListener {
            PrivacyPolicyActivity.goPage("付款授权协议", URL_PAYMENT_AUTHORIZATION)
        }
        findViewById<RelativeLayout>(R.id.close_channel_no_pwd_rl).setOnClickListener {
            // Nothing is sent unless the user confirms here and then enters the pay password.
            showConfirmDialog("", "确定要关闭该服务吗？", "取消", "确认关闭", R.color.confirm_close_red) {
                showPayPwdDialog("close")
            }
        }

    }



    override fun observe() {
        super.observe()
        // submitting shows the progress dialog while true and hides it while false.
        mViewModel.submitting.observe(this) {
            if (it) {
                showProgressDialog(R.string.loading)
            } else {
                dismissProgressDialog()
            }
        }
        mViewModel.smallFreeSecretSetResutBean.observe(this){

            // The password dialog is closed on every reply, even a null one.
            payPwdDialog?.dismiss()

            if(it != null){
                // An "open" reply does nothing here; a "close" reply opens the result screen with
                // openResult "0", where "0" means closed and "1" opened.
                when(it.status){
                    "open"->{
                    }
                    "close"->{
                        // 1：开通成功，0：关闭成功
                        ActivityHelper.startActivity(ChannelSetResultActivity::class.java, mapOf("openResult" to "0"))
                        // Uses ActivityHelper to finish the top-of-stack activity and then
                        // SandLifeWebActivity.
                        ActivityHelper.finishTopStackActivity()
                        ActivityHelper.finish(SandLifeWebActivity::class.java)
                    }
                }
            }

        }
    }

    override fun viewModelClass(): Class<NoPwdSettingViewModel> {
        return NoPwdSettingViewModel::class.java
    }

    /**
     * 输入支付密码
     */
    fun showPayPwdDialog(openStatus:String) {
        val bundle = Bundle()
        // These bundle keys are read by PayPwdDialog: back is allowed, outside touches don't
        // cancel, and isShowPayMoney is 0.
        bundle.putBoolean("dialog_back", true)
        bundle.putBoolean("dialog_cancelable_touch_out_side", false)
        bundle.putInt("isShowPayMoney",0)
        val b =
            BaseDialogFragment.newInstance(
                PayPwdDialog::class.java,
                bundle
            ) as PayPwdDialog?
        payPwdDialog = b
        payPwdDialog?.show(supportFragmentManager, CheckCodeActivity::class.java.simpleName)
        payPwdDialog?.setOnClickListener(object : PayPwdDialog.IPayPwdClickReturn{
            override fun onClick(typeCode: Int, strResult: String) {
                // typeCode 0 is forgot-password and opens ForgetLoginPwdActivity with forgetType
                // 1; 1 is confirm, with the entered password in strResult.
                when(typeCode){
                    0 -> {
                        //忘记密码
                        ActivityHelper.startActivity(ForgetLoginPwdActivity::class.java, mapOf("forgetType" to 1))
                    }
                    1 -> {
                        //确认
                        val map = ArrayMap<String,String>()
                        // openStatus is "close" from the close button; the limits are the current
                        // fields, so an edited limit is sent with the close request.
                        map["status"] = openStatus
                        map["order_limit"] = singleAmount
                        map["daily_limit"] = dailyAmount
                        map["pwd"] = strResult
                        map["mid"] = midString
                        map["type"] = "channel"
                        mViewModel.postSmallFreeSecretSet(map)
                    }
                }
            }

        })
    }
    //修改限额
    private val startLimitAmountModifyActivity =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // There are no request codes
                if (result.data == null) {
                    Timber.e("data 为空")
                    return@registerForActivityResult
                }
                // A null selectAmount leaves the stored field unchanged.
                val selectAmount = result.data?.getStringExtra("selectAmount")
                val selectType = result.data?.getStringExtra("selectType")

                // The returned selectType decides which limit changes: "0" is single and "1" is
                // daily; any other value is ignored.
                when(selectType){
                    "0"->{
                        //单笔额度
                        findViewById<TextView>(R.id.single_money_tv).text = result.data?.getStringExtra("selectAmount")
                        if (selectAmount != null) {
                            // The field must be updated as well as the label, because the confirm
                            // handler and the next picker launch read the field.
                            singleAmount = selectAmount
                        }
                    }
                    "1"->{
                        //单日额度
                        findViewById<TextView>(R.id.day_money_tv).text = result.data?.getStringExtra("selectAmount")
                        if (selectAmount != null) {
                            dailyAmount = selectAmount
                        }
                    }
                }

            }
        }

}
