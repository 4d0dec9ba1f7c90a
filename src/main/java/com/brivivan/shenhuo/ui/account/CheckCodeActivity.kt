/*
 * Shows a payment code screen: each onResume asks the view model for a new prepared order, and its
 * result is drawn as a Code128 barcode and a QR code. Two coroutine jobs then run side by side.
 * One counts down the code's lifetime and requests a fresh code one second before it ends. The
 * other repeatedly queries the order by its bank order number until the query reports status "0".
 * That status leads to a direct payment or a password dialog, and the payment result either
 * cancels the order and fetches a new code or opens the success screen and finishes. The jobs,
 * refreshTime, paymentCode, createOrderQueryBean and payAmount are shared by the observers and
 * callbacks below.
 */
package com.brivivan.shenhuo.ui.account

import com.gyf.immersionbar.ImmersionBar
import timber.log.Timber

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.ArrayMap
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.gyf.immersionbar.ktx.showStatusBar
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScanBase
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.CreateOrderQueryBean
import com.brivivan.shenhuo.ui.membership.MemberShipActivity
import com.brivivan.shenhuo.ui.my.ForgetLoginPwdActivity
import com.brivivan.shenhuo.ui.traincode.SuccForResultActivity
import com.brivivan.shenhuo.util.screenWidthPx
import com.brivivan.shenhuo.view.dialog.BaseDialogFragment
import com.brivivan.shenhuo.view.dialog.PayBarCodeDialog
import com.brivivan.shenhuo.view.dialog.PayPwdDialog
import com.brivivan.shenhuo.viewmode.AccountShenLifeViewModel

import kotlinx.android.synthetic.main.activity_check_code.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

import unnamed.ActivityHelper
import unnamed.color
import unnamed.getMkvStrValue
import unnamed.showToast
import unnamed.showToastAll

@SuppressLint("SetTextI18n")
class CheckCodeActivity : BaseVmActivity<AccountShenLifeViewModel>() {
    /**
     * Latest payment_code, kept so the enlarged barcode dialog shows the same content as the
     * on-screen images; empty until the first successful result.
     */
    private var paymentCode: String = ""
    /**
     * Both jobs are cancelled before being replaced, so at most one countdown and one polling loop
     * run at a time.
     */
    var countDownCoroutinesRefresh: Job? = null
    var countDownPolling: Job? = null
    /**
     * Seconds the code stays valid, overwritten by expire_time on each result; both countdowns
     * read it with !!, so a null value would throw when they start.
     */
    var refreshTime: Int? = 180
    override fun initView() {
        showTitle("买单码")

        tool_bar.setNavigationIcon(R.mipmap.item_back)
        tool_bar.background = null
        tv_title.setTextColor(color(R.color.white))

        pay_code_account_tv.text = "申活账户(¥${getMkvStrValue("USER_SHEN_HUO_ACCOUNT_BALANCE")})"

        pay_bar_code_show_img.setOnClickListener {
            showMessageConfirmDialog(
                "", "付款码只用于付款时当面展示给商家收银员。为保障您的账户安全，不要截屏分享给他人，谨防诈骗", "我知道了"
            ) { showPayBarCodeDialog() }
        }

        // Unlike the other refresh button, this leaves the running jobs alone; the result observer
        // cancels them when the new code arrives.
        check_code_refresh_tv.setOnClickListener {
            queryPayCheckCode()
        }

        // Cancelling first stops the old loop from querying the previous order while the new code
        // is being fetched.
        train_code_refresh_tv.setOnClickListener {
            countDownPolling?.cancel()
            countDownCoroutinesRefresh?.cancel()
            queryPayCheckCode()
        }

        pay_code_account_tv.setOnClickListener {
            ActivityHelper.startActivity(AccountLifeShenActivity::class.java)
        }
    }

