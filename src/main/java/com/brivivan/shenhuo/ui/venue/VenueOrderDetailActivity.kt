/*
 * Shows one venue order's details, loaded by trade id, and sets the pay and refund buttons from
 * the order's payment status. initData reads the trade id from the intent. Each onResume asks the
 * view model for the detail, and the observer stores the bean and calls setViewData to fill the
 * views. For unpaid orders, a flow-based countdown rewrites the status text every second and
 * reloads the detail when it ends. Any earlier countdown is cancelled before each refill, so only
 * one runs at a time.
 */
package com.brivivan.shenhuo.ui.venue

import com.gyf.immersionbar.ImmersionBar
import android.util.ArrayMap
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.crypto.DateUtils
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.adapter.venue.VenueOrderDetailAdapter
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.venue.VenueOrderDetailBean
import com.brivivan.shenhuo.viewmode.VenueBookingViewModel
import kotlinx.android.synthetic.main.activity_venueorder_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import unnamed.ActivityHelper
import unnamed.showToast

class VenueOrderDetailActivity : BaseVmActivity<VenueBookingViewModel>() {
    /**
     * Read from the "trade_id" intent extra; it stays null if the extra is missing, and it is sent
     * as-is in every detail request.
     */
    private var trade_id: String? = null
    private var venueOrderDetailAdapter: VenueOrderDetailAdapter? = null
    /**
     * The countdown now running; kept so setViewData can cancel it before it starts another.
     */
    private var countDownJob: Job? = null
    /**
     * Last detail received; it is null until the first non-null result arrives, and both button
     * clicks do nothing while it is null.
     */
    var venueOrderDetailBean: VenueOrderDetailBean? = null


    override fun initData() {
        super.initData()
        trade_id = intent.getStringExtra("trade_id")
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Pads the title view below the status bar and gives a white status bar with dark icons.
        val config = ImmersionBar.with(this, false)
        config.titleBar(findViewById(R.id.title_activity))
        config.statusBarColor(R.color.white)//状态栏颜色
        config.statusBarDarkFont(true, 0.2f)//状态栏字体颜色
        showStatusBar()
        config.init()

    }

    override fun layoutRes(): Int {
        return R.layout.activity_venueorder_detail
    }

    override fun initView() {
        super.initView()
        showTitle("订单详情")
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)

        toolbar.setNavigationIcon(R.mipmap.back_icon)
        venueOrderDetailAdapter = VenueOrderDetailAdapter().also {
            rv_venue.adapter = it
        }
        rv_venue.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // A child click on any row opens the entry-code screen for that row's item; a null item is
        // skipped.
        venueOrderDetailAdapter?.setOnItemChildClickListener { adapter, view, position ->
            venueOrderDetailAdapter?.getItem(position)?.let {
                VenueEnterCodeActivity.goPage(it)
            }

        }


