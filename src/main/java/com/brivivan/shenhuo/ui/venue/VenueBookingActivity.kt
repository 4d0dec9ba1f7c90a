/*
 * Shows a paged list of venues with pull-to-refresh and automatic load-more, and routes taps by
 * channel. pageIndex is the shared cursor. Refresh resets it to 1, each request sends it with
 * PAGE_SIZE, and the result observer either replaces the list (page 1) or appends to it. After
 * that, the observer advances the cursor on a full page or ends loading on a short one. Row taps
 * and child-view taps open different screens for channel_id "1" and "2", and any other channel
 * does nothing. The progress dialog opened for each request is closed in the observer.
 */
package com.brivivan.shenhuo.ui.venue

import android.util.ArrayMap
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.adapter.venue.VenueBookingAdapter
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.venue.VenueBookingBean
import com.brivivan.shenhuo.viewmode.VenueBookingViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import com.gyf.immersionbar.ImmersionBar

import unnamed.ActivityHelper

class VenueBookingActivity : BaseVmActivity<VenueBookingViewModel>() {
    /**
     * This is the next page to request. A value of 1 means the next result replaces the list
     * instead of being appended.
     */
    private var pageIndex = 1
    private var adapter: VenueBookingAdapter? = null
    override fun viewModelClass(): Class<VenueBookingViewModel> {
        return VenueBookingViewModel::class.java
    }

    override fun layoutRes(): Int {
        // layout resource of this screen
        return R.layout.activity_venue_booking
    }

    override fun initData() {
        super.initData()
        getListData()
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
        showTitle("场馆预定")
        // navigation icon resource
        findViewById<Toolbar>(R.id.tool_bar).setNavigationIcon(R.mipmap.back_icon)
        findViewById<SmartRefreshLayout>(R.id.srLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // The cursor is reset before fetching so that the observer treats the answer as a
                // fresh first page.
                pageIndex = 1
                getListData()
            }
        })
        findViewById<CardView>(R.id.cv_order).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                VenueOrderListActivity.goPage()
            }
        })
        findViewById<RecyclerView>(R.id.rv_venue).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = VenueBookingAdapter()
        // With auto load-more on, the listener fires once the user scrolls within 6 items of the
        // end.
        adapter?.loadMoreModule?.isAutoLoadMore = true
        adapter?.loadMoreModule?.preLoadNumber = 6
        adapter?.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                getListData()
            }
        })
        findViewById<RecyclerView>(R.id.rv_venue).adapter = adapter
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val resIdBean = adapter.getItem(position)
                // A row tap opens VenueBookingDetailActivity for channel "1" and
                // ShangSaiDetailActivity for channel "2", each with the tapped item under "data".
                when ((resIdBean as VenueBookingBean).channel_id) {
                    "1" -> ActivityHelper.startActivity(VenueBookingDetailActivity::class.java,
                        mapOf("data" to adapter.getItem(position)!!))
                    "2" -> ActivityHelper.startActivity(ShangSaiDetailActivity::class.java,
                        mapOf("data" to adapter.getItem(position)!!))
                }
            }

        })
        adapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapters: BaseQuickAdapter<*, *>, v: View, position: Int) {
                // The item is read from the activity's own typed adapter rather than the untyped
                // parameter, so channel_id and store_id are reachable without a cast.
                val listBean = adapter?.getItem(position)
                when (listBean?.channel_id) {
                    "1" -> {
                        // For channel "1", the child view goes to booking by store id instead of
                        // to the detail page.
                        BookingAppointmentsActivity.goPage(listBean!!.store_id)
                    }
                    "2" -> {
                        ActivityHelper.startActivity(ShangSaiDetailActivity::class.java,
                            mapOf("data" to adapter!!.getItem(position)))
                    }
                }
            }

        })
    }

    override fun observe() {
        super.observe()
        val viewModel = mViewModel
        viewModel.venueResult.observe(this, Observer {
            // The dialog, load-more and refresh indicators are cleared before the null check, so
            // they stop even when no list comes back.
            dismissProgressDialog()
            adapter?.loadMoreModule?.loadMoreComplete()
            findViewById<SmartRefreshLayout>(R.id.srLayout).finishRefresh()
            val venueBeans = it?.list
            if (venueBeans != null) {
                // For example, page 1 returns 20 items: the list is set and pageIndex becomes 2.
                // The next load returns 7 items: they are appended, and since 7 is below 20,
                // load-more ends with the footer hidden while pageIndex stays 2. A null list
                // changes nothing.
                if (pageIndex == 1) {
                    adapter?.setList(venueBeans)
                } else {
                    adapter?.addData(venueBeans)
                }
                // a full page means more data may follow
                if (venueBeans.size >= PAGE_SIZE) {
                    pageIndex++
                } else {
                    adapter?.loadMoreModule?.loadMoreEnd(true)
                }
            }
        })
    }

    private fun getListData() {
        showProgressDialog()
        // The result of this request arrives through venueResult in observe.
        val map = ArrayMap<String, Any>()
        map["page_index"] = pageIndex
        map["page_size"] = PAGE_SIZE
        mViewModel.getVenueList(map)
    }

    companion object {
        /**
         * Sent with every request, and compared against each result to tell a full page from the
         * last one.
         */
        private var PAGE_SIZE = 20
    }
}