    /**
     * Only index 0 (QR) is read, by generaQrCode.
     */
    private val BARCODE_TYPES = intArrayOf(
        HmsScanBase.QRCODE_SCAN_TYPE, HmsScanBase.DATAMATRIX_SCAN_TYPE, HmsScanBase.PDF417_SCAN_TYPE,
        HmsScanBase.AZTEC_SCAN_TYPE, HmsScanBase.EAN8_SCAN_TYPE, HmsScanBase.EAN13_SCAN_TYPE,
        HmsScanBase.UPCCODE_A_SCAN_TYPE, HmsScanBase.UPCCODE_E_SCAN_TYPE, HmsScanBase.CODABAR_SCAN_TYPE,
        HmsScanBase.CODE39_SCAN_TYPE, HmsScanBase.CODE93_SCAN_TYPE, HmsScanBase.CODE128_SCAN_TYPE,
        HmsScanBase.ITF14_SCAN_TYPE
    );

    override fun initImmersionBar() {
        super.initImmersionBar()
        with(ImmersionBar.with(this, false)) {
            transparentStatusBar()
            titleBar(title_activity)
            navigationBarColor(R.color.gradient_end)
            showStatusBar()
            init()
        }
    }

    private var payPwdDialog: PayPwdDialog? = null
    override fun observe() {
        super.observe()
        mViewModel.apply {
            submitting.observe(this@CheckCodeActivity) {
                if (it) showProgressDialog(R.string.loading) else dismissProgressDialog()
            }
            // A null result shows the error layout; no jobs are started in that case.
            payCheckCodeResult.observe(this@CheckCodeActivity) {
                if (null != it) {
                    check_code_err_ll.visibility = View.GONE
                    check_code_success_ll.visibility = View.VISIBLE

                    // Copied to a local so the polling lambda keeps querying this order even after
                    // later results arrive.
                    val bankOrderNo = it.bank_order_no
                    paymentCode = it.payment_code
                    generaBarCode(it.payment_code)
                    generaQrCode(it.payment_code)

                    refreshTime = it.expire_time

                    countDownPolling?.cancel()
                    countDownCoroutinesRefresh?.cancel()

                    // onTick receives the remaining seconds, so the tick of 1 comes one second
                    // before expiry; the new result then restarts both jobs through this same
                    // observer.
                    countDownCoroutinesRefresh = countDownCoroutines({
                        if (it == 1) {//倒计时即将完成的时间
                            countDownPolling?.cancel()
                            Timber.e("刷新二维码")
                            queryPayCheckCode()
                        }
                    }, {})
                    // The tick value is ignored; each emitted value triggers one order query.
                    countDownPolling = countDownPolling({
                        mViewModel.postPrepareOrderQuery(
                            ArrayMap<String, String>().apply { this["bank_order_no"] = bankOrderNo }
                        )
                    }, {})
                } else {
                    check_code_err_ll.visibility = View.VISIBLE
                    check_code_success_ll.visibility = View.GONE
                }
            }
            // Only status "0" acts; for the other listed statuses nothing happens and polling
            // continues.
            preOrderQueryResult.observe(this@CheckCodeActivity) {
                when (it.status) {
                    "1" -> {
                    }
                    "0" -> {
                        // Kept for the payment and cancel requests in later observers; being
                        // lateinit, reading it before a "0" query has set it throws.
                        createOrderQueryBean = it;
                        countDownPolling?.cancel()
                        payAmount = it.total_amount
                        // "200" pays at once with pay_way "6" and no password, "405" asks for the
                        // password, and "406"/"407" ask for it and also show the server message;
                        // any other value does nothing, with polling already stopped.
                        when (it.free_config.status) {
                            "200" -> {
                                mViewModel.postPayPrePareOrder(ArrayMap<String, String>().apply {
                                    this["out_order_no"] = createOrderQueryBean.out_order_no
                                    this["pay_way"] = "6"
                                    this["order_amount"] = createOrderQueryBean.total_amount
                                    this["pay_amount"] = createOrderQueryBean.total_amount
                                    this["remark"] = ""
                                })
                            }

                            "405" -> {
                                showPayPwdDialog(it)
                            }

                            "406", "407" -> {
                                showPayPwdDialog(it)
                                showToastAll(it.free_config.message)
                            }
                        }
                    }

                    "2" -> {
                    }

                    "3", "-1" -> {
                    }
                }
            }
            // "4006" shows the message, closes the password dialog and cancels the order, whose
            // cancel result then fetches a new code. Any other non-null status is treated as
            // success. A null result clears the password input so the user can retry.
            payOderResult.observe(this@CheckCodeActivity) {
                if (null != it) {
                    if ("4006" == it.status) {
                        showToast(it.msg)
                        payPwdDialog?.dismiss()
                        mViewModel.postPrePareOrderCancel(ArrayMap<String, String>().apply {
                            this["out_order_no"] = createOrderQueryBean.out_order_no
                        })
                    } else {//支付成功
                        ActivityHelper.startActivity(
                            SuccForResultActivity::class.java,
                            mapOf(
                                "title_str" to "支付成功",
                                "success_tip" to "支付成功",
                                "open_type" to 1,
                                "tip_two" to "成功支付" + "${payAmount}元"
                            )
                        )
                        //通知首页更新个人用户信息
                        LiveEventBus.get("update_user_info", Boolean::class.javaObjectType).post(true)
                        // The success screen is started before this activity is closed, so it is
                        // already queued when this one finishes.
                        ActivityHelper.finish(CheckCodeActivity::class.java)
                    }
                } else {
                    payPwdDialog?.clearInputPwd()
                }
            }
            // The cancel response content is not checked; any result restarts with a fresh code.
            payOderCancelResult.observe(this@CheckCodeActivity) {
                countDownPolling?.cancel()
                countDownCoroutinesRefresh?.cancel()
                queryPayCheckCode()
            }
        }
    }