        tv_order_pay.setOnClickListener {
            if (venueOrderDetailBean == null) {
                return@setOnClickListener
            }
            // Passes "3" along with the trade id and the amount from the loaded detail.
            OrderPayActivity.goPage(
                "3",
                trade_id,
                venueOrderDetailBean?.pay_info?.pay_amount
            )
        }
        tv_order_refund.setOnClickListener {
            if (venueOrderDetailBean == null) {
                return@setOnClickListener
            }
            // The non-null assertion is backed by the check just above.
            VenueApplyRefundActivity.goPage(venueOrderDetailBean!!)
        }

    }


    override fun observe() {
        super.observe()
        mViewModel.submitting.observe(this) {
            if (it) {
                showProgressDialog(R.string.loading)
            } else {
                dismissProgressDialog()
            }
        }

        // Null results are ignored, so the previous bean and views stay as they are.
        mViewModel.venueOrderDetailResult.observe(this) {
            if (it != null) {
                venueOrderDetailBean = it
                setViewData()
            }
        }

        mViewModel.applyVenueOrderRefundResult.observe(this) {
            if (it != null) {
                showToast("退款提交成功")
            }
        }
    }

    /**
     * Reloads on every resume, so coming back from the pay or refund screens refreshes the status.
     */
    override fun onResume() {
        super.onResume()

        val params = ArrayMap<String, Any?>()
        params["trade_id"] = trade_id
        mViewModel.getVenueOrderDetail(params)
    }

    override fun viewModelClass(): Class<VenueBookingViewModel> {
        return VenueBookingViewModel::class.java
    }


    private fun setViewData() {
        if (venueOrderDetailBean == null) {
            return
        }
        // Cancelling first stops an old countdown from writing the status text or starting a
        // reload after new data has arrived.
        countDownJob?.cancel()
        // Status "1" shows pay with a countdown, "2" shows refund, and any other value hides both.
        when (venueOrderDetailBean?.pay_info?.pay_status) {
            "1" -> {
                tv_order_refund.visibility = View.GONE
                tv_order_pay.visibility = View.VISIBLE
                val wait_pay_time = venueOrderDetailBean?.pay_info?.wait_pay_time
                // onFinish requests the detail again; if the status is still "1", that reload
                // starts a new countdown through this same branch.
                countDownJob = countDownCoroutines(secondStr = wait_pay_time,
                    onTick = { second ->

                        val intDuration: String = DateUtils.formatDuration(second)

                        tv_order_status.text = "待支付，请在" + intDuration + "内完成支付"

                    }, onFinish = {
                        // countdown over: reload the order
                        val params = ArrayMap<String, Any?>()
                        params["trade_id"] = trade_id
                        mViewModel.getVenueOrderDetail(params)
                    })

            }
            "2" -> {
                tv_order_refund.visibility = View.VISIBLE
                tv_order_pay.visibility = View.GONE
            }
            else -> {
                tv_order_refund.visibility = View.GONE
                tv_order_pay.visibility = View.GONE

            }
        }
        // Set synchronously here; for unpaid orders the countdown's ticks arrive later and replace
        // it.
        tv_order_status.text = venueOrderDetailBean?.pay_info?.status_title
        tv_venue_name.text = "场馆：${venueOrderDetailBean?.venue_info?.venue_name}"
        tv_venue_address.text = "地址：${venueOrderDetailBean?.venue_info?.address}"
        tv_venue_type.text = "场馆类型：${venueOrderDetailBean?.venue_info?.sport_name}"
        venueOrderDetailAdapter?.setList(venueOrderDetailBean?.venue_info?.list)
        tv_user_name.text = venueOrderDetailBean?.user_info?.user_name
        tv_user_phone.text = venueOrderDetailBean?.user_info?.user_phone
        // The total and the final amount both show the same pay_amount.
        tv_money_all.text = "¥${venueOrderDetailBean?.pay_info?.pay_amount}"
        tv_money_result.text = "¥${venueOrderDetailBean?.pay_info?.pay_amount}"

    }


    private fun countDownCoroutines(
        onTick: (second: Int) -> Unit,
        onFinish: () -> Unit,
        secondStr: Int?
    ): Job {
        // Emission and delay run on Default; the second flowOn places onEach and onCompletion on
        // Main, so the callbacks can touch views.
        return flow {
            // For example, 3 emits 3, 2, 1, about a second apart. A value of 0 or below gives an
            // empty range, so onFinish runs at once. A null value throws at the assertion.
            for (i in secondStr!!.downTo(1)) {
                emit(i)//发送事件
                delay(1000)
            }
        }.flowOn(Dispatchers.Default)
            .onEach {
                onTick(it)
            }.onCompletion {
                // onCompletion gets null only on normal completion. Cancellation through
                // countDownJob or the end of the lifecycle passes an exception, so no reload
                // happens then.
                if (it == null) onFinish()
            }.flowOn(Dispatchers.Main)
            .launchIn(lifecycleScope)//订阅
    }


    companion object {
        /**
         * Starts the screen with trade_id as the extra that initData reads back.
         */
        fun goPage(trade_id: String) {
            ActivityHelper.startActivity(
                VenueOrderDetailActivity::class.java,
                mapOf("trade_id" to trade_id)
            )
        }
    }
}
