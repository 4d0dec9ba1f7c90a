/*
 * Lets the user pick a no-password payment limit, either per payment (200, 300 or 500) or per day
 * (1000, 2000, 3000 or 5000), depending on the "selectType" extra. initView relies on the fields
 * that initData reads from the intent: it shows the matching section and marks the amount passed
 * in, and each row's click handler overwrites the amount field and moves the checkmark. On
 * confirm, a caller that did not pass isModify "1" gets the chosen amount back at once as the
 * activity result. With isModify "1", a pay-password dialog opens, and entering the password sends
 * both limits through the view model. The observer in observe then returns the same result once
 * the server reports "open".
 */
package com.brivivan.shenhuo.ui.my

import com.gyf.immersionbar.ImmersionBar

import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.ui.account.CheckCodeActivity
import com.brivivan.shenhuo.view.dialog.BaseDialogFragment
import com.brivivan.shenhuo.view.dialog.PayPwdDialog
import com.brivivan.shenhuo.viewmode.NoPwdSettingViewModel

import unnamed.ActivityHelper
import unnamed.Bus
import unnamed.showToast

class SelectNoPwdAmountChannelActivity : BaseVmActivity<NoPwdSettingViewModel>() {
    private var isModify: String = "0"  //判断哪个页面进来，某些功能需要配置

    private var selectType: String = "0"  //单笔金额还是全天金额
    private var midNo: String = ""
    private var singleSelectAmount: String = ""  //单笔已选金额
    private var daySelectAmount: String = "" //日累计已选金额

    override fun layoutRes() = R.layout.activity_select_no_pwd_amount_channel

    override fun viewModelClass() = NoPwdSettingViewModel::class.java

    override fun initData() {
        super.initData()
        // A missing extra comes back as null, and toString turns it into the text "null", which
        // matches none of the cases in initView.
        isModify = intent.getStringExtra("isModify").toString()
        selectType = intent.getStringExtra("selectType").toString()
        singleSelectAmount = intent.getStringExtra("singleAmount").toString()
        daySelectAmount = intent.getStringExtra("dailyAmount").toString()

        // The password dialog opens only when isModify is "1", so any request built there carries
        // the midNo read here.
        if (isModify == "1"){//修改时才取midNo，默认为""
            midNo = intent.getStringExtra("midNo").toString()
        }
    }

    override fun initView() {
        super.initView()
        showTitle("选择免密金额")

        // If selectType is neither "0" nor "1", no branch runs, so both sections keep their layout
        // visibility and no checkmark is set.
        when (selectType) {
            "0" -> {
                findViewById<LinearLayout>(R.id.signle_no_pwd_ll).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.all_day_no_pwd_ll).visibility = View.GONE
                // An amount outside 200, 300 and 500 leaves every checkmark and the tip text as
                // the layout defines them.
                when (singleSelectAmount) {
                    "200" -> {
                        singleSelectState(findViewById<ImageView>(R.id.single_two_check_img))
                        findViewById<TextView>(R.id.select_show_tip_tv).text = "*支付金额≤200元/笔时无需输入密码"
                    }
                    "300" -> {
                        singleSelectState(findViewById<ImageView>(R.id.single_three_check_img))
                        findViewById<TextView>(R.id.select_show_tip_tv).text = "*支付金额≤300元/笔时无需输入密码"
                    }
                    "500" -> {
                        singleSelectState(findViewById<ImageView>(R.id.single_five_check_img))
                        findViewById<TextView>(R.id.select_show_tip_tv).text = "*支付金额≤500元/笔时无需输入密码"
                    }
                }
            }
            "1" -> {
                findViewById<LinearLayout>(R.id.signle_no_pwd_ll).visibility = View.GONE
                findViewById<LinearLayout>(R.id.all_day_no_pwd_ll).visibility = View.VISIBLE
                // The daily section has no tip text, so only the checkmark is updated here.
                when (daySelectAmount) {
                    "1000" -> {
                        daySelectState(findViewById<ImageView>(R.id.day_one_thousand_check_img))
                    }
                    "2000" -> {
                        daySelectState(findViewById<ImageView>(R.id.day_two_thousand_check_img))
                    }
                    "3000" -> {
                        daySelectState(findViewById<ImageView>(R.id.day_three_thousand_check_img))
                    }
                    "5000" -> {
                        daySelectState(findViewById<ImageView>(R.id.day_five_thousand_check_img))
                    }
                }
            }
        }


