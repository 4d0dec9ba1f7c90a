/*
 * Runs checkout for several order kinds, chosen by the payScene extra: initData fills the order
 * fields and summary views, and the user picks a method that is kept in PAY_TYPE. Confirm maps
 * PAY_TYPE to a pay_way code and paySceneStr to one of four request builders, and
 * VenueBookingViewModel sends the request. Each result LiveData finishes a balance payment
 * straight on OrderPayResultActivity, or hands pay_config JSON to cashierPayInfo, which launches
 * the Sand app, UnionPay or a WeChat mini program. Their outcomes come back through
 * SpsReturnListener, onActivityResult, onNewIntent or a bus event and are routed by scene again.
 * The H5 scenes share the calling page's AgentWeb through the companion field and report results
 * to it by JS call or URL load.
 */
package com.brivivan.shenhuo.ui.venue

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.gyf.immersionbar.ktx.showStatusBar
import com.just.agentweb.AgentWeb
import com.pay.paytypelibrary.base.OnPayResultListener
import com.pay.paytypelibrary.base.OrderInfo
import com.pay.paytypelibrary.base.PayUtil
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.H5PayBean
import com.brivivan.shenhuo.model.bean.H5PayResultBean
import com.brivivan.shenhuo.model.bean.UserInfoBean
import com.brivivan.shenhuo.model.store.UserInfoStore
import com.brivivan.shenhuo.ui.account.RechargeActivity
import com.brivivan.shenhuo.ui.membership.MemberShipActivity
import com.brivivan.shenhuo.ui.my.ForgetLoginPwdActivity
import com.brivivan.shenhuo.view.dialog.BaseDialogFragment
import com.brivivan.shenhuo.view.dialog.PayPwdDialog
import com.brivivan.shenhuo.view.dialog.PaymentDialog
import com.brivivan.shenhuo.viewmode.VenueBookingViewModel
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.unionpay.UPPayAssistEx
import core.view.touch.focus.TouchFocusUtil
import lib.sandpay.sps.core.SandPayClient
import lib.sandpay.sps.core.SpsReturnListener
import com.gyf.immersionbar.ImmersionBar
import timber.log.Timber
import unnamed.ActivityHelper
import unnamed.Bus
import unnamed.getMkvStrValue
import unnamed.showToast

class OrderPayActivity : BaseVmActivity<VenueBookingViewModel>() {
    /**
     * Filled by the userInfoResult observer after the request in initView; until then shenhuopay
     * treats the balance as 0.0.
     */
    var userInfoBean: UserInfoBean? = null
    /**
     * Only scenes 3 and 5 set this, but every success path passes it to OrderPayResultActivity,
     * with "" when null.
     */
    var tradeId: String? = null
    /**
     * Kept as text; shenhuopay parses it to Double for the balance check, and createPayOrder sends
     * it as both order_amount and pay_amount.
     */
    var payAmount: String? = null
    /**
     * Read from the channelId extra, which goPage defaults to "1"; only createPayOrder sends it.
     */
    var channelId: String? = null
    /**
     * Order id for scenes 4 and 6; membershipPay sends it and payMemberOrderResult shows it on the
     * result page.
     */
    private var membership_trade_id: String? = ""
    /**
     * Holds one of SHEN_HUO_PAY, SAND_BAO, WE_CHAT_PAY, YUN_UNION or ALI_PAY. It is read at
     * confirm time and read again in every observer and cashier callback, so the value current
     * when a result arrives decides how that result is handled.
     */
    private var PAY_TYPE = "SHEN_HUO_PAY"  //默认申活账户
    /**
     * The "1" default is replaced by the intent value in initData; if the extra is missing this
     * becomes null and no scene branch anywhere matches.
     */
    private var paySceneStr: String? = "1" // 支付场景

    /**
     * Copied from the companion agentWeb only in scenes 1, 2 and 7; in other scenes it stays null,
     * so every ?. call on it does nothing.
     */
    private var mAgentWeb: AgentWeb? = null // H5 页面的 AgentWeb
    private var h5PayBean: H5PayBean? = null // H5 支付信息

    /**
     * Stored before any branching in lifeSandOrderPayResult, so that handleSandLifePaySuccess can
     * later load its redirect_url after an external app reports success.
     */
    private var h5payResultBean: H5PayResultBean? = null // H5 支付结果

    override fun viewModelClass(): Class<VenueBookingViewModel> {
        return VenueBookingViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.activity_order_pay
    }

