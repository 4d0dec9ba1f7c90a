/*
 * Runs the account recharge screen: the user types an amount, picks a channel, and the screen
 * creates an order and hands it to an external payment app. The submit button runs the local
 * checks, then sandRecharge posts the order through the view model. accountRechargeResult passes
 * the returned pay_config as JSON to cashierPayInfo, which launches the client for RECHARGE_TYPE:
 * SandPay, UnionPay or a WeChat mini program. Results come back through four routes: the SandPay
 * listener, onActivityResult, onNewIntent and the wx_pay_recharge_result event. On success, each
 * route opens RechargeResultActivity with amountRecharge and RECHARGE_TYPE, finishes this screen
 * and posts update_user_info, so both fields must still hold the values from when the order was
 * made.
 */
package com.brivivan.shenhuo.ui.account

import core.view.touch.focus.TouchFocusUtil
import com.gyf.immersionbar.ImmersionBar
import lib.sandpay.sps.core.SandPayClient
import lib.sandpay.sps.core.SpsReturnListener
import timber.log.Timber

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.ArrayMap
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.os.bundleOf

import com.gyf.immersionbar.ktx.showStatusBar
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.pay.paytypelibrary.base.OnPayResultListener
import com.pay.paytypelibrary.base.OrderInfo
import com.pay.paytypelibrary.base.PayUtil
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.store.UserInfoStore
import com.brivivan.shenhuo.ui.cardbind.BindCardRechargeActivity
import com.brivivan.shenhuo.ui.login.SettingLoginPasswordActivity
import com.brivivan.shenhuo.ui.my.MyInformationActivity
import com.brivivan.shenhuo.view.dialog.BaseDialogFragment
import com.brivivan.shenhuo.view.dialog.PayWayDialog
import com.brivivan.shenhuo.viewmode.AccountShenLifeViewModel
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.unionpay.UPPayAssistEx

import java.text.DecimalFormat

import unnamed.ActivityHelper
import unnamed.getMkvStrValue
import unnamed.showToast

class RechargeActivity : BaseVmActivity<AccountShenLifeViewModel>() {
    override fun viewModelClass(): Class<AccountShenLifeViewModel> =
        AccountShenLifeViewModel::class.java

    override fun layoutRes(): Int {
        return R.layout.activity_recharge
    }

    /**
     * Amount text saved by sandRecharge when the order is posted; the result handlers later
     * forward it to the result screen, so it reflects the last submitted order rather than the
     * current field contents.
     */
    private var amountRecharge = ""

    /**
     * Selected channel key, changed by the row listeners and the pay-way dialog; the submit
     * handler maps it to a pay_way code and cashierPayInfo reads it again to pick which client to
     * launch.
     */
    private var RECHARGE_TYPE = "SAND_BAO"

    /**
     * Pattern with two fixed decimals; the text watcher formats with it only so that parsing the
     * text as a Double fails on input that is not a number.
     */
    private val df = DecimalFormat("#0.00")


    override fun initImmersionBar() {
        super.initImmersionBar()
        val bartView = ImmersionBar.with(this, false)
        bartView.titleBar(this.findViewById(R.id.title_activity))
        bartView.statusBarColor(R.color.top_color)
        bartView.statusBarDarkFont(true, 0.2f) //状态栏字体为深色
        showStatusBar()
        bartView.init()
    }



