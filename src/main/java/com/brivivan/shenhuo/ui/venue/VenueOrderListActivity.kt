/*
 * Shows the user's venue orders as a vertical list with pull-to-refresh and load-more, and also
 * sets up a two-tab pager of VenueOrderFragment pages. getListData sends the current page number
 * and page size to the view model. The result comes back through venueOrderListResult, observed in
 * observe(), which replaces the list on page 1 and appends to it on later pages. pageIndex is the
 * state these steps share: a refresh resets it to 1, and it advances only when a full page comes
 * back. Tapping an order opens its detail screen with the order's trade_id.
 */
package com.brivivan.shenhuo.ui.venue

import com.gyf.immersionbar.ImmersionBar

import android.util.ArrayMap
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.adapter.venue.VenueOrderAdapter
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.viewmode.VenueBookingViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import unnamed.ActivityHelper

class VenueOrderListActivity : BaseVmActivity<VenueBookingViewModel>()  {

    /**
     * Created in initView, so observe and the listeners reach it through safe calls.
     */
    private var adapter: VenueOrderAdapter? = null

    /**
     * 1-based number of the next page to request; a pull-to-refresh resets it to 1 and observe
     * raises it only after a full page.
     */
    private var pageIndex: Int = 1

    /**
     * Gives each pager position both its fragment argument and its tab label; the pager's fixed
     * count of 2 must match this array's length.
     */
    internal var tabNames = arrayOf("星禾运动", "市民公园")

    companion object {
        // Sent with every request and compared against each result's size to decide whether
        // another page exists.
        private var PAGE_SIZE = 20

        fun goPage() {
            ActivityHelper.startActivity(VenueOrderListActivity::class.java)
        }
    }

    override fun viewModelClass(): Class<VenueBookingViewModel> = VenueBookingViewModel::class.java

    override fun layoutRes(): Int {
        return R.layout.activity_venue_order_list
    }

    override fun initData() {
        super.initData()
        // The first load runs with pageIndex 1, so its result replaces the list.
        getListData()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this, false).apply {
            titleBar(findViewById(R.id.title_activity))
            statusBarColor(R.color.color_00000000)
            statusBarDarkFont(true, 0.2f)
            showStatusBar()
            init()
        }
    }

    override fun initView() {
        super.initView()
        showTitle("我的订单")

        findViewById<View>(R.id.title_line_bottom).visibility = View.VISIBLE
        findViewById<Toolbar>(R.id.tool_bar).setNavigationIcon(R.mipmap.ic_nav_back_gray)

        findViewById<SmartRefreshLayout>(R.id.srLayout).setOnRefreshListener {
            pageIndex = 1
            getListData()
        }

        findViewById<RecyclerView>(R.id.rv_order).run {
            layoutManager = LinearLayoutManager(this@VenueOrderListActivity, RecyclerView.VERTICAL, false)
            this@VenueOrderListActivity.adapter = VenueOrderAdapter()
            this@VenueOrderListActivity.adapter?.loadMoreModule?.isAutoLoadMore = true
            // Load-more fires once 10 items are left below the visible ones.
            this@VenueOrderListActivity.adapter?.loadMoreModule?.preLoadNumber = 10
            this@VenueOrderListActivity.adapter?.loadMoreModule?.setOnLoadMoreListener {
                getListData()
            }
            adapter = this@VenueOrderListActivity.adapter


            // An item without a trade_id opens the detail screen with an empty id.
            this@VenueOrderListActivity.adapter?.setOnItemClickListener { adapte, view, position ->
                VenueOrderDetailActivity.goPage(this@VenueOrderListActivity.adapter?.getItem(position)?.trade_id ?: "")
            }
        }

        findViewById<ViewPager2>(R.id.venue_order_vp).adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return 2
            }

            override fun createFragment(position: Int): Fragment {
                return VenueOrderFragment.newInstance(tabNames[position])
            }
        }

        findViewById<TabLayout>(R.id.venue_order_tab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    findViewById<ViewPager2>(R.id.venue_order_vp).setCurrentItem(tab.position)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })

        // The mediator labels the tabs from tabNames and keeps tab and page selection in step; it
        // is attached after the pager adapter is set.
        val tab = TabLayoutMediator(findViewById(R.id.venue_order_tab), findViewById(R.id.venue_order_vp)) { tab, position ->
            tab.text = tabNames[position]
        }
        tab.attach()

    }

    override fun observe() {
        super.observe()
        mViewModel.venueOrderListResult.observe(this) {
            dismissProgressDialog()
            // Every result first clears the load-more state, the empty view and the refresh
            // indicator; a null list leaves the adapter as it was.
            adapter?.loadMoreModule?.loadMoreComplete()
            findViewById<LinearLayout>(R.id.in_ex_nothing_ll).visibility = View.GONE
            findViewById<SmartRefreshLayout>(R.id.srLayout).finishRefresh()
            if (it?.list != null) {
                // Page 1 replaces the data and shows the empty view if nothing came back; later
                // pages append.
                if (pageIndex == 1) {
                    adapter?.setList(it.list)
                    if (adapter?.itemCount == 0) {
                        findViewById<LinearLayout>(R.id.in_ex_nothing_ll).visibility = View.VISIBLE
                    }
                } else {
                    adapter?.addData(it.list!!)
                }
                // With PAGE_SIZE 20, a result of 20 items moves pageIndex from 1 to 2, so the next
                // load-more asks for page 2. A result of 12 items calls loadMoreEnd(true) instead,
                // and load-more stops.
                if (it.list!!.size >= PAGE_SIZE) {
                    pageIndex ++
                } else {
                    adapter?.loadMoreModule?.loadMoreEnd(true)
                }
            }
        }
    }


    private fun getListData() {
        showProgressDialog()
        val parmasMap: ArrayMap<String, Any> = ArrayMap()
        // The value is read at call time, so load-more uses the page number that observe has
        // already advanced.
        parmasMap["page_index"] = pageIndex
        parmasMap["page_size"] = PAGE_SIZE
        mViewModel.getVenueOrderList(parmasMap)
    }



}