    private lateinit var createOrderQueryBean: CreateOrderQueryBean
    private var payAmount = "0"
    /**
     * The parameter shadows the field, so the dialog callbacks use the order passed in here, not
     * the field.
     */
    private fun showPayPwdDialog(createOrderQueryBean: CreateOrderQueryBean) {
        payPwdDialog =
            BaseDialogFragment.newInstance(PayPwdDialog::class.java, Bundle().apply {
                putBoolean("dialog_back", true)
                putBoolean("dialog_cancelable_touch_out_side", false)
                putInt("isShowPayMoney", 1)
                putParcelable("payInfo", createOrderQueryBean)
            }) as PayPwdDialog?
        payPwdDialog?.show(supportFragmentManager, CheckCodeActivity::class.simpleName)
        payPwdDialog?.setOnClickListener(object : PayPwdDialog.IPayPwdClickReturn {
            override fun onClick(typeCode: Int, strResult: String) {
                // 0 opens the forgot-password screen, 1 pays by password with pay_way "4", and 2
                // cancels the order.
                when (typeCode) {
                    0 -> {
                        ActivityHelper.startActivity(ForgetLoginPwdActivity::class.java, mapOf("forgetType" to 1))
                    }

                    1 -> {
                        mViewModel.postPayPrePareOrder(ArrayMap<String, String>().apply {
                            this["out_order_no"] = createOrderQueryBean.out_order_no
                            this["pay_way"] = "4"
                            this["pay_pwd"] = strResult
                            this["order_amount"] = createOrderQueryBean.total_amount
                            this["pay_amount"] = createOrderQueryBean.total_amount
                            this["remark"] = ""
                        })
                    }

                    2 -> {
                        mViewModel.postPrePareOrderCancel(ArrayMap<String, String>().apply {
                            this["out_order_no"] = createOrderQueryBean.out_order_no
                        })
                    }
                }
            }
        })
    }

    //弹出显示付款条码弹窗
    private fun showPayBarCodeDialog() {
        val payBarDialog = BaseDialogFragment.newInstance(
            PayBarCodeDialog::class.java,
            Bundle().apply {
                putBoolean("dialog_back", true)
                putBoolean("dialog_cancelable_touch_out_side", false)
                putString("barCodeContent", paymentCode)
            }) as PayBarCodeDialog?
        payBarDialog?.show(supportFragmentManager, MemberShipActivity::class.simpleName)
    }

