/*
 * Shows a paged list of equity orders with pull-to-refresh and load-more. Both gestures set
 * pageNum and isRefresh, then call getData, which asks the view model for one page. The reply
 * comes back through the equityOrderList observer into setData, which uses isRefresh to decide
 * whether the page replaces the list or is appended to it. Tapping a row opens the order's detail
 * screen with its trade_id.
 */
package com.brivivan.shenhuo.ui.membership

import com.gyf.immersionbar.ImmersionBar

import android.view.View
import android.widget.LinearLayout

import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.adapter.EquityOrderListAdapter
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.EquityOrderListBean
import com.brivivan.shenhuo.viewmode.MemberShipViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import unnamed.ActivityHelper
import unnamed.LoadMoreStatus
import unnamed.setLoadMoreStatus

/**
 * 权益订单列表
 */
class EquityOrderListActivity : BaseVmActivity<MemberShipViewModel>() {

    /**
     * 1-based page index sent as page_index; reset to 1 on refresh and raised by one on each
     * load-more.
     */
    private var pageNum = 1
    /**
     * Set by whichever gesture asked for data last, so setData knows whether the reply is a first
     * page or a next page.
     */
    private var isRefresh = true
    private lateinit var equityOrderListAdapter: EquityOrderListAdapter

    private fun getData() {
        val map = ArrayMap<String, Any?>().apply {
            put("page_index", pageNum)//当前页
            // Must stay equal to the 20 used in setData, where a reply shorter than this is taken
            // as the last page.
            put("page_size", 20)// 每页条数
        }
        mViewModel.postEquityOrderList(map)
    }

    private fun initAdapter() {
        equityOrderListAdapter = EquityOrderListAdapter().apply {
            // Switches to append mode before asking for the next page, so setData adds the rows
            // rather than replacing them.
            loadMoreModule.setOnLoadMoreListener {
                isRefresh = false
                pageNum += 1
                this@EquityOrderListActivity.getData()
            }

            // data is the adapter's current list, so position indexes the rows shown, including
            // appended pages.
            setOnItemClickListener { _, _, position ->
                ActivityHelper.startActivity(
                    EquityOrderDetailsActivity::class.java,
                    mapOf("trade_id" to data[position].trade_id)
                )
            }
        }
        findViewById<RecyclerView>(R.id.equity_order_list_rv).adapter = equityOrderListAdapter
    }

    /**
     * On refresh, an empty list swaps the RecyclerView for the empty-state layout. Otherwise the
     * rows are replaced, and load-more ends when fewer than 20 came back. On a next page, rows are
     * appended, and the status is END when the page is short or empty and COMPLETED when it is
     * full. For example, 45 orders load as 20, then 20 (COMPLETED), then 5 (END).
     */
    private fun setData(it: EquityOrderListBean?) {
        if (isRefresh) {
            if (it?.list != null && it.list.isEmpty()) {
                findViewById<RecyclerView>(R.id.equity_order_list_rv).visibility = View.GONE
                findViewById<LinearLayout>(R.id.equity_order_nothing_ll).visibility = View.VISIBLE
            } else {
                findViewById<RecyclerView>(R.id.equity_order_list_rv).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.equity_order_nothing_ll).visibility = View.GONE
                equityOrderListAdapter.setList(it?.list)
                if (it?.list?.size!! < 20)
                    equityOrderListAdapter.loadMoreModule.setLoadMoreStatus(LoadMoreStatus.END)
            }

            // Stops the pull-to-refresh spinner whether or not the page had rows; the load-more
            // branch leaves the spinner alone.
            findViewById<SmartRefreshLayout>(R.id.equity_order_refresh).finishRefresh()
        } else {
            if (it?.list != null && it.list.isEmpty()) {
                equityOrderListAdapter.loadMoreModule.setLoadMoreStatus(LoadMoreStatus.END)
                // Returns early, so nothing is appended and the size check below is skipped.
                return
            }
            it?.list?.let { equityOrderListAdapter.addData(it) }
            if (it?.list?.size!! < 20) {
                equityOrderListAdapter.loadMoreModule.setLoadMoreStatus(LoadMoreStatus.END)
            } else {
                equityOrderListAdapter.loadMoreModule.setLoadMoreStatus(LoadMoreStatus.COMPLETED)
            }
        }
    }

    override fun layoutRes() = R.layout.activity_equity_order_list

    override fun viewModelClass(): Class<MemberShipViewModel> = MemberShipViewModel::class.java

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this, false).run {
            titleBar(findViewById<View>(R.id.title_activity))

            statusBarColor(R.color.color_FFFFFFFF)

            statusBarDarkFont(true, 0.2f)

            this@EquityOrderListActivity.showStatusBar()

            init()
        }
    }

    override fun initView() {
        super.initView()

        showTitle("权益订单")

        // 布局管理
        findViewById<RecyclerView>(R.id.equity_order_list_rv).layoutManager = LinearLayoutManager(
            this@EquityOrderListActivity,
            LinearLayoutManager.VERTICAL,
            false
        )

        initAdapter()

        findViewById<SmartRefreshLayout>(R.id.equity_order_refresh).run {

            // 刷新
            setOnRefreshListener {
                // Back to replace mode and page 1, so a refresh drops every page loaded so far.
                isRefresh = true
                pageNum = 1
                getData()
            }
        }

        // Loads the first page on start, using the initial values pageNum 1 and isRefresh true.
        getData()
    }

    override fun observe() {
        super.observe()
        mViewModel.run {
            // Shows or hides the loading dialog as the view model's submitting flag changes.
            submitting.observe(this@EquityOrderListActivity) { show ->
                if (show) showProgressDialog(R.string.loading)
                else dismissProgressDialog()
            }

            equityOrderList.observe(this@EquityOrderListActivity) {
                setData(it)
            }
        }
    }
}