    /**
     * Each scene reads different extras, so only the fields of the chosen branch are set; an
     * unknown scene leaves all fields null and the four text views as the layout defines them.
     */
    override fun initData() {
        super.initData()
        paySceneStr = intent.getStringExtra("payScene")
        when (paySceneStr) {
            "1", "2" -> {
                // The "h5payBean" key matches the extra written by goPageForJiuZhang and
                // goPageForSmartSports.
                h5PayBean = intent.getParcelableExtra("h5payBean")
                // The AgentWeb cannot travel in the intent, so it is read from the companion field
                // that the goPage helper set just before starting this activity.
                mAgentWeb = agentWeb
                payAmount = h5PayBean?.payMoney
                findViewById<TextView>(R.id.tv_money_pay).text =
                    "¥" + h5PayBean?.payMoney
                findViewById<TextView>(R.id.tv_order_no).text = h5PayBean?.orderId // 订单号
                findViewById<TextView>(R.id.tv_money_order).text = h5PayBean?.payMoney // 金额
                findViewById<TextView>(R.id.tv_order_name).text =
                    if ( h5PayBean?.type == "3" ) "文旅申活" else "生活杉德"
            }

            "7" -> { //体育赛事
                h5PayBean = intent.getParcelableExtra("h5payBean")
                mAgentWeb = agentWeb
                payAmount = h5PayBean?.payMoney

                findViewById<TextView>(R.id.tv_money_pay).text =
                    "¥" + h5PayBean?.payMoney
                findViewById<TextView>(R.id.tv_order_no).text = h5PayBean?.orderId // 订单号
                findViewById<TextView>(R.id.tv_money_order).text = h5PayBean?.payMoney // 金额
                findViewById<TextView>(R.id.tv_order_name).text = "体育赛事"
            }

            "3", "5" -> { //体育健身
                // Keys match the ones written by the companion goPage.
                tradeId = intent.getStringExtra("tradeId")
                payAmount = intent.getStringExtra("payAmount")
                channelId = intent.getStringExtra("channelId")

                findViewById<TextView>(R.id.tv_money_pay).text = "¥" + payAmount
                findViewById<TextView>(R.id.tv_order_no).text = tradeId // 订单号
                findViewById<TextView>(R.id.tv_money_order).text = payAmount // 金额
                findViewById<TextView>(R.id.tv_order_name).text = "体育健身"
            }

            "4" -> { // 会员权益
                // Written by goPageForMembershipBuy; this scene never sets tradeId.
                membership_trade_id = intent.getStringExtra("membership_trade_id")
                payAmount = intent.getStringExtra("payAmount")
                findViewById<TextView>(R.id.tv_money_pay).text = "¥" + payAmount
                findViewById<TextView>(R.id.tv_order_no).text = membership_trade_id // 订单号
                findViewById<TextView>(R.id.tv_money_order).text = payAmount // 金额
                findViewById<TextView>(R.id.tv_order_name).text = "会员权益"
            }

            "6" -> { // 权益包
                membership_trade_id = intent.getStringExtra("membership_trade_id")
                val orderName = intent.getStringExtra("orderName")
                val equityMoney = intent.getStringExtra("equityMoney")
                // The package price is also stored in payAmount, so the balance check in
                // shenhuopay compares against it in this scene too.
                payAmount = equityMoney

                findViewById<TextView>(R.id.tv_order_name).text = orderName

                findViewById<TextView>(R.id.tv_money_pay).text = "¥" + equityMoney
                findViewById<TextView>(R.id.tv_money_order).text = equityMoney
                findViewById<TextView>(R.id.tv_order_no).text = membership_trade_id
            }
        }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        val immersionBar =
            ImmersionBar.with(this, false)
        // titleBar pads the title view below the status bar; the white bar gets dark icons.
        immersionBar.titleBar(findViewById<View>(R.id.title_activity))
        immersionBar.statusBarColor(R.color.white)
        immersionBar.statusBarDarkFont(true, 0.2f)
        showStatusBar()
        immersionBar.init()
    }

