/*
 * Shows one venue booking order, found by the trade_id passed to goPage. onResume asks the view
 * model for the order detail. The ssVenueOrderDetailResult observer stores the result in
 * ssVenueOrderDetailBean, and setViewData fills the texts, field list and QR code from it. For
 * status "1", a per-second countdown rewrites the status line and requests the detail again when
 * it ends. The pay and refund buttons do nothing until a detail has arrived, and a user info
 * result closes the page.
 */
package com.brivivan.shenhuo.ui.venue

import android.graphics.Bitmap
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.crypto.DateUtils
import com.gyf.immersionbar.ktx.showStatusBar
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScanBase
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.adapter.venue.ShangsaiVenueFieldOrderDetailsAdapter
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.venue.SSVenueOrderDetailsBean
import com.brivivan.shenhuo.model.store.UserInfoStore
import com.brivivan.shenhuo.viewmode.VenueBookingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import com.gyf.immersionbar.ImmersionBar
import unnamed.ActivityHelper
import unnamed.color
import unnamed.dpToPx
import unnamed.showToast

class SSVenueOrderDetailActivity : BaseVmActivity<VenueBookingViewModel>() {
    companion object {
        /**
         * The extra key must match the one initData reads back into trade_id.
         */
        fun goPage(trade_id: String) {
            ActivityHelper.startActivity(SSVenueOrderDetailActivity::class.java, mapOf("trade_id" to trade_id))
        }
    }

    /**
     * Null until the first detail result arrives; both click handlers check it before acting.
     */
    var ssVenueOrderDetailBean: SSVenueOrderDetailsBean? = null
    var trade_id: String? = null
    private var ssVenueFieldAdapter: ShangsaiVenueFieldOrderDetailsAdapter? = null
    /**
     * Kept so setViewData can cancel the previous countdown before it may start a new one.
     */
    private var countDownJob: Job? = null
    /**
     * Only element 0 is read, by generaQrCode, to choose the code type to draw.
     */
    private val BARCODE_TYPES = intArrayOf(
        HmsScanBase.QRCODE_SCAN_TYPE,
        HmsScanBase.DATAMATRIX_SCAN_TYPE,
        HmsScanBase.PDF417_SCAN_TYPE, HmsScanBase.AZTEC_SCAN_TYPE,
        HmsScanBase.EAN8_SCAN_TYPE, HmsScanBase.EAN13_SCAN_TYPE,
        HmsScanBase.UPCCODE_A_SCAN_TYPE, HmsScanBase.UPCCODE_E_SCAN_TYPE,
        HmsScanBase.CODABAR_SCAN_TYPE, HmsScanBase.CODE39_SCAN_TYPE, HmsScanBase.CODE93_SCAN_TYPE,
        HmsScanBase.CODE128_SCAN_TYPE, HmsScanBase.ITF14_SCAN_TYPE
    )

    /**
     * Emits the start value down to 1, one value per second, then calls onFinish. For example, 3
     * ticks 3, 2 and 1 and finishes about three seconds later. A start of 0 or less emits nothing
     * and finishes at once. onCompletion skips onFinish when the flow ends with a cause, so
     * cancelling the job does not trigger a reload.
     */
    private fun countDownCoroutines(
        onTick: (second: Int) -> Unit,
        onFinish: () -> Unit,
        secondStr: Int?
    ): Job {
        // A mutable local copy that the flow body counts down.
        var second = secondStr
        return flow {//创建一个flow
            while (second!! > 0) {//根据时间循环
                emit(second!!)//发射出去
                delay(1000)//延迟
                second = second!! - 1//自减
            }
        }.flowOn(Dispatchers.Default)//上游在Default线程发射数据
            .onEach { onTick(it) }//每次收到上游发射的事件时触发回调
            .onCompletion { if (it == null) onFinish() }//在数据流完成时调用
            .flowOn(Dispatchers.Main)//onEach与onCompletion在主线程执行
            .launchIn(this@SSVenueOrderDetailActivity.lifecycleScope)
//协程被绑定到当前activity的生命周期
    }

    /**
     * Only statuses "1", "2" and "4" change button visibility. Any other status, and the refund
     * button under "2", keep whatever visibility they had before.
     */
    private fun setViewData() {
        ssVenueOrderDetailBean?.let { it ->
            findViewById<TextView>(R.id.tv_order_status).text = it.order_info?.status_title
            // Runs on every redraw, whatever the status. A reload from onResume or from the
            // countdown's own finish therefore never leaves two countdowns writing the status
            // text.
            countDownJob?.cancel()
            // 根据订单状态切换支付与退订按钮
            when (it.order_info?.status) {
                "1" -> {
                    findViewById<TextView>(R.id.tv_order_refund).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_order_pay).visibility = View.VISIBLE
                    // Each fresh detail result with status "1" restarts the countdown here, and
                    // its finish requests the detail again, so the page reloads when the payment
                    // window runs out.
                    countDownJob = countDownCoroutines(
                        onTick = {
                            val t = DateUtils.formatDuration(it)
                            findViewById<TextView>(R.id.tv_order_status).text =
                                "待支付，请在${t}内完成支付"
                        },
                        onFinish = {
                            val p = ArrayMap<String, String?>()
                            p["trade_id"] = trade_id
                            mViewModel.getArenaSiteOrderDetail(p)
                        },
                        secondStr = it.order_info?.wait_pay_time,
                    )
                }

                "2" -> {
                    findViewById<TextView>(R.id.tv_order_pay).visibility = View.GONE
                }

                "4" -> {
                    findViewById<TextView>(R.id.tv_order_refund).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_pay).visibility = View.GONE
                }
            }

