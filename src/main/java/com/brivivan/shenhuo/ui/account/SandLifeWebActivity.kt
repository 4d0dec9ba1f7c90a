/*
 * Hosts an H5 page in a web view, adds a user key to its URL and exposes native actions to it
 * through a JavaScript bridge named SandApp. Those actions are QR scanning, closing the page and
 * password-protected payment. goPage starts the activity with a WebDataBean, which onCreate reads
 * before the base setup runs. showPwd and showSmartSportsPwd parse a JSON payment request into
 * h5PayBean. The payment-result observer reads that shared bean later to choose between calling
 * back into the page and loading a URL. Two LiveEventBus channels let other screens reload the
 * page or report a payment outcome to it.
 */
package com.brivivan.shenhuo.ui.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanBase
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseJSInterface
import com.brivivan.shenhuo.base.BaseWebViewActivity
import com.brivivan.shenhuo.model.bean.CreateOrderQueryBean
import com.brivivan.shenhuo.model.bean.H5PayBean
import com.brivivan.shenhuo.model.bean.WebDataBean
import com.brivivan.shenhuo.ui.login.LoginActivity
import com.brivivan.shenhuo.ui.login.SettingLoginPasswordActivity
import com.brivivan.shenhuo.ui.membership.MemberShipActivity
import com.brivivan.shenhuo.ui.my.ForgetLoginPwdActivity
import com.brivivan.shenhuo.ui.scancode.ScanCodeActivity
import com.brivivan.shenhuo.ui.venue.OrderPayActivity
import com.brivivan.shenhuo.util.SystemUtil
import com.brivivan.shenhuo.view.dialog.BaseDialogFragment
import com.brivivan.shenhuo.view.dialog.PayPwdDialog
import timber.log.Timber
import permission.request.core.PermissionRequester
import unnamed.ActivityHelper
import unnamed.getMkvStrValue
import unnamed.showToast

class SandLifeWebActivity : BaseWebViewActivity(), BaseJSInterface.onJSCallBack {

    /**
     * Read from the "data" intent extra in onCreate; supplies the URL, title and user key.
     */
    var dataBean: WebDataBean? = null


    companion object {
        /**
         * The manager argument is not read here.
         */
        fun goPage(manager: FragmentManager, dataBean: WebDataBean) {

            // Opens login only when need_token is not "1" and no ACCESS_TOKEN is stored; when
            // need_token is "1" the page opens even without a token.
            if (dataBean.need_token != "1") {
                if (getMkvStrValue("ACCESS_TOKEN").isEmpty()) {
                    ActivityHelper.startActivity(LoginActivity::class.java)
                    return
                }
            }

            ActivityHelper.startActivity(
                SandLifeWebActivity::class.java, mapOf("data" to dataBean)
            )
        }
    }

    /**
     * Uses "&" as separator if the URL already has a query, otherwise "?", so "page?a=1" with key
     * K becomes "page?a=1&user_key=K" and "page" becomes "page?user_key=K". The result is also
     * written back into dataBean.webUrl.
     */
    override fun getWebUrl(): String {
            if (dataBean?.webUrl?.contains("?") == true) {
                dataBean?.let {
                    it.webUrl = dataBean?.webUrl + "&user_key=" + dataBean?.userkey
                }
            } else {
                dataBean?.let {
                    it.webUrl = dataBean?.webUrl + "?user_key=" + dataBean?.userkey
                }
            }
            return dataBean?.webUrl.toString()
        }

    override fun getWebTitle(): String = dataBean?.title ?: ""

    /**
     * The page reaches the native side through the object named "SandApp"; this activity is passed
     * in twice, once as the onJSCallBack it implements.
     */
    override fun getJsMapObject(): MutableMap<String, Any>? {
            val objJsInterface: MutableMap<String, Any> = ArrayMap()
            objJsInterface["SandApp"] = BaseJSInterface(mAgentWeb, this, this)
            return objJsInterface
        }