    override fun initView() {
        super.initView()

        showTitle("充值")

        // The three channel rows act as a single choice: each sets RECHARGE_TYPE and lets
        // setSelectStates move the selected icon to its own image.
        findViewById<RelativeLayout>(R.id.recharge_sand_rl).setOnClickListener {
            RECHARGE_TYPE = "SAND_BAO"
            setSelectStates(findViewById(R.id.recharge_sand_img))
        }

        findViewById<RelativeLayout>(R.id.recharge_wechat_rl).setOnClickListener {
            RECHARGE_TYPE = "WE_CHAT_PAY"
            setSelectStates(findViewById(R.id.recharge_wechat_img))
        }

        findViewById<RelativeLayout>(R.id.recharge_yun_rl).setOnClickListener {
            RECHARGE_TYPE = "YUN_UNION"
            setSelectStates(findViewById(R.id.recharge_yun_img))
        }

        findViewById<RelativeLayout>(R.id.recharge_sandbao_rl).setOnClickListener {
        }

        findViewById<TextView>(R.id.recharge_tv).setOnClickListener {
            // Checks run in order: canClickable first, then checkForRecharge, which returns true
            // when it has already shown a blocking dialog.
            if (!canClickable())return@setOnClickListener
            if (checkForRecharge())return@setOnClickListener
            val amount = findViewById<EditText>(R.id.recharge_money_et).text.toString()
            if (amount.toDouble() > 1000) {
                showToast("单笔不超过1000元")
                return@setOnClickListener
            }
            // Each channel key becomes the pay_way code sent to the server: SAND_BAO is 1,
            // WE_CHAT_PAY is 2, ALI_PAY is 3 and YUN_UNION is 5.
            when (RECHARGE_TYPE) {
                "SAND_BAO" -> {
                    sandRecharge("1")
                }
                "YUN_UNION" -> {
                    sandRecharge("5")
                }
                "ALI_PAY" -> { //支付宝支付
                    sandRecharge("3")
                }
                "WE_CHAT_PAY" -> { //微信支付
                    sandRecharge("2")
                }
            }
        }

        findViewById<TextView>(R.id.bind_card_recharge_tv).setOnClickListener {
            ActivityHelper.startActivityThree(
                BindCardRechargeActivity::class.java,
                supportFragmentManager
            )
        }

        // Cleans up the amount field as the user types. Calling setText inside onTextChanged runs
        // this watcher again on the shortened text, so every rule below is re-checked after each
        // edit.
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val temp = s.toString()
                // If the text cannot be parsed as a number, the last character typed is dropped;
                // for example, 1.2. becomes 1.2 and the cursor moves to the end.
                try {
                    if (!TextUtils.isEmpty(temp)) {
                        val format = df.format(temp.toDouble())
                    }
                } catch (e: NumberFormatException) {
                    findViewById<EditText>(R.id.recharge_money_et).setText(
                        temp.substring(
                            0,
                            temp.length - 1
                        )
                    )
                    findViewById<EditText>(R.id.recharge_money_et).setSelection(
                        findViewById<EditText>(
                            R.id.recharge_money_et
                        ).length()
                    )
                }

                //判断是否包含小数点
                if (s.toString().contains(".")) {
                    // The integer part is capped at four digits while the decimals are kept. For
                    // example, 12345.6 has its dot at index 5, which is greater than 4, so a is
                    // 1234, b is .6 and the field becomes 1234.6 with the cursor after the 4.
                    if (s.toString().indexOf(".") > 4) {
                        val a = s.toString().subSequence(0, 4).toString()
                        val b = s.toString().substring(s.toString().indexOf("."))
                        findViewById<EditText>(R.id.recharge_money_et).setText(a + b)
                        findViewById<EditText>(R.id.recharge_money_et).setSelection(4)
                    }
                } else { //限制最大长度
                    // With no dot, the text is simply cut to four characters: 12345 becomes 1234.
                    if (s.toString().length > 4) {
                        findViewById<EditText>(R.id.recharge_money_et).setText(
                            s.toString().subSequence(0, 4)
                        )
                        findViewById<EditText>(R.id.recharge_money_et).setSelection(4)
                    }
                }

                // A leading zero may only be followed by a dot. For 05, the second character is 5,
                // so the text becomes 0; for 0.5, it is left unchanged.
                if (s.toString().startsWith("0")) {
                    if (s.toString().trim { it <= ' ' }.length > 1) {
                        if (s.toString().substring(1, 2) != ".") {
                            findViewById<EditText>(R.id.recharge_money_et).setText(
                                s!!.subSequence(
                                    0,
                                    1
                                )
                            )
                            findViewById<EditText>(R.id.recharge_money_et).setSelection(1)
                        }
                    }
                }

                // A bare leading dot is replaced with 0. and the cursor is placed after it, so .5
                // cannot be entered directly.
                if (s.toString().startsWith(".")) {
                    findViewById<EditText>(R.id.recharge_money_et).setText("0.")
                    findViewById<EditText>(R.id.recharge_money_et).setSelection(2)
                }

                if (s.toString().contains(".")) {
                    // Counts the digits after the dot and keeps at most two. For 12.345, the
                    // length is 6 and the dot index is 2, so 6 - 1 - 2 = 3 > 2 and the text is cut
                    // to index 2 + 3, giving 12.34.
                    if (s!!.length - 1 - s.toString().indexOf(".") > 2) {
                        val editable = s.toString().subSequence(
                            0,
                            s.toString().indexOf(".") + 2 + 1
                        )
                        findViewById<EditText>(R.id.recharge_money_et).setText(editable)
                        findViewById<EditText>(R.id.recharge_money_et).setSelection(editable.length)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.recharge_tv).isEnabled =
                    findViewById<EditText>(R.id.recharge_money_et).text.length > 0
            }
        }
        findViewById<EditText>(R.id.recharge_money_et).addTextChangedListener(textWatcher)
    }

    override fun observe() {
        super.observe()
        mViewModel.run {
            // The submitting flag drives the progress dialog; every payment callback sets it back
            // to false to dismiss the dialog.
            submitting.observe(this@RechargeActivity) {
                if (it) {
                    showProgressDialog(R.string.submitting)
                } else {
                    dismissProgressDialog()
                }
            }
            accountRechargeResult.observe(this@RechargeActivity) {
                it.run {
                    // A pay_config starts the cashier flow. Without one, the server's
                    // message_info, if present, is shown in a one-button dialog and no payment is
                    // launched.
                    if (pay_config != null) {
                        cashierPayInfo(
                            Gson().toJson(pay_config)
                        )
                    } else
                        message_info?.let { message ->
                            showConfirmDialog(
                                title = "提示", msg = message,
                                cancel = "", sure = "确定",
                                onCancel = {}, onConfirm = {}
                            )
                        }


                }
            }
            // Answers the request from postGetUserInfo in onResume. Saving the profile refreshes
            // the stored flags that checkForRecharge reads, and closes the progress dialog opened
            // by that request.
            userInfoResult.observe(this@RechargeActivity) {
                UserInfoStore.saveUserInfoMkv(it)
                dismissProgressDialog()
            }
        }
        // WeChat results arrive as an event rather than a callback. 0000 is treated as success and
        // 9999 as failure; any other value only clears the submitting flag.
        LiveEventBus.get("wx_pay_recharge_result", String::class.java).observe(this) {
            mViewModel.submitting.value = false
            when (it) {
                "0000" -> {
                    ActivityHelper.run {
                        startActivity(
                            RechargeResultActivity::class.java, mapOf(
                                Pair("recharge_amount", amountRecharge),
                                Pair("recharge_type", RECHARGE_TYPE)
                            )
                        )
                        finish(RechargeActivity::class.java)
                        LiveEventBus.get("update_user_info", Boolean::class.javaObjectType).post(true)
                    }
                }
                "9999" -> {
                    showConfirmDialog("充值失败", "确定")
                }
            }
        }
    }

    //银联支付结果回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) return
        // Only an OK result with request code 10 or 100 and non-null data is passed on; other
        // results are ignored without any dialog.
        if (resultCode == RESULT_OK && (requestCode == 10 || requestCode == 100)) {
            handleUnionPayResult(data)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The payment app can return here with a URI. A payCode of 2 counts as success; any other
        // payCode, or a missing URI, shows the failure dialog. submitting is cleared first in
        // every case.
        val data = intent?.data
        mViewModel.submitting.value = false
        data?.let { uri ->
            when (uri.getQueryParameter("payCode")) {
                "2" -> {
                    ActivityHelper.run {
                        startActivity(
                            RechargeResultActivity::class.java, mapOf(
                                Pair("recharge_amount", amountRecharge),
                                Pair("recharge_type", RECHARGE_TYPE)
                            )
                        )
                        finish(RechargeActivity::class.java)
                        LiveEventBus.get("update_user_info", Boolean::class.javaObjectType).post(true)
                    }
                }
                else -> {
                    showConfirmDialog("充值失败", "确定")
                }
            }
        } ?: let {
            showConfirmDialog("充值失败", "确定")
        }

        //直接通过 URI 中的参数判断支付结果
    }

    override fun onResume() {
        super.onResume()
        // Reloads the user profile each time the screen returns to the foreground, for example
        // after coming back from setting a password or completing identity checks.
        postGetUserInfo()
    }

    /**
     * Returns true when recharge must be blocked and a dialog has been shown; only the first
     * failing check is reported. The checks are: the pay-password flag is 0, then no stored card
     * number, then the compliance flag is 2. Each dialog's confirm button opens the screen where
     * that item can be completed.
     */
    private fun checkForRecharge(): Boolean {
        if (getMkvStrValue("USER_SHEN_HUO_SET_PAY_PWD") == "0") {
            showConfirmDialog("提示", "请先设置支付密码", "取消", "去设置",
                onCancel = {},
                onConfirm = {
                    ActivityHelper.startActivity(
                        SettingLoginPasswordActivity::class.java,
                        mapOf("uiOfSetPwdType" to 1)
                    )
                }
            )
            return true
        }
        if (getMkvStrValue("USER_CARD_NO").isEmpty()) {
            showConfirmDialog(
                "提示",
                "在线充值等同于购买申活卡，需要您先完成实名认证",
                "取消",
                "确定",
                onConfirm = {
                    ActivityHelper.startActivity(MyInformationActivity::class.java)
                })
            return true
        }
        if (getMkvStrValue("USER_IDENTITY_COMPLIANCE") == "2") {
            showConfirmDialog(
                "提示", "请先完成个\u2f08\u2f9d份合规校验", "取消", "确定",
                onConfirm = {
                    ActivityHelper.startActivity(AuthoPromptSandActivity::class.java)
                }
            )
            return true
        }
        return false
    }

    /**
     * Sends an empty parameter map; the progress dialog opened here is closed when userInfoResult
     * is delivered.
     */
    private fun postGetUserInfo() {
        showProgressDialog(R.string.submitting)
        val params = ArrayMap<String, String?>()
        mViewModel.postGetUserInfo(params)
    }

    private fun sandRecharge(payWay: String) {
        val amount = findViewById<EditText>(R.id.recharge_money_et).text.toString()
        // Stored before the request so the later result handlers report the amount of this order.
        amountRecharge = amount
        val params = ArrayMap<String, String?>()
        params["token"] = getMkvStrValue("ACCESS_TOKEN")
        params["pay_way"] = payWay
        params["amount"] = amount
        params["remark"] = ""
        mViewModel.postAccountRecharge(params)
    }

    /**
     * Reads pay_result from the returned extras: success goes to the result screen, fail and
     * cancel show their own dialogs, and other values do nothing. Missing extras show a toast
     * instead.
     */
    private fun handleUnionPayResult(data: Intent) {
        val extras: Bundle? = data.extras
        extras?.let {
            when (it.getString("pay_result")) {
                "success" -> {
                    ActivityHelper.run {
                        startActivity(
                            RechargeResultActivity::class.java, mapOf(
                                Pair("recharge_amount", amountRecharge),
                                Pair("recharge_type", RECHARGE_TYPE)
                            )
                        )
                        finish(RechargeActivity::class.java)
                        LiveEventBus.get("update_user_info", Boolean::class.javaObjectType).post(true)
                    }
                }
                "fail" -> {
                    showConfirmDialog("支付失败", "确定")
                }
                "cancel" -> {
                    showConfirmDialog("用户取消支付", "确定")
                }
            }
        } ?: run {
            showToast("充值异常")
        }
    }


    /**
     * Resets all three row icons to the unselected image before marking the chosen one, so exactly
     * one row appears selected.
     */
    private fun setSelectStates(imgView: ImageView) {
        findViewById<ImageView>(R.id.recharge_sand_img).setImageResource(R.mipmap.icon_select)
        findViewById<ImageView>(R.id.recharge_wechat_img).setImageResource(R.mipmap.icon_select)
        findViewById<ImageView>(R.id.recharge_yun_img).setImageResource(R.mipmap.icon_select)
        imgView.run {
            setImageResource(R.mipmap.icon_selected)
        }
    }

    /**
     * Shows the pay-way dialog and maps its codes 0 to 3 onto SAND_BAO, YUN_UNION, WE_CHAT_PAY and
     * ALI_PAY. Besides setting RECHARGE_TYPE, it updates the summary label and icon.
     */
    private fun showSelectRechargeType() {
        (BaseDialogFragment.newInstance(
            PayWayDialog::class.java,
            bundleOf(
                "dialog_back" to true,
                "dialog_cancelable_touch_out_side" to false
            )
        ) as PayWayDialog?)?.apply {
            this.show(supportFragmentManager, RechargeActivity::class.simpleName)
            this.setOnClickPayWayListener(object : PayWayDialog.IOnClickInterface {
                override fun onClick(code: Int) {
                    when (code) {
                        0 -> {
                            RECHARGE_TYPE = "SAND_BAO"
                            findViewById<TextView>(R.id.rechare_type_tv).text = "杉德宝"
                            findViewById<ImageView>(R.id.recharge_type_img).setImageResource(
                                R.mipmap.icon_sand_header
                            )
                        }
                        1 -> {
                            RECHARGE_TYPE = "YUN_UNION"
                            findViewById<TextView>(R.id.rechare_type_tv).text = "云闪付"
                            findViewById<ImageView>(R.id.recharge_type_img).setImageResource(
                                R.mipmap.icon_union_header
                            )
                        }
                        2 -> {
                            RECHARGE_TYPE = "WE_CHAT_PAY"
                            findViewById<TextView>(R.id.rechare_type_tv).text = "微信支付"
                            findViewById<ImageView>(R.id.recharge_type_img).setImageResource(
                                R.mipmap.icon_wechat_header
                            )
                        }
                        3 -> {
                            RECHARGE_TYPE = "ALI_PAY"
                            findViewById<TextView>(R.id.rechare_type_tv).text = "支付宝"
                            findViewById<ImageView>(R.id.recharge_type_img).setImageResource(
                                R.mipmap.icon_ali_header
                            )
                        }
                    }
                }
            })
        }
    }

    /**
     * Passes the order JSON to the cashier library. On error, it clears submitting and shows the
     * error text. On success, it launches the client that matches RECHARGE_TYPE; a type without a
     * branch here launches nothing. submitting is cleared after dispatch, before the payment
     * itself has finished.
     */
    fun cashierPayInfo(orderJson: String) {
        PayUtil.CashierPaySingle(
            this@RechargeActivity, //当前activity
            orderJson,
            object : OnPayResultListener {
                override fun onError(errStr: String?) {
                    mViewModel.submitting.value = false
                    showToast(errStr.toString())
                    Timber.e("错误信息  $errStr")
                }

                override fun onSuccess(orderInfo: OrderInfo?) {
                    when (RECHARGE_TYPE) {
                        "SAND_BAO" -> {
                            // SandPay is started only if its app is installed; otherwise a notice
                            // is shown and no order token is used.
                            if (TouchFocusUtil.isAppInstalled(this@RechargeActivity, "com.brivivan.sandbao")) {
                                startSandPay(
                                    this@RechargeActivity,
                                    orderInfo?.sandTn
                                )
                            } else showMessageConfirmDialog("提示", "请先安装杉德宝")
                        }
                        "YUN_UNION" -> {
                            // A null OrderInfo is skipped without any message, both for UnionPay
                            // here and for WeChat below.
                            orderInfo?.let {
                                startUnionPay(
                                    this@RechargeActivity,
                                    it.tradeNo
                                )
                            }
                        }
                        "WE_CHAT_PAY" -> { //微信支付
                            orderInfo?.let {
                                startWxpay(
                                    this@RechargeActivity,
                                    it
                                )
                            }
                        }
                    }
                    mViewModel.submitting.value = false
                }
            })
    }

    fun startSandPay(context: Context?, sandTn: String?) {
        SandPayClient(context).startPay(sandTn, object : SpsReturnListener {
            // Handles the SandPay response code, compared without regard to case: 0000 is success,
            // 0001 is user cancellation and 0002 means the payment cannot proceed. Other codes
            // show nothing, a null code shows the failure dialog, and submitting is cleared in
            // every case.
            override fun spsReturn(tn: String?, respCode: String?) {
                Timber.e("spsReturn  spsReturn ${tn},${respCode}")
                respCode?.let {
                    when {
                        respCode.equals("0000", ignoreCase = true) -> {
                            ActivityHelper.run {
                                startActivity(
                                    RechargeResultActivity::class.java, mapOf(
                                        Pair("recharge_amount", amountRecharge),
                                        Pair("recharge_type", RECHARGE_TYPE)
                                    )
                                )
                                finish(RechargeActivity::class.java)
                                LiveEventBus.get("update_user_info", Boolean::class.javaObjectType).post(true)
                            }
                        }
                        respCode.equals("0001", ignoreCase = true) -> {
                            //用户取消支付
                            showConfirmDialog("用户取消支付", "确定")
                        }
                        respCode.equals("0002", ignoreCase = true) -> {
                            //支付流程无法进行
                            showConfirmDialog("支付流程无法进行", "确定")
                        }
                    }
                } ?: let {
                    showConfirmDialog("充值失败", "确定")
                }
                 mViewModel.submitting.value = false
            }
        })
    }

    fun startUnionPay(context: Context?, tradeNo: String) {
        // Hands only the trade number to the UnionPay SDK; its result comes back through
        // onActivityResult.
        UPPayAssistEx.startPay(context, null, null, tradeNo, "00")
    }

    /**
     * Registers the app id from the order with the WeChat API, then opens the mini program the
     * order names. The payment result is not returned here but through the wx_pay_recharge_result
     * event observed in observe.
     */
    fun startWxpay(context: Context?, orderInfo: OrderInfo) {
        val appId = orderInfo.wxAppId
        val api = WXAPIFactory.createWXAPI(context, appId)
        api.registerApp(appId)
        val launchMiniProgram = WXLaunchMiniProgram.Req()
        launchMiniProgram.userName = orderInfo.getGhOriId()
        // The token is appended directly after pathUrl, so pathUrl must already end with whatever
        // separator comes before token_id.
        launchMiniProgram.path = orderInfo.getPathUrl() + "token_id=" + orderInfo.tokenId
        // miniProgramType arrives as a string and must parse as an integer, or toInt throws before
        // the request is sent.
        launchMiniProgram.miniprogramType = orderInfo.miniProgramType.toInt()
        api.sendReq(launchMiniProgram)
    }
}