            // Kotlin string templates render a null field as the text "null".
            findViewById<TextView>(R.id.tv_venue_name).text = "场馆：${it.site_info?.venue_name}"

            findViewById<TextView>(R.id.tv_venue_address).text = "地址：${it.site_info?.address}"

            ssVenueFieldAdapter?.setList(it.site_info?.item_list)

            // The code encodes the order's trade_id, not the trade_id taken from the intent.
            it.order_info?.let { it1 -> generaQrCode(it1.trade_id) }

            findViewById<TextView>(R.id.ss_venue_details_people_tv).text =
                it.order_info?.user_name
            findViewById<TextView>(R.id.ss_venue_details_phone_tv).text =
                it.order_info?.user_mobile
            findViewById<TextView>(R.id.ss_venue_order_details_tv).text =
                it.order_info?.trade_id
            findViewById<TextView>(R.id.ss_venue_total_details_tv).text =
                "¥${it.order_info?.total_amount}"
        }
    }

    /**
     * Draws a 190dp square code with a 1-unit margin in grey on white. If buildBitmap returns
     * null, setImageBitmap(null) leaves the image view empty.
     */
    fun generaQrCode(content: String) {
        val BARCODE_WIDTH: Int = dpToPx(190).toInt()
        val BARCODE_HEIGHT: Int = dpToPx(190).toInt()

        val options: HmsBuildBitmapOption =
            HmsBuildBitmapOption.Creator()
                .setBitmapMargin(1)
                .setBitmapColor(color(this, R.color.grey_4e4e4e))
                .setBitmapBackgroundColor(color(this, R.color.white))
                .create()

        val bitmap: Bitmap? =
            ScanUtil.buildBitmap(content, BARCODE_TYPES[0], BARCODE_WIDTH, BARCODE_HEIGHT, options)
        findViewById<ImageView>(R.id.ss_venue_qr_code_img).setImageBitmap(bitmap)
    }

    override fun initData() {
        super.initData()
        // If the extra is missing, trade_id stays null and every request map carries a null value.
        trade_id = intent.getStringExtra("trade_id")
    }

    override fun layoutRes(): Int = R.layout.ss_activity_venue_order_details
    /**
     * Makes the status bar white with dark icons and pads the title view beneath it.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this, false).run {
            titleBar(findViewById<View>(R.id.title_activity))
            statusBarColor(R.color.white)
            statusBarDarkFont(true, 0.2f)
            this@SSVenueOrderDetailActivity.showStatusBar()
            init()
        }
    }

    override fun initView() {
        super.initView()
        showTitle("订单详情")
        ssVenueFieldAdapter = ShangsaiVenueFieldOrderDetailsAdapter()
        findViewById<RecyclerView>(R.id.ss_venue_details_rv).adapter = ssVenueFieldAdapter
        findViewById<RecyclerView>(R.id.ss_venue_details_rv).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Hands "5", the trade_id and the loaded total amount to the payment page. When the user
        // returns, onResume fetches the detail again.
        findViewById<TextView>(R.id.tv_order_pay).setOnClickListener {
            ssVenueOrderDetailBean?.let { it1 ->
                OrderPayActivity.goPage("5", trade_id, it1.order_info?.total_amount)
            }
        }
        // Does nothing until a detail has loaded. The dialog's cancel action is empty, and only
        // the confirm action sends the refund request.
        findViewById<TextView>(R.id.tv_order_refund).setOnClickListener {
            ssVenueOrderDetailBean ?: return@setOnClickListener
            showConfirmDialog("是否确认退订？", "取消", "确认", {}, {
                val p = ArrayMap<String, String?>()
                p["trade_id"] = trade_id
                mViewModel.arenaSiteOrderRefund(p)
            })
        }
    }

    override fun observe() {
        super.observe()
        // Shows a blocking progress dialog while the view model reports a request in flight.
        mViewModel.submitting.observe(this) { show ->
            if (show) showProgressDialog(R.string.white_check_text) else dismissProgressDialog()
        }
        // Each non-null result replaces the stored bean and redraws the whole page.
        mViewModel.ssVenueOrderDetailResult.observe(this) {
            it?.let {
                this.ssVenueOrderDetailBean = it
                setViewData()
            }
        }

        // Any non-null user info result is treated as the end of a refund. It saves the info,
        // posts true on the update_membership_info channel, shows the refund toast and finishes
        // the top activity.
        mViewModel.userInfoResult.observe(this) {
            it?.let {
                UserInfoStore.saveUserInfoMkv(it)
                LiveEventBus.get("update_membership_info", Boolean::class.javaObjectType).post(true)
                showToast("退订成功")
                ActivityHelper.finishTopStackActivity()
            }
        }
    }

    /**
     * Reloads on every resume, including the first showing, so the page reflects changes made
     * elsewhere, such as a payment.
     */
    override fun onResume() {
        super.onResume()
        val p = ArrayMap<String, String?>()
        p["trade_id"] = trade_id
        mViewModel.getArenaSiteOrderDetail(p)
    }

    /**
     * Tells the base class which view model to provide as mViewModel.
     */
    override fun viewModelClass(): Class<VenueBookingViewModel> =
        VenueBookingViewModel::class.java
}