    override fun observe() {
        super.observe()
        // Shows a progress dialog while the view model reports a submission in progress, and hides
        // it otherwise.
        mViewModel.submitting.observe(this) {
            if (it) {
                showProgressDialog(R.string.str_processing)
            } else {
                dismissProgressDialog()
            }
        }


        //支付结果
        mViewModel.lifeSandOrderPayResult.observe(
            this
        ) {
            // A null result counts as failure. Type "3" requests are answered through the page's
            // JS callback with "0000" or "1111"; other types navigate to redirect_url on success
            // or to orderListUrl on failure.
            if (it != null) {
                if (h5PayBean?.type == "3") {
                    mAgentWeb.jsAccessEntrace.quickCallJs("invokePayResByNativeToJS", "0000", "成功")
                } else {
                    mAgentWeb.urlLoader.loadUrl(it.redirect_url)
                }
            } else {
                if (h5PayBean?.type == "3") {
                    mAgentWeb.jsAccessEntrace.quickCallJs("invokePayResByNativeToJS", "1111", "失败")
                } else {
                    mAgentWeb.urlLoader.loadUrl(h5PayBean?.orderListUrl)
                }
            }
        }


        //登录回调刷新 webView
        LiveEventBus.get("refresh_webview", String::class.java)
            .observe(this) {
                // "0" reloads the page; "1" hands the stored access token to the page's
                // appLoginReloadCallBack. Any other value is ignored.
                when (it) {
                    "0" -> {
                        mAgentWeb.urlLoader.reload()
                    }
                    "1" -> {
                        Timber.e("智慧体育登录 传值token")
                        mAgentWeb.jsAccessEntrace?.quickCallJs(
                            "appLoginReloadCallBack",
                            getMkvStrValue("ACCESS_TOKEN")
                        )
                    }
                }
            }


        //支付回调通知
        LiveEventBus.get("WEBVIEW_CALL_RESULT", String::class.java)
            .observe(this) {
                // "1" reports success and "0" reports failure, using the same codes as the
                // view-model result above; other values do nothing.
                when (it) {
                    "1" -> {
                        mAgentWeb.jsAccessEntrace?.quickCallJs(
                            "invokePayResByNativeToJS",
                            "0000", "成功"
                        )
                    }
                    "0" -> {
                        mAgentWeb.jsAccessEntrace?.quickCallJs(
                            "invokePayResByNativeToJS",
                            "1111", "失败"
                        )
                    }
                }
            }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so that dataBean is already set if the base setup asks for
        // the URL or title.
        dataBean = intent.getParcelableExtra("data")
        super.onCreate(savedInstanceState)
        // the key itself is not written to the log
        Timber.e("跳转的userKey ${if (dataBean?.userkey.isNullOrEmpty()) "" else "******"}")
        // Appends " app/shenlife/Android" to the existing user agent, so the page can tell it is
        // running inside this app.
        val userAgentString = mAgentWeb.agentWebSettings.webSettings.userAgentString
            .plus(" app/shenlife/Android")
        mAgentWeb.agentWebSettings.webSettings.userAgentString = userAgentString
    }



    /**
     * Explains the camera need first; the permission request starts only after the user confirms
     * that message.
     */
    override fun openScanKitQr() {
        showMessageConfirmDialog(
            "",
            "为了能够使用扫码功能，需要访问您的相机权限",
            "我知道了",
            {
                // Granted opens the scanner, a rationale case only shows a toast, and any other
                // outcome offers to open this app's system settings page.
                PermissionRequester(this)
                    .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe { permission ->
                        when {
                            permission.granted -> {
                                // 开始识别二维码
                                startScanActivity.launch(Intent(this, ScanCodeActivity::class.java))
                            }
                            permission.shouldShowRequestPermissionRationale -> {
                                App.instance.showToast("拒绝相机权限不能使用该功能")
                            }
                            else -> {
                                showConfirmDialog(
                                    "请开启相机权限",
                                    "取消",
                                    "确认",
                                    {},
                                    {
                                        SystemUtil.openAppDetailsInSetting(this)
                                    }
                                )
                            }
                        }
                    }
            }
        )
    }

    override fun closeWebView() {
        // Finishes whatever activity ActivityHelper holds at the top of its stack, rather than
        // calling finish() on this instance.
        ActivityHelper.finishTopStackActivity()
    }

    /**
     * Shared by the two password entry points, createVenueOrder and the payment-result observer;
     * it holds the last successfully parsed request.
     */
    var h5PayBean: H5PayBean? = null

