/*
 * Lets the user choose which sessions of a venue order to refund, then submits the request. The
 * order detail is read from the intent extra "data" in initData, and initView reads it for the
 * price label and the list, so it must already be set when initView runs. The adapter holds the
 * selection, and both the select-all toggle and taps on single rows keep the toggle's selected
 * state in step with it. Submit sends the typed reason and the selected sessions to the view
 * model. Its submitting flag drives the progress dialog, and a non-null result opens the refund
 * success screen.
 */
package com.brivivan.shenhuo.ui.venue

import android.util.ArrayMap
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.adapter.venue.VenueApplyRefundAdapter
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.venue.VenueOrderDetailBean
import com.brivivan.shenhuo.viewmode.VenueBookingViewModel

import com.gyf.immersionbar.ImmersionBar

import unnamed.ActivityHelper
import unnamed.showToast

class VenueApplyRefundActivity : BaseVmActivity<VenueBookingViewModel>() {
    /**
     * Set in initData. If the extra is absent it stays null: the list is then empty, and the price
     * text reads "¥null" through the string template.
     */
    var venueOrderDetailBean: VenueOrderDetailBean? = null
    /**
     * Created in initView. Its select list is read by the submit button, the row-tap handler and
     * the request builder.
     */
    var venueApplyRefundAdapter: VenueApplyRefundAdapter? = null
    override fun viewModelClass(): Class<VenueBookingViewModel> {
        return VenueBookingViewModel::class.java
    }

    override fun layoutRes(): Int {
        // layout resource of this screen
        return R.layout.activity_venue_apply_refund
    }

    override fun initData() {
        super.initData()
        venueOrderDetailBean = intent.getParcelableExtra("data")
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this, false).apply {
            titleBar(findViewById<View>(R.id.title_activity))
            // status bar color resource
            statusBarColor(R.color.white)
            statusBarDarkFont(true, 0.2f)
            showStatusBar()
        }.init()
    }

    override fun initView() {
        super.initView()
        showTitle("申请退款")
        findViewById<TextView>(R.id.tv_select_all).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The view's selected flag is flipped first, and that new value is pushed to the
                // adapter, so every row follows the toggle.
                findViewById<TextView>(R.id.tv_select_all).isSelected =
                    !findViewById<TextView>(R.id.tv_select_all).isSelected
                venueApplyRefundAdapter?.setAllSelect(findViewById<TextView>(R.id.tv_select_all).isSelected)
            }

        })
        findViewById<TextView>(R.id.tv_price).text = "¥${venueOrderDetailBean?.pay_info?.pay_amount}"
        findViewById<TextView>(R.id.tv_confirm_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // isNullOrEmpty is true both when the adapter is null and when nothing is chosen,
                // so in either case no request is sent.
                if (venueApplyRefundAdapter?.select.isNullOrEmpty()) {
                    showToast("请选择退款场次")
                    return
                }
                applyVenueOrderRefund()
            }

        })
        venueApplyRefundAdapter = VenueApplyRefundAdapter()
        findViewById<RecyclerView>(R.id.rv_venue).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_venue).adapter = venueApplyRefundAdapter
        venueApplyRefundAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                venueApplyRefundAdapter?.setSelect(position)
                // The toggle is marked only when every row is chosen. For example, 3 of 3 selected
                // gives true and 2 of 3 gives false.
                findViewById<TextView>(R.id.tv_select_all).isSelected =
                    venueApplyRefundAdapter?.select?.size == venueApplyRefundAdapter?.itemCount
            }

        })
        // This must run after the adapter is created, because setViewData fills the list through a
        // safe call and would do nothing otherwise.
        setViewData()
    }

    override fun observe() {
        super.observe()
        val viewModel = mViewModel
        viewModel.submitting.observe(this, Observer {
            if (it) {
                // progress dialog message resource
                showProgressDialog(R.string.loading)
            } else {
                dismissProgressDialog()
            }
        })
        // Any non-null result counts as success, and a null result is ignored.
        viewModel.applyVenueOrderRefundResult.observe(this, Observer {
            if (it != null) {
                VenueRefundSuccessfulActivity.goPage()
            }
        })
    }

    private fun setViewData() {
        val target = venueOrderDetailBean?.venue_info?.list
        // only sessions that have a QR code can be refunded
        val resIdList = target?.filter {
            !it?.qcode_info?.qcode_url.isNullOrEmpty()
        }
        // For example, of 3 sessions where one has an empty qcode_url, 2 are shown. If the order
        // or its venue list is null, the adapter gets null.
        venueApplyRefundAdapter?.setList(resIdList)
    }

    private fun applyVenueOrderRefund() {
        // Without the order detail, nothing is submitted.
        venueOrderDetailBean ?: return
        val contentStr = findViewById<AppCompatEditText>(R.id.et_content).text.toString()
        // "reason" holds the raw text, which may be empty, and "list" holds the adapter's current
        // selection.
        val map = ArrayMap<String, Any?>()
        map["reason"] = contentStr
        map["list"] = venueApplyRefundAdapter?.select
        mViewModel.applyVenueOrderRefund(map)
    }

    override fun onResume() {
        super.onResume()

    }

    companion object {
        /**
         * Passes the order under the "data" key, which initData reads back.
         */
        fun goPage(venueOrderDetailBean: VenueOrderDetailBean) {
            ActivityHelper.startActivity(VenueApplyRefundActivity::class.java, mapOf("data" to venueOrderDetailBean))
        }
    }
}