        // Each handler writes the amount field before moving the checkmark. Confirm and the
        // password callback read the field, not the checkmark, so the field is what gets sent or
        // returned.
        findViewById<RelativeLayout>(R.id.single_no_pwd_two_rl).setOnClickListener {
            singleSelectAmount = "200"
            singleSelectState(findViewById<ImageView>(R.id.single_two_check_img))
            findViewById<TextView>(R.id.select_show_tip_tv).text = "*支付金额≤200元/笔时无需输入密码"
        }

        findViewById<RelativeLayout>(R.id.single_no_pwd_three_rl)
            .setOnClickListener {
                singleSelectAmount = "300"
                singleSelectState(findViewById<ImageView>(R.id.single_three_check_img))
                findViewById<TextView>(R.id.select_show_tip_tv).text = "*支付金额≤300元/笔时无需输入密码"
            }

        findViewById<RelativeLayout>(R.id.single_no_pwd_five_rl)
            .setOnClickListener {
                singleSelectAmount = "500"
                singleSelectState(findViewById<ImageView>(R.id.single_five_check_img))
                findViewById<TextView>(R.id.select_show_tip_tv).text = "*支付金额≤500元/笔时无需输入密码"
            }

        findViewById<RelativeLayout>(R.id.day_no_pwd_one_thousand_rl)
            .setOnClickListener {
                daySelectAmount = "1000"
                daySelectState(findViewById<ImageView>(R.id.day_one_thousand_check_img))
            }

        findViewById<RelativeLayout>(R.id.day_no_pwd_two_thousand_rl)
            .setOnClickListener {
                daySelectAmount = "2000"
                daySelectState(findViewById<ImageView>(R.id.day_two_thousand_check_img))
            }

        findViewById<RelativeLayout>(R.id.day_no_pwd_three_thousand_rl)
            .setOnClickListener {
                daySelectAmount = "3000"
                daySelectState(findViewById<ImageView>(R.id.day_three_thousand_check_img))
            }

        findViewById<RelativeLayout>(R.id.day_no_pwd_five_thousand_rl)
            .setOnClickListener {
                daySelectAmount = "5000"
                daySelectState(findViewById<ImageView>(R.id.day_five_thousand_check_img))
            }

