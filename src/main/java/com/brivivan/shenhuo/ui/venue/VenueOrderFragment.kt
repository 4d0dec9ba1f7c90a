/*
 * Lists venue orders from one of two sources, chosen by a type string passed through newInstance,
 * ten at a time, with pull-to-refresh and automatic load-more. Each loader only posts a request to
 * the shared view model. The matching LiveData observer then either replaces or appends the
 * adapter's data and moves the page cursor. pageIndex is the state shared by refresh, load-more
 * and the observers. A refresh resets it to 1, and only an observer that receives a full page
 * advances it.
 */
package com.brivivan.shenhuo.ui.venue

import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.adapter.venue.SSVenueOrderAdapter
import com.brivivan.shenhuo.adapter.venue.VenueOrderAdapter
import com.brivivan.shenhuo.base.BaseVmFragment
import com.brivivan.shenhuo.viewmode.VenueBookingViewModel
import kotlinx.android.synthetic.main.venue_fragment_order_list.*

class VenueOrderFragment : BaseVmFragment<VenueBookingViewModel>() {

    // Set from arguments in onCreate; only "星禾运动" and "市民公园" pick an adapter and a loader, and any
    // other value loads and shows nothing.
    private var typeOfFragment=""
    // Only the adapter matching typeOfFragment is ever created. The other stays null, so its
    // observer's safe calls do nothing.
    private var ssVenueOrderadpter:SSVenueOrderAdapter?=null
    private var venueOrderadpter: VenueOrderAdapter?=null
    // The next page to request. The loaders never change it; it moves only in the observers or on
    // refresh.
    private var pageIndex=1
    override fun viewModelClass(): Class<VenueBookingViewModel> = VenueBookingViewModel::class.java
    override fun layoutRes(): Int = R.layout.venue_fragment_order_list

    // Requests the page at pageIndex. If that page came back short, pageIndex is not advanced, so
    // a repeat request asks for the same page again.
    private fun getListData(){
        showProgressDialog()
        val map = ArrayMap<String, Any>()
        map["page_index"] = pageIndex
        // This size must match the observers' "size >= 10" check, which decides whether another
        // page may exist.
        map["page_size"] = 10
        mViewModel.getVenueOrderList(map)
    }

    // Same paging as getListData, but sent to the other order source.
    private fun getSSListData(){
        showProgressDialog()
        val map = ArrayMap<String, Any>()
        map["page_index"] = pageIndex
        map["page_size"] = 10
        mViewModel.getSSVenueOrderList(map)
    }

    override fun initView() {
        super.initView()

        // Resetting pageIndex before the request makes the observer call setList, which replaces
        // the list instead of appending to it.
        venue_order_refresh.setOnRefreshListener {
            pageIndex=1
            when(typeOfFragment){
                "星禾运动"->{
                    getListData()
                }
                "市民公园"->{
                    getSSListData()
                }
            }
        }
        venue_order_rv.layoutManager=LinearLayoutManager(activity,RecyclerView.VERTICAL,false)
        // Relies on typeOfFragment having been set in onCreate. With an unknown type no adapter is
        // attached and the list stays empty.
        when(typeOfFragment){
            "星禾运动"->{
                val adapter=VenueOrderAdapter().apply {
                    loadMoreModule.isAutoLoadMore=true
                    loadMoreModule.preLoadNumber=10
                    loadMoreModule.setOnLoadMoreListener {
                        getListData()
                    }
                    setOnItemClickListener{ _, _, position ->
                        VenueOrderDetailActivity.goPage(getItem(position).trade_id ?: "")
                    }
                }
                venue_order_rv.adapter=adapter
                venueOrderadpter=adapter
            }
            "市民公园"->{
                val adapter=SSVenueOrderAdapter().apply {
                    loadMoreModule.isAutoLoadMore=true
                    loadMoreModule.preLoadNumber=10
                    loadMoreModule.setOnLoadMoreListener {
                        getSSListData()
                    }
                    setOnItemClickListener{ _, _, position ->
                        SSVenueOrderDetailActivity.goPage(getItem(position).trade_id ?: "")
                    }
                }
                venue_order_rv.adapter=adapter
                ssVenueOrderadpter=adapter
            }
        }


    }

    // The first page is requested here, on lazy load, rather than in initView.
    override fun lazyLoadData() {
        super.lazyLoadData()
        when(typeOfFragment){
            "星禾运动"->{
                getListData()
            }
            "市民公园"->{
                getSSListData()
            }
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.apply {
            venueOrderListResult.observe(this@VenueOrderFragment){
                // The progress dialog, the loading state and the refresh spinner are all cleared
                // on every result, even when the list is null.
                dismissProgressDialog()
                venueOrderadpter?.loadMoreModule?.loadMoreComplete()
                in_ex_nothing_ll.visibility=View.GONE
                venue_order_refresh.finishRefresh()
                // With a null result or list, only the resets above happen and pageIndex is
                // unchanged.
                it?.list?.let {
                    // Example: page 1 returns 10 items, so setList runs and pageIndex becomes 2.
                    // Page 2 then returns 4 items, so addData runs, loadMoreEnd is called and
                    // pageIndex stays 2.
                    if (pageIndex==1){
                        venueOrderadpter?.setList(it)
                        // The empty view appears only when the first page has no items.
                        if (venueOrderadpter?.itemCount == 0) {
                            in_ex_nothing_ll.visibility = View.VISIBLE
                        }
                    }else{
                        venueOrderadpter?.addData(it)
                    }
                    // If the last page holds exactly 10 items, one more request is made. It
                    // returns 0 items, and that triggers loadMoreEnd.
                    if (it.size>=10){
                        pageIndex++
                    }else{
                        venueOrderadpter?.loadMoreModule?.loadMoreEnd(true)
                    }
                }
            }
            // Mirrors the observer above for the second source and its adapter.
            ssVenueOrderListResult.observe(this@VenueOrderFragment){
                dismissProgressDialog()
                ssVenueOrderadpter?.loadMoreModule?.loadMoreComplete()
                in_ex_nothing_ll.visibility=View.GONE
                venue_order_refresh.finishRefresh()
                it?.list?.let {
                    if (pageIndex==1){
                        ssVenueOrderadpter?.setList(it)
                        if (ssVenueOrderadpter?.itemCount == 0) {
                            in_ex_nothing_ll.visibility = View.VISIBLE
                        }
                    }else{
                        ssVenueOrderadpter?.addData(it)
                    }
                    if (it.size>=10){
                        pageIndex++
                    }else{
                        ssVenueOrderadpter?.loadMoreModule?.loadMoreEnd(true)
                    }
                }
            }
        }

    }


    companion object {
        /**
         * Stores the type under "type_of_fragment" so onCreate can restore it when the fragment is
         * recreated.
         */
        fun newInstance(str: String): VenueOrderFragment {
            val args = Bundle()
            args.putString("type_of_fragment", str)
            val fragment = VenueOrderFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing argument becomes the string "null", which matches neither type, so nothing
            // loads.
            typeOfFragment = "${it.getString("type_of_fragment")}"
        }
    }

}