    override fun initView() {
        super.initView()
        showTitle("申活支付")

        findViewById<Toolbar>(R.id.tool_bar).setNavigationOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Routes through onBackPressed so the toolbar arrow runs the same finish step as
                // the system back key.
                onBackPressed()
            }
        })

        //申活账户余额
        val shenHuoAccountMoney = findViewById<TextView>(R.id.shenhuo_account_money_tv)
        // Shows the balance string stored under USER_SHEN_HUO_ACCOUNT_BALANCE, not the figure
        // fetched just below; shenhuopay checks against the fetched one.
        shenHuoAccountMoney.text = "申活账户（¥" + getMkvStrValue("USER_SHEN_HUO_ACCOUNT_BALANCE") + "）"

        //获取用户信息
        val map = ArrayMap<String, String?>()
        // Sent with an empty map; the answer arrives in the userInfoResult observer and fills
        // userInfoBean.
        mViewModel.postGetUserInfo(map)

        //选择支付方式 申活账户
        val shenhuoAccountRl = findViewById<RelativeLayout>(R.id.shenhuo_pay_account_rl)
        // Each of the four rows sets PAY_TYPE and moves the check mark through setSelectState.
        // ALI_PAY can only be chosen from the dialog in showSelectPayType.
        shenhuoAccountRl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PAY_TYPE = "SHEN_HUO_PAY"
                val shenhuoAccountTv = findViewById<ImageView>(R.id.shenhuo_pay_account_img)
                setSelectState(shenhuoAccountTv)
            }
        })

        //选择支付方式 杉德
        val shenhuoPaySandRl = findViewById<RelativeLayout>(R.id.shenhuo_pay_sand_rl)
        shenhuoPaySandRl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PAY_TYPE = "SAND_BAO"
                val shenhuoPaySandTv = findViewById<ImageView>(R.id.shenhuo_pay_sand_img)
                setSelectState(shenhuoPaySandTv)
            }
        })

        //选择支付方式 微信
        val shenhuoPayWechatRl = findViewById<RelativeLayout>(R.id.shenhuo_pay_wechat_rl)
        shenhuoPayWechatRl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PAY_TYPE = "WE_CHAT_PAY"
                val shenhuoPayWechatTv = findViewById<ImageView>(R.id.shenhuo_pay_wechat_img)
                setSelectState(shenhuoPayWechatTv)
            }
        })

        //选择支付方式 云闪付
        val shenhuoPayYunRl = findViewById<RelativeLayout>(R.id.shenhuo_pay__yun_rl)
        shenhuoPayYunRl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PAY_TYPE = "YUN_UNION"
                val shenhuoPayYunTv = findViewById<ImageView>(R.id.shenhuo_pay_yun_img)
                setSelectState(shenhuoPayYunTv)
            }
        })

        //确认支付
        val confirmSubmitBtn = findViewById<TextView>(R.id.tv_confirm_submit)
        confirmSubmitBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Returns without paying when canClickable is false.
                if (!canClickable()) return
                // pay_way: 杉德1 微信2 支付宝3 申活4 云闪付5
                when (PAY_TYPE) {
                    "SAND_BAO" -> { // 杉德
                        // PAY_TYPE picks the pay_way code and paySceneStr picks the request. For
                        // example, WE_CHAT_PAY in scene 7 calls smartSportsPay("2", "").
                        // Non-balance methods send an empty password, which the builders leave out
                        // anyway because they only add it for pay_way "4".
                        when (paySceneStr) {
                            "1", "2" -> sandLifePay("1", "")
                            "3", "5" -> createPayOrder("1", "")
                            "4", "6" -> membershipPay("1", "") // 会员权益 权益包
                            "7" -> smartSportsPay("1", "") // 体育赛事
                        }
                    }

                    "YUN_UNION" -> { // 云闪付
                        when (paySceneStr) {
                            "1", "2" -> sandLifePay("5", "")
                            "3", "5" -> createPayOrder("5", "")
                            "4", "6" -> membershipPay("5", "")
                            "7" -> smartSportsPay("5", "")
                        }
                    }

                    "ALI_PAY" -> { // 支付宝
                        when (paySceneStr) {
                            "1", "2" -> sandLifePay("3", "")
                            "3", "5" -> createPayOrder("3", "")
                            "4", "6" -> membershipPay("3", "")
                            "7" -> smartSportsPay("3", "")
                        }
                    }

                    "WE_CHAT_PAY" -> { // 微信
                        when (paySceneStr) {
                            "1", "2" -> sandLifePay("2", "")
                            "3", "5" -> createPayOrder("2", "")
                            "4", "6" -> membershipPay("2", "")
                            "7" -> smartSportsPay("2", "")
                        }
                    }

                    "SHEN_HUO_PAY" -> { // 申活余额
                        // A balance payment first checks funds and asks for the password;
                        // shenhuopay then calls the builders with pay_way "4".
                        shenhuopay()
                    }
                }
            }
        })

        //选择支付方式
        val shPayRl = findViewById<RelativeLayout>(R.id.sh_pay_rl)
        // A second way to choose the method, through the PaymentDialog, in addition to the four
        // rows above.
        shPayRl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showSelectPayType()
            }
        })
    }

    //选择支付方式
    private fun showSelectPayType() {
        val bundle = Bundle().apply {
            putBoolean("dialog_back", true)
            putBoolean("dialog_cancelable_touch_out_side", false)
            // Passes the current PAY_TYPE to the dialog under "pay_way".
            putString("pay_way", PAY_TYPE)
        }

        // If newInstance returns null, the ?. chain skips both show and the listener, and nothing
        // appears.
        BaseDialogFragment.newInstance(
            PaymentDialog::class.java,
            bundle
        )?.apply {
            show(supportFragmentManager, RechargeActivity::class.simpleName)
        }?.setOnClickPayWayListener(object : PaymentDialog.IOnClickInterface {
            override fun onClick(code: Int) {
                // Dialog codes differ from the pay_way codes sent to the server. Dialog 1 selects
                // YUN_UNION, which is sent as "5", and dialog 0 selects SAND_BAO, sent as "1".
                // Choices made here update the tv_money_account text but not the row check icons.
                when (code) {
                    4 -> {
                        //选择支付宝
                        PAY_TYPE = "ALI_PAY"
                        val moneyAccount = findViewById<TextView>(R.id.tv_money_account)
                        moneyAccount.text = "支付宝"
                    }
                    2 -> {
                        //选择微信
                        PAY_TYPE = "WE_CHAT_PAY"
                        val moneyAccount = findViewById<TextView>(R.id.tv_money_account)
                        moneyAccount.text = "微信"
                    }
                    1 -> {
                        //选择云闪付
                        PAY_TYPE = "YUN_UNION"
                        val moneyAccount = findViewById<TextView>(R.id.tv_money_account)
                        moneyAccount.text = "云闪付"
                    }
                    3 -> {
                        //选择申活支付
                        PAY_TYPE = "SHEN_HUO_PAY"
                        val moneyAccount = findViewById<TextView>(R.id.tv_money_account)
                        val shenhuoGetMkvStrValue =
                            getMkvStrValue("USER_SHEN_HUO_ACCOUNT_BALANCE")
                        // Re-reads the stored balance string each time this option is picked.
                        moneyAccount.text = "申活账户（¥" + shenhuoGetMkvStrValue + "）"
                    }
                    0 -> {
                        //选择杉德宝
                        PAY_TYPE = "SAND_BAO"
                        val moneyAccount = findViewById<TextView>(R.id.tv_money_account)
                        moneyAccount.text = "杉德宝"
                    }
                }
            }
        })
    }

    //申活支付
    private fun shenhuopay() {
        //判断账户余额是否足够
        val balanceStr = if (userInfoBean?.sh_account?.balance == null) {
            "0.0"
        } else {
            userInfoBean?.sh_account?.balance
        }
        // Any null along userInfoBean → sh_account → balance turns into "0.0", so the check fails
        // whenever the user info has not arrived.
        val balance = balanceStr?.toDouble()
        // A null payAmount counts as 0.0. For example, balance "50.0" against payAmount "68.00"
        // shows the toast and stops before the password dialog.
        if (balance!! < (payAmount ?: "0.0").toDouble()) {
            showToast("申活账户余额不足")
            return
        }
        // 弹窗 密码
        val bundle = Bundle().apply {
            putBoolean("dialog_back", true)
            putBoolean("dialog_cancelable_touch_out_side", false)
        }

        // typeCode 0 opens password reset with forgetType 1 and leaves the dialog open. typeCode 1
        // closes it and sends strResult as pay_pwd with pay_way "4" to the builder for the current
        // scene.
        BaseDialogFragment.newInstance(PayPwdDialog::class.java, bundle)?.apply {
            show(supportFragmentManager, MemberShipActivity::class.simpleName)
            setOnClickListener(object : PayPwdDialog.IPayPwdClickReturn {
                override fun onClick(typeCode: Int, strResult: String) {
                    if (typeCode == 0) {
                        // 忘记密码
                        ActivityHelper.startActivity(
                            ForgetLoginPwdActivity::class.java, mapOf("forgetType" to 1)
                        )
                    } else if (typeCode == 1) {
                        dismiss()
                        // 确认支付
                        when (paySceneStr) {
                            "1", "2" -> sandLifePay("4", strResult)
                            "3", "5" -> createPayOrder("4", strResult)
                            "4", "6" -> membershipPay("4", strResult) // 会员权益 权益包
                            "7" -> smartSportsPay("4", strResult) // 体育赛事
                        }
                    }
                }
            })
        }
    }

    /**
     * Clears all four row icons, then checks the given one, so exactly one row shows as selected.
     */
    private fun setSelectState(imageView: ImageView) {
        findViewById<ImageView>(R.id.shenhuo_pay_account_img).setImageResource(R.drawable.uncheck)
        findViewById<ImageView>(R.id.shenhuo_pay_sand_img).setImageResource(R.drawable.uncheck)
        findViewById<ImageView>(R.id.shenhuo_pay_wechat_img).setImageResource(R.drawable.uncheck)
        findViewById<ImageView>(R.id.shenhuo_pay_yun_img).setImageResource(R.drawable.uncheck)

        imageView.setImageResource(R.drawable.check)
    }

    // 体育订场支付
    private fun createPayOrder(pay_way: String, pay_pwd: String) {
        // Silently does nothing when the trade id or amount is null or empty.
        if (tradeId.isNullOrEmpty() || payAmount.isNullOrEmpty()) return

        val map = ArrayMap<String, String?>()
        map["trade_id"] = tradeId
        map["pay_way"] = pay_way
        // The password key is only present for balance payments (pay_way "4").
        if (pay_way == "4") map["pay_pwd"] = pay_pwd

        map["order_amount"] = payAmount
        map["channel_id"] = channelId

        map["pay_amount"] = payAmount
        map["remark"] = ""
        mViewModel.venueOrderPay(map)
    }

    // 生活申活和生活杉德支付
    private fun sandLifePay(pay_way: String, pay_pwd: String) {
        val map = ArrayMap<String, String?>()
        // Amounts come from h5PayBean, where orderMoney and payMoney are sent as separate fields;
        // type is passed through so the server can tell the two H5 order kinds apart.
        map["trade_id"] = h5PayBean?.orderId
        map["pay_way"] = pay_way
        if (pay_way == "4") map["pay_pwd"] = pay_pwd

        map["order_amount"] = h5PayBean?.orderMoney
        map["pay_amount"] = h5PayBean?.payMoney
        map["remark"] = ""
        map["type"] = h5PayBean?.type // 3文旅申活
        mViewModel.lifeSandOrderPay(map)
    }

    // 会员权益支付
    private fun membershipPay(pay_way: String, pay_pwd: String) {
        // Sends only the trade id, pay way and optional password; no amount goes with this
        // request.
        val map = ArrayMap<String, String?>()
        map["trade_id"] = membership_trade_id
        map["pay_way"] = pay_way
        if (pay_way == "4") map["pay_pwd"] = pay_pwd
        mViewModel.postPayMemberOrder(map)
    }

    private fun smartSportsPay(pay_way: String, pay_pwd: String) {
        val map = ArrayMap<String, String?>()
        // Uses the H5 order id for the trade_id of a sports-event order.
        map["trade_id"] = h5PayBean?.orderId
        map["pay_way"] = pay_way
        if (pay_way == "4") map["pay_pwd"] = pay_pwd

        mViewModel.postPaySmartSportsOrder(map)
    }

    override fun observe() {
        super.observe()
        // Drives the progress dialog. Most result paths below set it back to false so the dialog
        // closes.
        mViewModel.submitting.observe(this) {
            if (it) {
                showProgressDialog(message = R.string.loading)
            } else {
                dismissProgressDialog()
            }
        }

        mViewModel.venueOrderPayResult.observe(this) {
            // In the balance branch a null result just closes the progress dialog, and the user
            // stays on this page. In the other branches a null result does nothing.
            when (PAY_TYPE) {
                "SHEN_HUO_PAY" -> { // 申活余额
                    if (it != null) {
                        // Tells other screens to refresh user info, because the balance has
                        // changed.
                        Bus.post("update_user_info", true)
                        OrderPayResultActivity.goPage(tradeId = tradeId?:"", payScene = paySceneStr?:"")
                        ActivityHelper.finish(OrderPayActivity::class.java)
                    }
                    mViewModel.submitting.value = false
                }

                "SAND_BAO", "YUN_UNION", "ALI_PAY", "WE_CHAT_PAY" -> { // 杉德等调用收银台
                    if (it != null) {
                        // Gson turns pay_config into the JSON string that PayUtil expects as the
                        // order.
                        val order = Gson().toJson(it.pay_config)
                        cashierPayInfo(order) // 收银台
                    }
                }

            }
        }

        // 生活杉德和生活申活支付
        mViewModel.lifeSandOrderPayResult.observe(this) {
            h5payResultBean = it // 生活杉德申活
            when (PAY_TYPE) {
                "SHEN_HUO_PAY" -> { // 申活余额
                    if (it != null) {
                        // Type "3" pages get the result through the JS function
                        // invokePayResByNativeToJS. Other pages are sent to the server's
                        // redirect_url.
                        when (h5PayBean?.type) {
                            "3" -> { // 文旅申活
                                mAgentWeb?.jsAccessEntrace?.quickCallJs(
                                    "invokePayResByNativeToJS", "0000", "成功"
                                )
                            }
                            else -> {
                                mAgentWeb?.urlLoader?.loadUrl(it.redirect_url)
                            }
                        }
                        Bus.post("update_user_info", true)
                        OrderPayResultActivity.goPage(tradeId = tradeId?:"", payScene = paySceneStr?:"")
                        ActivityHelper.finish(OrderPayActivity::class.java)
                    } else {
                        // A null balance result reports failure to the H5 page, or opens its order
                        // list.
                        handleSandLifePayDefault()
                    }
                }

                "SAND_BAO", "YUN_UNION", "ALI_PAY", "WE_CHAT_PAY" -> { // 杉德支付
                    val order = Gson().toJson(it?.pay_config)
                    cashierPayInfo(order)
                }
            }
        }

        // 体育会员权益支付
        mViewModel.payMemberOrderResult.observe(this) {
            // Posted before the null check, so it fires on every emission, failures included.
            Bus.post("update_user_info", true)
            if (it != null) {
                when (PAY_TYPE) {
                    "SHEN_HUO_PAY" -> { // 申活余额
                        OrderPayResultActivity.goPage(tradeId = membership_trade_id?:"", payScene = paySceneStr?:"")
                        ActivityHelper.finish(OrderPayActivity::class.java)
                    }
                    "SAND_BAO", "YUN_UNION", "ALI_PAY", "WE_CHAT_PAY" -> { // 杉德支付
                        val order = Gson().toJson(it.pay_config)
                        cashierPayInfo(order)
                    }
                }
            }
        }

        // 体育赛事
        mViewModel.smartSportsOrderResult.observe(this) {
            if (it != null) {
                when (PAY_TYPE) {
                    "SHEN_HUO_PAY" -> { // 申活余额
                        // Sends "1" on WEBVIEW_CALL_RESULT so the web side learns the sports order
                        // is paid; the failure paths send "0".
                        Bus.post("WEBVIEW_CALL_RESULT", "1")
                        OrderPayResultActivity.goPage(tradeId = tradeId?:"", payScene = paySceneStr?:"")
                        ActivityHelper.finish(OrderPayActivity::class.java)
                    }
                    "SAND_BAO", "YUN_UNION", "ALI_PAY", "WE_CHAT_PAY" -> { //杉德支付 微信
                        val order = Gson().toJson(it.pay_config)
                        cashierPayInfo(order)
                    }
                }
            }
        }

        // 获取用户信息
        mViewModel.userInfoResult.observe(this) {
            userInfoBean = it
            // Saves only non-null info; a null still clears userInfoBean.
            it?.let { UserInfoStore.saveUserInfoMkv(it) }
        }

        // 微信回调
        Bus.observe<String>(this, "wx_pay_recharge_result") {
            mViewModel.submitting.value = false
            when (it) {
                "0000" -> { // "0000" 成功
                    // Scenes 3 and 5 open the result page but leave this activity open; scenes 4
                    // and 7 also finish it. Scenes 1 and 2 defer to handleSandLifePaySuccess.
                    when (paySceneStr) {
                        "1", "2" -> {
                            handleSandLifePaySuccess()
                        }
                        "3", "5" -> {
                            OrderPayResultActivity.goPage(
                                tradeId = tradeId?:"", payScene = paySceneStr?:""
                            )
                        }
                        "4" -> { // 会员操作
                            OrderPayResultActivity.goPage(
                                tradeId = tradeId?:"", payScene = paySceneStr?:""
                            )
                            ActivityHelper.finish(OrderPayActivity::class.java)
                        }
                        "7" -> {  // 体育赛事
                            Bus.post("WEBVIEW_CALL_RESULT", "1")
                            OrderPayResultActivity.goPage(
                                tradeId = tradeId?:"", payScene = paySceneStr?:""
                            )
                            ActivityHelper.finish(OrderPayActivity::class.java)
                        }
                    }
                }
                "9999" -> { // 取消支付 支付失败
                    // On failure only scenes 1–3 and 5 react; the other scenes just close the
                    // progress dialog.
                    when (paySceneStr) {
                        "1", "2" -> {
                            handleSandLifePayDefault()
                        }
                        "3", "5" -> {
                            showConfirmDialog("支付失败", "确定")
                        }
                    }
                }
            }
        }
    }

    /**
     * PayUtil.CashierPaySingle turns the order JSON into channel data. onError closes the progress
     * dialog and shows the error text. onSuccess uses PAY_TYPE to pick which app to launch.
     */
    fun cashierPayInfo(orderJson: String) {
        PayUtil.CashierPaySingle(this, orderJson, object : OnPayResultListener {
            override fun onError(errStr: String?) {
                mViewModel.submitting.value = false
                showToast(message = "$errStr")
                Timber.e("错误信息  $errStr")
            }

            override fun onSuccess(orderInfo: OrderInfo?) {
                when (PAY_TYPE) {
                    "SAND_BAO" -> {
                        // Checks that the com.brivivan.sandbao package is installed and returns
                        // before launching if it is not.
                        if (!TouchFocusUtil.isAppInstalled(this@OrderPayActivity, "com.brivivan.sandbao")) {
                            showMessageConfirmDialog("提示", "请先安装杉德宝")
                            return
                        }
                        startSandPay(this@OrderPayActivity, orderInfo?.sandTn)
                        mViewModel.submitting.value = false
                    }

                    "YUN_UNION" -> {
                        // Sends the cashier's tradeNo to UnionPay; its result comes back through
                        // onActivityResult.
                        orderInfo?.let { startUnionPay(this@OrderPayActivity, it.tradeNo) }
                    }

                    "WE_CHAT_PAY" -> {
                        // Opens a WeChat mini program; the bus observer marked as the WeChat
                        // callback in observe handles what comes back.
                        orderInfo?.let { startWxpay(this@OrderPayActivity, it) }
                    }
                }
            }
        })
    }

    /**
     * The Sand SDK reports through spsReturn. "0000" is success, "0001" is a cancel and "0002"
     * means the flow could not go on; each is routed per scene. A code outside these three shows
     * nothing, and every path ends by clearing submitting.
     */
    fun startSandPay(context: Context, sandTn: String?) {
        val props = SandPayClient(context)
        props.startPay(sandTn, object : SpsReturnListener {
            override fun spsReturn(tn: String?, resultCode: String?) {
                Timber.e("spsReturn  spsReturn $tn,$resultCode")
                if (resultCode != null) {
                    // Compared ignoring case, so "0000" from the SDK matches whatever its letter
                    // case.
                    if (resultCode.equals("0000", ignoreCase = true)) { //支付成功
                        when (paySceneStr) {
                            "1", "2" -> {
                                handleSandLifePaySuccess()
                            }
                            "3", "5" -> {
                                OrderPayResultActivity.goPage(
                                    tradeId = tradeId?:"", payScene = paySceneStr?:""
                                )
                            }
                            "4" -> { // 会员操作
                                OrderPayResultActivity.goPage(
                                    tradeId = tradeId?:"", payScene = paySceneStr?:""
                                )
                                ActivityHelper.finish(OrderPayActivity::class.java)
                            }
                            "6" -> { // 权益包
                                OrderPayResultActivity.goPage(
                                    tradeId = tradeId?:"", payScene = paySceneStr?:""
                                )
                                ActivityHelper.finish(OrderPayActivity::class.java)
                            }
                            "7" -> {  // 体育赛事
                                Bus.post("WEBVIEW_CALL_RESULT", "1")
                                OrderPayResultActivity.goPage(
                                    tradeId = tradeId?:"", payScene = paySceneStr?:""
                                )
                                ActivityHelper.finish(OrderPayActivity::class.java)
                            }
                        }
                    } else if (resultCode.equals("0001", ignoreCase = true)) { //取消支付
                        when (paySceneStr) {
                            "1", "2" -> {
                                handleSandLifePayDefault()
                            }
                            "7" -> { // 体育赛事
                                Bus.post("WEBVIEW_CALL_RESULT", "0")
                            }
                        }
                        showConfirmDialog("用户取消支付", "确定")
                    } else if (resultCode.equals("0002", ignoreCase = true)) { //支付流程无法进行
                        when (paySceneStr) {
                            "1", "2" -> {
                                handleSandLifePayDefault()
                            }
                            "7" -> { // 体育赛事
                                Bus.post("WEBVIEW_CALL_RESULT", "0")
                            }
                        }
                        showConfirmDialog("支付流程无法进行", "确定")
                    }
                } else {
                    // A null result code is treated as a failed payment.
                    when (paySceneStr) {
                        "1", "2" -> {
                            handleSandLifePayDefault()
                        }
                        "7" -> { // 体育赛事
                            Bus.post("WEBVIEW_CALL_RESULT", "0")
                        }
                    }
                    showConfirmDialog("支付失败", "确定") //返回
                }
                mViewModel.submitting.value = false
            }
        })

    }

    fun startUnionPay(context: Context, tradeNo: String) {
        // Hands the trade number to the UnionPay assistant with the mode string "00"; the result
        // returns as an activity result with request code 10 or 100.
        UPPayAssistEx.startPay(context, null, null, tradeNo, "00")
    }

    //微信支付 拉起小程序
    fun startWxpay(context: Context, orderInfo: OrderInfo) {
        val wXappID = orderInfo.wxAppId
        // Builds and registers the WeChat API with the app id sent back by the cashier, not with a
        // fixed one.
        val wxapi = WXAPIFactory.createWXAPI(context, wXappID)
        wxapi.registerApp(wXappID)

        var req = WXLaunchMiniProgram.Req().apply {
            userName = orderInfo.ghOriId // 填小程序原始id
            // token_id is appended directly, so pathUrl must already end in "?" or "&". For
            // example, "pages/pay?" plus tokenId "abc" gives "pages/pay?token_id=abc".
            path = orderInfo.pathUrl + "token_id=" + orderInfo.tokenId // 拉起小程序页面的可带参路径，不填默认拉起小程序首
            // The cashier sends the type as text; toInt throws if the text is not a whole number.
            miniprogramType =   orderInfo.miniProgramType.toInt()// 可选打开 开发版，体验版和正式版
        }

        wxapi.sendReq(req)
    }

    /**
     * Without a stored lifeSandOrderPayResult the page gets the default failure/order-list
     * handling. In both branches the result page then opens and this activity finishes.
     */
    private fun handleSandLifePaySuccess() {
        if (h5payResultBean != null) {
            when (h5PayBean?.type) {
                "3" -> { // 文旅申活
                    mAgentWeb?.jsAccessEntrace?.quickCallJs("invokePayResByNativeToJS", "0000", "成功"
                    )
                }
                else -> {
                    mAgentWeb?.urlLoader?.loadUrl(h5payResultBean?.redirect_url)
                }
            }
        } else {
            handleSandLifePayDefault()
        }

        OrderPayResultActivity.goPage(tradeId = tradeId?:"", payScene = paySceneStr?:"")
        ActivityHelper.finish(OrderPayActivity::class.java)
    }

    private fun handleUnionPayResult(data: Intent) { // 云闪付
        // With no extras at all, only a toast is shown. With extras but no pay_result key, the
        // method returns silently.
        val extras =
            data.extras ?: return showToast("支付异常")
        val str = extras.getString("pay_result") ?: return
        when (str) {
            "cancel" -> { //用户取消支付
                when (paySceneStr) {
                    "1", "2" -> {
                        handleSandLifePayDefault()
                    }
                    "7" -> { // 体育赛事
                        Bus.post("WEBVIEW_CALL_RESULT", "0")
                    }
                }
                // showConfirmDialog returns Unit, so the return ends the method once the dialog is
                // shown.
                return showConfirmDialog("用户取消支付", "确定")
            }
            "success" -> { //支付成功
                // Success routing matches the Sand SDK success path, scene by scene.
                when (paySceneStr) {
                    "1", "2" -> {
                        handleSandLifePaySuccess()
                    }
                    "3", "5" -> {
                        OrderPayResultActivity.goPage(
                            tradeId = tradeId?:"", payScene = paySceneStr?:""
                        )
                    }
                    "4" -> { // 会员操作
                        OrderPayResultActivity.goPage(
                            tradeId = tradeId?:"", payScene = paySceneStr?:""
                        )
                        ActivityHelper.finish(OrderPayActivity::class.java)
                    }

                    "6" -> { // 权益包
                        OrderPayResultActivity.goPage(
                            tradeId = tradeId?:"", payScene = paySceneStr?:""
                        )
                        ActivityHelper.finish(OrderPayActivity::class.java)
                    }

                    "7" -> { // 体育赛事
                        Bus.post("WEBVIEW_CALL_RESULT", "1")
                        OrderPayResultActivity.goPage(
                            tradeId = tradeId?:"", payScene = paySceneStr?:""
                        )
                        ActivityHelper.finish(OrderPayActivity::class.java)
                    }
                }
            }
            "fail" -> { //支付失败
                when (paySceneStr) {
                    "1", "2" -> {
                        handleSandLifePayDefault()
                    }
                    "7" -> { // 体育赛事
                        Bus.post("WEBVIEW_CALL_RESULT", "0")
                    }
                }
                return showConfirmDialog("支付失败", "确定")
            }
        }
    }

    /**
     * 通知H5支付失败，或打开订单列表
     */
    private fun handleSandLifePayDefault() {
        // Type "3" pages get code "1111" through invokePayResByNativeToJS; other pages load
        // orderListUrl. Without an AgentWeb, nothing happens.
        when (h5PayBean?.type) {
            "3" -> { // 文旅申活
                mAgentWeb?.jsAccessEntrace?.quickCallJs("invokePayResByNativeToJS", "1111", "失败"
                )
            }
            else -> {
                mAgentWeb?.urlLoader?.loadUrl(h5PayBean?.orderListUrl)
            }
        }
    }

    /**
     * Handles a payment result delivered as a URI to this running activity; the progress dialog is
     * cleared first whatever the outcome.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val data = intent?.data
        mViewModel.submitting.value = false
        if (data != null) {
            // payCode 为 2 表示支付成功，其余按失败处理
            val payCode = data.getQueryParameter("payCode") ?: "3"
            if (payCode != "2") { //not success
                when (paySceneStr) {
                    "1", "2" -> {
                        handleSandLifePayDefault()
                    }
                    "3", "4", "5", "6" -> {
                        showConfirmDialog("支付失败", "确定")
                    }
                    "7" -> { // 体育赛事
                        Bus.post("WEBVIEW_CALL_RESULT", "0")
                        showConfirmDialog("支付失败", "确定")
                    }
                }
            } else { // success
                when (paySceneStr) {
                    "1", "2" -> {
                        handleSandLifePaySuccess()
                    }
                    "3", "5" -> {
                        OrderPayResultActivity.goPage(
                            tradeId = tradeId?:"", payScene = paySceneStr?:""
                        )
                    }
                    "4" -> { // 会员操作
                        OrderPayResultActivity.goPage(
                            tradeId = tradeId?:"", payScene = paySceneStr?:""
                        )
                        ActivityHelper.finish(OrderPayActivity::class.java)
                    }
                    "6" -> { // 权益包
                        OrderPayResultActivity.goPage(
                            tradeId = tradeId?:"", payScene = paySceneStr?:""
                        )
                        ActivityHelper.finish(OrderPayActivity::class.java)
                    }
                    "7" -> { // 体育赛事
                        Bus.post("WEBVIEW_CALL_RESULT", "1")
                        OrderPayResultActivity.goPage(
                            tradeId = tradeId?:"", payScene = paySceneStr?:""
                        )
                        ActivityHelper.finish(OrderPayActivity::class.java)
                    }
                }
            }
        } else {
            // A new intent without a data URI counts as a failed payment.
            showConfirmDialog("支付失败", "确定")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cleared before the null check, so any returning activity closes the progress dialog.
        mViewModel.submitting.value = false
        if (data == null) return
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    // Only results with RESULT_OK and request code 10 or 100 reach the UnionPay
                    // handler; everything else is ignored.
                    10, 100 -> handleUnionPayResult(data) //云闪付
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // ActivityHelper.finish is given the class, not this instance.
        ActivityHelper.finish(OrderPayActivity::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared AgentWeb only when the activity is really ending and the field still
        // holds this page's instance. A rotation keeps it for the recreated activity, and a newer
        // page's handover is not wiped.
        if (!isChangingConfigurations && agentWeb === mAgentWeb) agentWeb = null
    }

    companion object {
        /**
         * 订单支付，tradeId 或 payAmount 为空时不跳转
         */
        fun goPage(payScene: String, tradeId: String?, payAmount: String?, channel_Id: String = "1") {
            if (tradeId.isNullOrEmpty() || payAmount.isNullOrEmpty()) return
            ActivityHelper.startActivity(OrderPayActivity::class.java, mapOf(
                "payScene" to payScene,
                "tradeId" to tradeId,
                "payAmount" to payAmount,
                "channelId" to channel_Id,
            ))
        }

        /** The page's AgentWeb of an H5 payment: it is no Parcelable, so it is handed over here, not as an extra. */
        private var agentWeb: AgentWeb? = null

        /**
         * Stores the AgentWeb in the companion field before the start, because initData reads it
         * from there. h5PayBean!! throws when the bean is null. The caller's payScene picks the
         * branch in initData.
         */
        fun goPageForJiuZhang(
            mAgentWeb: AgentWeb, h5PayBean: H5PayBean?,
            payScene: String
        ) {
            agentWeb = mAgentWeb
            ActivityHelper.startActivity(
                OrderPayActivity::class.java, mapOf(
                    "payScene" to payScene,
                    "h5payBean" to h5PayBean!!
                )
            )
        }

        /**
         * Opens scene 4 with the amount as text; the order id goes under membership_trade_id, not
         * tradeId.
         */
        fun goPageForMembershipBuy(tradeId: String, payAmount: String) {
            ActivityHelper.startActivity(
                OrderPayActivity::class.java, mapOf(
                    "membership_trade_id" to tradeId,
                    "payScene" to "4",
                    "payAmount" to payAmount
                )
            )
        }

        /**
         * Opens scene 6; the package name becomes the order title and equityMoney the amount.
         */
        fun goPageForEquityPackageBuy(tradeId: String, equityPackageName: String, equityMoney: String) {
            ActivityHelper.startActivity(
                OrderPayActivity::class.java, mapOf(
                    "membership_trade_id" to tradeId,
                    "payScene" to "6",
                    "orderName" to equityPackageName,
                    "equityMoney" to equityMoney
                )
            )

        }

        // 体育赛事
        fun goPageForSmartSports(mAgentWeb: AgentWeb, h5PayBean: H5PayBean?, payScene: String) {
            // Same handover as goPageForJiuZhang; the initData branch that shows the sports-event
            // summary expects payScene "7".
            agentWeb = mAgentWeb
            ActivityHelper.startActivity(
                OrderPayActivity::class.java, mapOf(
                    "payScene" to payScene,
                    "h5payBean" to h5PayBean!!
                )
            )
        }
    }
}