        // Confirming without picking anything passes on whatever amount came in the intent, which
        // can be "" or "null".
        findViewById<TextView>(R.id.select_confirm_tv).setOnClickListener {

            when (isModify) {
                "1" -> {
                    showPayPwdDialog("open")
                }
                else -> {
                    val intent = Intent()
                    // The result carries only the amount of the section being edited; any other
                    // selectType returns RESULT_OK with no extras.
                    when (selectType) {
                        "0" -> {
                            intent.putExtra("selectAmount", singleSelectAmount)
                            intent.putExtra("selectType", selectType)
                        }
                        "1" -> {
                            intent.putExtra("selectAmount", daySelectAmount)
                            intent.putExtra("selectType", selectType)
                        }
                    }
                    setResult(RESULT_OK, intent)
                    ActivityHelper.finishTopStackActivity()
                }
            }
        }
    }

    /**
     * Kept in a field so the result observer can dismiss the dialog after the server answers; each
     * call to showPayPwdDialog replaces it.
     */
    private var payPwdDialog: PayPwdDialog? = null

    //免密支付修改选中状态
    private fun singleSelectState(flagImageView: ImageView){
        // Hides all three per-payment checkmarks first, so after the call only the passed view is
        // visible.
        findViewById<ImageView>(R.id.single_two_check_img).visibility = View.GONE
        findViewById<ImageView>(R.id.single_three_check_img).visibility = View.GONE
        findViewById<ImageView>(R.id.single_five_check_img).visibility = View.GONE
        flagImageView.visibility = View.VISIBLE
    }

    //日累计金额修改选中状态
    private fun daySelectState(flagImageView: ImageView){
        // Same pattern for the four daily checkmarks; the passed view should be one of these four
        // for exactly one to stay visible.
        findViewById<ImageView>(R.id.day_one_thousand_check_img).visibility = View.GONE
        findViewById<ImageView>(R.id.day_two_thousand_check_img).visibility = View.GONE
        findViewById<ImageView>(R.id.day_three_thousand_check_img).visibility = View.GONE
        findViewById<ImageView>(R.id.day_five_thousand_check_img).visibility = View.GONE
        flagImageView.visibility = View.VISIBLE
    }

    //各个通道免密修改 开通接口
    private fun showPayPwdDialog(openStatus: String) {
        // These flags are read by the dialog itself; they are not used anywhere else in this
        // activity.
        var bundle = Bundle().apply {
            putBoolean("dialog_back", true)
            putBoolean("dialog_cancelable_touch_out_side", false)
        }
        //bundle默认直接输入密码界面
        bundle.putInt("isShowPayMoney", 0)
        // With the nullable cast, the safe calls below do nothing if newInstance yields null.
        payPwdDialog = BaseDialogFragment.newInstance(PayPwdDialog::class.java, bundle) as PayPwdDialog?
        payPwdDialog?.show(supportFragmentManager, CheckCodeActivity::class.simpleName)
        // The listener is attached after show, so a click is handled only once this line has run.
        payPwdDialog?.setOnClickListener(object : PayPwdDialog.IPayPwdClickReturn {
            override fun onClick(typeCode: Int, strResult: String) {
                // Only codes 0 and 1 are handled; any other code is ignored and the dialog stays
                // as it is.
                when (typeCode) {
                    //忘记密码
                    0 -> {
                        ActivityHelper.startActivity(
                            ForgetLoginPwdActivity::class.java,
                            mapOf("forgetType" to 1)
                        )
                    }
                    1 -> {
                        //密码输入完成回调
                        val stringMap = ArrayMap<String, String>()
                        // The only caller passes "open", which is the status the result observer
                        // checks for.
                        stringMap["status"] = openStatus
                        // Both limits are always sent, whatever selectType is, so the limit not
                        // being edited is sent as it arrived. For example, with selectType "0", a
                        // tap on 300 and a dailyAmount extra of "2000", the request carries
                        // order_limit "300" and daily_limit "2000".
                        stringMap["order_limit"] = singleSelectAmount
                        stringMap["daily_limit"] = daySelectAmount
                        stringMap["pwd"] = strResult
                        stringMap["mid"] = midNo
                        stringMap["type"] = "channel"
                        // The reply comes back through smallFreeSecretSetResutBean, which observe
                        // handles.
                        mViewModel.postSmallFreeSecretSet(stringMap)
                    }
                }
            }
        })
    }


    override fun initImmersionBar() {
        super.initImmersionBar()
        // Places the title bar below the status bar and gives the status bar a white background
        // with dark icons.
        ImmersionBar.with(this, false).run {
            titleBar(findViewById<View>(R.id.title_activity))
            statusBarColor(R.color.white)
            statusBarDarkFont(true, 0.2f)
            this@SelectNoPwdAmountChannelActivity.showStatusBar()
            init()
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.apply {
            // Shows the loading dialog while the request is in flight and removes it when
            // submitting turns false.
            submitting.observe(this@SelectNoPwdAmountChannelActivity, Observer {
                if (it) {
                    showProgressDialog(R.string.loading)
                } else {
                    dismissProgressDialog()
                }
            })

            smallFreeSecretSetResutBean.observe(
                this@SelectNoPwdAmountChannelActivity,
                androidx.lifecycle.Observer {
                    // The password dialog is dismissed for every reply, null included, before the
                    // status is checked.
                    payPwdDialog?.dismiss()
                    // Only "open" sends a result and leaves the screen; "close", null or any other
                    // status just leaves the user here with the dialog gone.
                    when (it?.status) {
                        "open" -> {
                            showToast("修改成功")
                            // Posts the "refresh_webview" key with "0" so that Bus subscribers
                            // elsewhere can react to the changed limit.
                            Bus.post("refresh_webview", "0")
                            // Builds the same extras as the confirm path without isModify, so the
                            // caller reads the result in the same way in both modes.
                            val intent = Intent()
                            when(selectType){
                                "0"->{
                                    intent.putExtra("selectAmount",singleSelectAmount)
                                    intent.putExtra("selectType",selectType)
                                }
                                "1"->{
                                    intent.putExtra("selectAmount",daySelectAmount)
                                    intent.putExtra("selectType",selectType)
                                }
                            }
                            setResult(RESULT_OK,intent)
                            ActivityHelper.finishTopStackActivity()
                        }
                        "close" -> {

                        }
                    }
                })
        }
    }
}
