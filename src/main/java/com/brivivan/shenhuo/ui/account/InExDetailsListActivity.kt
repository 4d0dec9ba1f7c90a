/*
 * Shows a paged list of account income and expense entries, fetched ten at a time through the view
 * model. initView sets up the list and adapter, hooks pull-to-refresh and requests the first page;
 * getData posts token, page index and page size to postIndexList, and the observed
 * accountIndexListResult comes back into setData. pageNum and isRefresh are shared between the
 * request side and setData: refresh resets them to 1 and true, and load-more increments the page
 * and sets false. Tapping a row opens InExDetailsActivity with that row's item.
 */
package com.brivivan.shenhuo.ui.account

import com.gyf.immersionbar.ImmersionBar

import android.util.ArrayMap
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.gyf.immersionbar.ktx.showStatusBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.adapter.InExAdapter
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.AccountIndexListBean
import com.brivivan.shenhuo.model.bean.BaseListBean
import com.brivivan.shenhuo.viewmode.AccountShenLifeViewModel

import unnamed.ActivityHelper
import unnamed.LoadMoreStatus
import unnamed.getMkvStrValue
import unnamed.setLoadMoreStatus

/**
 * 描述　: 金额明细
 */
class InExDetailsListActivity : BaseVmActivity<AccountShenLifeViewModel>() {
    override fun layoutRes(): Int = R.layout.activity_in_ex_details_list

    override fun viewModelClass(): Class<AccountShenLifeViewModel> = AccountShenLifeViewModel::class.java

    private lateinit var mInExDetailsAdapter : InExAdapter

    /**
     * One-based page index sent as page_index: reset to 1 on refresh and incremented before each
     * load-more request.
     */
    private var pageNum = 1

    /**
     * Tells setData whether the next result replaces the list or is appended, so it must be set
     * before getData is called.
     */
    private var isRefresh = true

    override fun observe() {
        super.observe()
        // Shows a progress dialog while a request is pending and hides it when submitting turns
        // false.
        mViewModel.submitting.observe(this, Observer {
            if (it){
                showProgressDialog(R.string.loading)
            }else{
                dismissProgressDialog()
            }
        })
        mViewModel.accountIndexListResult.observe(this, Observer{
            setData(it)
        })
    }

    private fun getData() {
        val map = ArrayMap<String,Any>()
        map["token"] = getMkvStrValue("ACCESS_TOKEN")
        map["page_index"] = pageNum
        // The page size of 10 matches the "< 10" checks in setData, which treat a short page as
        // the last one, so change both together.
        map["page_size"] = 10
        mViewModel.postIndexList(map)
    }

    private fun initAdapter(){
        mInExDetailsAdapter = InExAdapter().apply {
            loadMoreModule.setOnLoadMoreListener(object :OnLoadMoreListener{
                override fun onLoadMore() {
                    // After page 1 has loaded, a load-more sets the page to 2 and marks the reply
                    // as an append.
                    isRefresh = false
                    ++pageNum
                    getData()
                }
            })
            setOnItemClickListener { adapter, view, position ->
                val dataBean = adapter.getItem(position)!!
                // The tapped item is passed under the key "data".
                ActivityHelper.startActivity(InExDetailsActivity::class.java, mapOf("data" to dataBean))
            }
        }
        findViewById<RecyclerView>(R.id.in_ex_list_rv).adapter = mInExDetailsAdapter
    }

    override fun initView() {
        showTitle("收支明细")
        findViewById<RecyclerView>(R.id.in_ex_list_rv).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        initAdapter()
        //下拉刷新时重新加载第一页
        findViewById<SmartRefreshLayout>(R.id.in_ex_details_refresh).setOnRefreshListener {
            // Reset before fetching so that the reply replaces the list instead of being appended
            // to it.
            isRefresh = true
            pageNum = 1
            getData()
        }
        getData()
    }

    private fun setData(data: BaseListBean<AccountIndexListBean>?) {
        if (isRefresh) {
            //设置新数据
            if (data?.list.isNullOrEmpty()){
                //没有数据时显示空视图
                findViewById<RecyclerView>(R.id.in_ex_list_rv).visibility = View.GONE
                // A null or empty first page hides the list and shows the empty view.
                findViewById<LinearLayout>(R.id.in_ex_nothing_ll).visibility = View.VISIBLE
            }else{
                findViewById<RecyclerView>(R.id.in_ex_list_rv).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.in_ex_nothing_ll).visibility = View.GONE
                mInExDetailsAdapter.setList(data?.list)
                // For example, a first page of 7 items ends load-more at once, while 10 items
                // leave the next page loadable.
                if (data?.list?.size!! < 10){
                    mInExDetailsAdapter.loadMoreModule.setLoadMoreStatus(LoadMoreStatus.END)
                }
            }
            // Called on both branches, so the refresh indicator stops even when there is no data.
            findViewById<SmartRefreshLayout>(R.id.in_ex_details_refresh).finishRefresh()
        } else {
            // Append path: an empty page ends loading; otherwise its items are added and a short
            // page also ends loading.
            if (data !=null && data.list?.isEmpty() == true) {
                //如果没有更多数据了
                mInExDetailsAdapter.loadMoreModule.setLoadMoreStatus(LoadMoreStatus.END)
            } else {
                //显示数据到list
                data?.list?.let { mInExDetailsAdapter.addData(it) }
                //更新状态，
                if (data?.list?.size!! < 10) {
                    mInExDetailsAdapter.loadMoreModule.setLoadMoreStatus(LoadMoreStatus.END)
                } else {
                    // A full page of 10 keeps load-more active, so scrolling to the end asks for
                    // the next page.
                    mInExDetailsAdapter.loadMoreModule.setLoadMoreStatus(LoadMoreStatus.COMPLETED)
                }
            }
        }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // White status bar with dark icons, padded by the title bar view.
        ImmersionBar.with(this, false).apply {
            titleBar(findViewById<View>(R.id.title_activity))
            statusBarColor(R.color.white)
            statusBarDarkFont(true, 0.2f)
            showStatusBar()
            init()
        }
    }
}
