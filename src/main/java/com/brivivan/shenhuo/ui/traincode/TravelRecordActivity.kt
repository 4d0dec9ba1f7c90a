/*
 * Lists travel records in pages of 20, with pull-to-refresh and load-more. Both gestures and the
 * first load in initView set pageNum and isRefresh, then call getData, which sends the page
 * request to the view model. The reply arrives through busTravelRecordAllResult, and setDataAll
 * uses isRefresh to decide whether to replace the list or append to it. Because isRefresh and
 * pageNum are shared fields, each reply is handled according to whichever gesture last set them.
 */
package com.brivivan.shenhuo.ui.traincode

import android.util.ArrayMap
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ktx.immersionBar
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.adapter.TravelRecordAdapter
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.TravelRecordAllBean
import com.brivivan.shenhuo.viewmode.OpenTrainCodeViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import unnamed.LoadMoreStatus
import unnamed.setLoadMoreStatus

class TravelRecordActivity :BaseVmActivity<OpenTrainCodeViewModel>(){
    /**
     * 1-based index sent as page_index; it is reset to 1 on refresh and incremented before each
     * load-more request.
     */
    private var pageNum=1 //页码
    private lateinit var travelRecordAdapter: TravelRecordAdapter
    /**
     * True for the initial load and for pull-to-refresh, false for load-more; setDataAll reads it
     * when the reply arrives.
     */
    private var isRefresh=true //是否刷新
    override fun initImmersionBar() {
        super.initImmersionBar()
        immersionBar {
            titleBar(findViewById<View>(R.id.title_activity))
            statusBarColor(R.color.colorPrimary)
            statusBarDarkFont(true,0.2f)
            showStatusBar()
        }
    }
    override fun initView() {
        super.initView()
        showTitle("乘车记录")

        findViewById<RecyclerView>(R.id.travel_record_list_rv).layoutManager=LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        travelRecordAdapter= TravelRecordAdapter()
        travelRecordAdapter.let {
            it.loadMoreModule.setOnLoadMoreListener { // 设置加载更多监听器
                isRefresh=false
                pageNum++
                getData()
            }
        }

        findViewById<RecyclerView>(R.id.travel_record_list_rv).adapter=travelRecordAdapter

        findViewById<SmartRefreshLayout>(R.id.travel_record_details_refresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh=true
                pageNum=1
                getData()
            }

        })
        getData()
    }
    override fun layoutRes(): Int {
        return R.layout.activity_travel_record
    }
    private fun getData(){
        val map = ArrayMap<String,String>()
        map["page_index"] = pageNum.toString()
        // Must match the 20 checked in setDataAll, where a page shorter than this is taken as the
        // last one.
        map["page_size"] = "20"
        mViewModel.postBusTravelRecord(map)
    }

    override fun observe() {
        super.observe()
        mViewModel.run {
            submitting.observe(this@TravelRecordActivity, Observer {
                // Shows the loading dialog while the view model reports a request in progress and
                // hides it otherwise.
                if (it) showProgressDialog(R.string.loading) else dismissProgressDialog()
            })
            busTravelRecordResult.observe(this@TravelRecordActivity, Observer {})
            busTravelRecordAllResult.observe(this@TravelRecordActivity, Observer {
                it?.let {
                    setDataAll(it)
                }

            })
        }
    }
    /**
     * Example: a refresh returning 20 rows fills the list and leaves load-more enabled. A later
     * load-more returning 7 rows appends them and sets END, and one returning 0 rows sets END
     * without adding anything.
     */
    private fun setDataAll(it:TravelRecordAllBean?){

        if(isRefresh){
            // An empty or missing first page shows the empty-state layout instead of the list; the
            // refresh indicator is finished in either case.
            if (it?.list.isNullOrEmpty()) {
                findViewById<RecyclerView>(R.id.travel_record_list_rv).visibility=View.GONE
                findViewById<LinearLayout>(R.id.travel_record_nothing_ll).visibility=View.VISIBLE
            } else {
                findViewById<RecyclerView>(R.id.travel_record_list_rv).visibility=View.VISIBLE
                findViewById<LinearLayout>(R.id.travel_record_nothing_ll).visibility=View.GONE

                travelRecordAdapter.setList(it?.list)
                // A full first page of 20 sets no status here, so load-more stays available; a
                // shorter page ends it at once.
                if(it?.list?.size!!<20){
                    //没有更多了
                    travelRecordAdapter.loadMoreModule.setLoadMoreStatus(LoadMoreStatus.END)
                }
            }
            findViewById<SmartRefreshLayout>(R.id.travel_record_details_refresh).finishRefresh()
        }else{

            if(it?.list?.isEmpty()==true){
                travelRecordAdapter.loadMoreModule.setLoadMoreStatus(LoadMoreStatus.END)
                return
            }else{
                it?.list?.let { it1 -> travelRecordAdapter.addData(it1) }
            }
            if(it?.list?.size!!<20){
                //没有更多了
                travelRecordAdapter.loadMoreModule.setLoadMoreStatus(LoadMoreStatus.END)
            }else{
                // Marks this load as done so that the next scroll to the bottom can request
                // another page.
                travelRecordAdapter.loadMoreModule.setLoadMoreStatus(LoadMoreStatus.COMPLETED)
            }

        }
    }
    override fun viewModelClass(): Class<OpenTrainCodeViewModel> {
        return OpenTrainCodeViewModel::class.java
    }
}