    /**
     * Null JSON leaves the previous h5PayBean untouched. With the pay-password flag set to "1",
     * type "3" goes to OrderPayActivity with "2" and any other type with "1". Without the flag,
     * confirming the prompt opens password setup and also loads orderListUrl in the page.
     * Malformed JSON is caught and only printed.
     */
    fun showPwd(msg: String) {
        try {
            val fromJson = Gson().fromJson(msg, H5PayBean::class.java)
            if (fromJson == null) {
                return
            }
            h5PayBean = fromJson

            if (h5PayBean == null) {
                return
            }

            if (getMkvStrValue("USER_SHEN_HUO_SET_PAY_PWD") == "1") {
                if (h5PayBean?.type == "3") {
                    OrderPayActivity.goPageForJiuZhang(mAgentWeb, h5PayBean, "2")
                } else {
                    OrderPayActivity.goPageForJiuZhang(mAgentWeb, h5PayBean, "1")
                }
            } else {
                showConfirmDialog(
                    "提示",
                    "请先设置支付密码",
                    "取消",
                    "去设置",
                    onCancel = {},
                    onConfirm = {
                        ActivityHelper.startActivity(
                            SettingLoginPasswordActivity::class.java,
                            mapOf("uiOfSetPwdType" to 1)
                        )

                        mAgentWeb?.urlLoader?.loadUrl(h5PayBean?.orderListUrl)
                    }
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Same flow as showPwd, except that every request with the flag set goes to the smart-sports
     * payment page with "7", whatever its type.
     */
    fun showSmartSportsPwd(msg: String) {
        try {
            val fromJson = Gson().fromJson(msg, H5PayBean::class.java)
            if (fromJson == null) {
                return
            }
            h5PayBean = fromJson

            if (h5PayBean == null) {
                return
            }

            if (getMkvStrValue("USER_SHEN_HUO_SET_PAY_PWD") == "1") {
                OrderPayActivity.goPageForSmartSports(mAgentWeb, h5PayBean, "7")
            } else {
                showConfirmDialog(
                    "提示",
                    "请先设置支付密码",
                    "取消",
                    "去设置",
                    onCancel = {},
                    onConfirm = {
                        ActivityHelper.startActivity(
                            SettingLoginPasswordActivity::class.java,
                            mapOf("uiOfSetPwdType" to 1)
                        )

                        mAgentWeb?.urlLoader?.loadUrl(h5PayBean?.orderListUrl)
                    }
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the payment summary from the bean's order id and amounts. The dialog reports code 0
     * for forgotten password, which opens the reset screen, and code 1 with the entered password,
     * which closes the dialog and submits the order.
     */
    private fun showPayDiaLog(bean: H5PayBean) {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", true)
        bundle.putBoolean("dialog_cancelable_touch_out_side", false)
        val createOrderQueryBean = CreateOrderQueryBean(
            "",
            bean.orderId,
            4,
            bean.orderMoney,
            "",
            "请支付",
            bean.payMoney
        )
        bundle.putInt("isShowPayMoney", 1)
        bundle.putParcelable("payInfo", createOrderQueryBean)
        val payPwdDialog = BaseDialogFragment.newInstance(PayPwdDialog::class.java, bundle) as PayPwdDialog?
        payPwdDialog?.show(supportFragmentManager, MemberShipActivity::class.simpleName)
        payPwdDialog?.setOnClickListener(object : PayPwdDialog.IPayPwdClickReturn {
            override fun onClick(typeCode: Int, strResult: String) {
                when (typeCode) {
                    0 -> { //忘记密码
                        ActivityHelper.startActivity(
                            ForgetLoginPwdActivity::class.java,
                            mapOf("forgetType" to 1)
                        )
                    }
                    1 -> { //请求支付
                        payPwdDialog.dismiss()
                        createVenueOrder(strResult)
                    }
                }
            }
        })
    }

    /**
     * Returns without calling the view model when no request has been parsed. The outcome arrives
     * through lifeSandOrderPayResult, and the observer there still reads h5PayBean to pick its
     * reply.
     */
    private fun createVenueOrder(pay_pwd: String) {
        if (h5PayBean == null) return
        val paramsMap: MutableMap<String, Any?> = ArrayMap()
        paramsMap["trade_id"] = h5PayBean?.orderId
        // Sent as pay way "4" whatever the request type; the type is passed separately below.
        paramsMap["pay_way"] = "4"
        paramsMap["pay_pwd"] = pay_pwd
        paramsMap["order_amount"] = h5PayBean?.orderMoney
        paramsMap["pay_amount"] = h5PayBean?.payMoney
        paramsMap["remark"] = ""
        paramsMap["type"] = h5PayBean?.type
        mViewModel.lifeSandOrderPay(paramsMap)
    }


    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity is started, as the Activity Result API requires. Results other than RESULT_OK
     * are ignored without a message.
     */
    private val startScanActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            if (result.data == null) {
                Timber.e("data 为空")
                App.instance.showToast("识别错误")
                return@registerForActivityResult
            }
            // The scanner screen returns its HmsScan under the "scanResult" key.
            val hmsScan = result.data?.getParcelableExtra<HmsScan>("scanResult")

            if (hmsScan == null) {
                Timber.e("hmsScan 为空")
                App.instance.showToast("识别错误")
                return@registerForActivityResult
            }

            //二维码类型
            if (hmsScan.scanType == HmsScanBase.QRCODE_SCAN_TYPE) {
                //调用H5 js回调方法
                mAgentWeb.jsAccessEntrace.quickCallJs(
                    "invokeH5ByNativeScanQR",
                    hmsScan.originalValue
                )
            } else {
                // Barcodes and other non-QR codes are not forwarded to the page; only this toast
                // is shown.
                App.instance.showToast("您扫描的非二维码")
            }
        }
    }


}
