/*
 * Shows the outcome of a recharge, with the amount and payment type read from the launching
 * intent, and two controls that close the screen. initData reads both extras and fills in the
 * amount text. recharge_type is lateinit and is read in initView, so it relies on initData having
 * run first.
 */
package com.brivivan.shenhuo.ui.account

import com.gyf.immersionbar.ImmersionBar

import android.view.View
import android.widget.TextView

import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.viewmode.AccountShenLifeViewModel

import unnamed.ActivityHelper
import unnamed.color

/**
 * 描述　: 充值结果
 */
class RechargeResultActivity : BaseVmActivity<AccountShenLifeViewModel>() {
    override fun layoutRes(): Int = R.layout.activity_recharge_result

    override fun viewModelClass(): Class<AccountShenLifeViewModel> = AccountShenLifeViewModel::class.java

    var recharge_amount = ""
    private lateinit var recharge_type: String

    override fun initData() {
        super.initData()
        // getStringExtra returns null for a missing extra, and toString turns that into the text
        // "null", so the field is never Kotlin null.
        recharge_amount =
            intent.getStringExtra("recharge_amount").toString()
        recharge_type  =
            intent.getStringExtra("recharge_type").toString()
        findViewById<TextView>(R.id.recharge_result_amount_tv).text = recharge_amount
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this, false).apply {
            titleBar(findViewById<View>(R.id.title_activity))
            statusBarColor(R.color.white)
            statusBarDarkFont(true, 0.2f)
            showStatusBar()
            init()
        }
    }

    override fun initView(){
        super.initView()
        findViewById<TextView>(R.id.tool_bar_right_tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tool_bar_right_tv).text = "完成"
        // The right toolbar button is shown as "完成" in the main green colour.
        findViewById<TextView>(R.id.tool_bar_right_tv).setTextColor(color(this, R.color.colorMainGreen))
        // Both the back-home link and the toolbar button close the top activity through
        // ActivityHelper.
        findViewById<TextView>(R.id.modify_pwd_back_home_tv).setOnClickListener {
            ActivityHelper.finishTopStackActivity()
        }
        findViewById<TextView>(R.id.tool_bar_right_tv).setOnClickListener {
            ActivityHelper.finishTopStackActivity()
        }
        // Maps each of four payment-type codes to a display label; any other code leaves the label
        // text unchanged.
        when(recharge_type) {
            "SAND_BAO" -> findViewById<TextView>(R.id.recharge_pay_type_tv).text = "杉德宝"
            "YUN_UNION" -> findViewById<TextView>(R.id.recharge_pay_type_tv).text = "云闪付"
            "ALI_PAY" -> findViewById<TextView>(R.id.recharge_pay_type_tv).text = "支付宝"
            "WE_CHAT_PAY" -> findViewById<TextView>(R.id.recharge_pay_type_tv).text = "微信"
        }
    }

}