    @SuppressLint("UseCompatLoadingForDrawables", "ResourceAsColor")
    fun generaBarCode(content: String) {
        // Margin 0, so the code fills the whole bitmap.
        val generateOption =
            HmsBuildBitmapOption.Creator().setBitmapMargin(0).setBitmapColor(color(R.color.albe))
                .setBitmapBackgroundColor(color(R.color.white)).create()
        // Size is taken from the screen width: on a 1080 px screen, 1080 × 0.75 = 810 and 1080 ×
        // 0.23 = 248.4, giving an 810 × 248 bitmap.
        val barCodeBitmap = ScanUtil.buildBitmap(
            content,
            HmsScanBase.CODE128_SCAN_TYPE,
            (screenWidthPx * 0.75).toInt(),
            (screenWidthPx * 0.23).toInt(),
            generateOption
        )
        pay_bar_code_show_img.setImageBitmap(barCodeBitmap)
    }

    @SuppressLint("UseCompatLoadingForDrawables", "ResourceAsColor")
    fun generaQrCode(content: String) {
        // The app icon is decoded here and set as the QR logo below.
        val betterIcon = BitmapFactory.decodeResource(resources, R.mipmap.ic_shen_huo_icon)
        val generateOption =
            HmsBuildBitmapOption.Creator().setBitmapMargin(0).setQRLogoBitmap(betterIcon)
                .setBitmapColor(color(R.color.albe)).setBitmapBackgroundColor(color(R.color.white))
                .create()
        // Square at 41% of the screen width, e.g. 1080 × 0.41 = 442.8, giving 442 × 442 px.
        val qRCodeBimap = ScanUtil.buildBitmap(
            content,
            BARCODE_TYPES[0],
            (screenWidthPx * 0.41).toInt(),
            (screenWidthPx * 0.41).toInt(),
            generateOption
        );
        pay_qr_code_show_img.setImageBitmap(qRCodeBimap)
    }

    private fun queryPayCheckCode() {
        // The request carries no parameters.
        mViewModel.postPayCreatePrepareOrder(ArrayMap<String, String>())
    }

    /**
     * 付款码刷新的倒计时函数
     */
    fun countDownCoroutines(
        onTick: (Int) -> Unit,
        onFinish: () -> Unit,
    ): Job = flow {
        // With refreshTime 180 it emits 180 down to 1 at one-second steps, so onTick(1) arrives
        // about 179 s after start. The builder runs on Default. The later flowOn(IO) covers onEach
        // and onCompletion, so the callbacks run on IO. launchIn ties the job to lifecycleScope,
        // so it ends with the activity.
        for (i in refreshTime!! downTo 1) {
            emit(i)
            delay(1000L)
        }
    }.flowOn(Dispatchers.Default)
        .onEach { onTick.invoke(it) }
        .onCompletion { onFinish.invoke() }
        .flowOn(Dispatchers.IO)
        .launchIn(lifecycleScope)

    /**
     * 接口轮询调用的倒计时函数
     */
    fun countDownPolling(
        onTick: (Int) -> Unit,
        onFinish: () -> Unit,
    ): Job = flow {
        // First phase: 20 queries 3 s apart, the first 60 s.
        for (i in 20 downTo 1) {
            emit(i)
            delay(3000L)
        }
        // Second phase: one query every 10 s for the rest of the lifetime after the first minute.
        // With 180 s, (180 − 60) / 10 = 12 more queries, at 60 s through 170 s. For any
        // refreshTime below 70 the integer result is 0 or less, and the loop emits nothing.
        val drop = (refreshTime!! - 60) / 10
        for (i in drop downTo 1) {
            emit(i)
            delay(10000L)
        }
    }.flowOn(Dispatchers.Default)
        .onEach { onTick.invoke(it) }
        .onCompletion { onFinish.invoke() }
        .flowOn(Dispatchers.IO)
        .launchIn(lifecycleScope)

    override fun viewModelClass(): Class<AccountShenLifeViewModel> =
        AccountShenLifeViewModel::class.java

    override fun layoutRes(): Int = R.layout.activity_check_code
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * A new code is requested every time the screen returns to the foreground, e.g. after the
     * forgot-password screen; the result observer cancels any jobs still running.
     */
    override fun onResume() {
        super.onResume()
        queryPayCheckCode()
    }
}
