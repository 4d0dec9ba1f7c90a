/*
 * Shows a paged list of coupons filtered by a status tab, fetched through MemberShipViewModel and
 * shown in MembershipCouponsAdapter. newInstance puts the tab label into arguments, onCreate
 * copies it into typeOfFragment, and getData turns that label into a status code for each request.
 * Pull-to-refresh resets to page one, and load-more moves to the next page. Both set isRefresh,
 * which setData reads when couponListResult delivers a page, to decide whether to replace the list
 * or append to it. Item buttons route by coupon type to a details screen, the bus flow, or
 * PrivacyPolicyActivity.
 */
package com.brivivan.shenhuo.ui.membership

import android.os.Bundle
import android.util.ArrayMap
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.adapter.MembershipCouponsAdapter
import com.brivivan.shenhuo.base.BaseVmFragment
import com.brivivan.shenhuo.model.bean.BaseListBean
import com.brivivan.shenhuo.model.bean.CouponItemBean
import com.brivivan.shenhuo.ui.MainActivity
import com.brivivan.shenhuo.ui.login.LoginActivity
import com.brivivan.shenhuo.ui.login.PrivacyPolicyActivity
import com.brivivan.shenhuo.ui.traincode.OpenTrainCodeActivity
import com.brivivan.shenhuo.viewmode.MemberShipViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import unnamed.ActivityHelper
import unnamed.LoadMoreStatus
import unnamed.getMkvStrValue
import unnamed.setLoadMoreStatus

/**
 * 会员权益页面 权益
 */
class MemberShipCouponsFragment : BaseVmFragment<MemberShipViewModel>() {

    companion object {
        /**
         * The label should be one of the three strings matched in getData; any other value leaves
         * the status parameter out of the request.
         */
        fun newInstance(str: String): MemberShipCouponsFragment {
            val fragment = MemberShipCouponsFragment()
            val bundle = Bundle()
            bundle.putString("type_of_fragment", str)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set before each request and read when the response arrives, so the handling of a page
     * follows whichever request was started last.
     */
    private var isRefresh = true
    private var pageNum = 1
    private var typeOfFragment = ""

    override fun layoutRes(): Int = R.layout.fragment_membership_coupons

    override fun viewModelClass(): Class<MemberShipViewModel> =
        MemberShipViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The string template turns a missing argument into the text "null", which matches no
            // tab label.
            typeOfFragment = "${it.getString("type_of_fragment")}"
        }
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<RecyclerView>(R.id.member_coupons_rv).apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            val memberAdapter = MembershipCouponsAdapter().apply {
                loadMoreModule.setOnLoadMoreListener {
                    // Clearing isRefresh makes setData append the next page instead of replacing
                    // the list.
                    isRefresh = false
                    pageNum += 1
                    getData()
                }
                addChildClickViewIds(R.id.coupon_btn_rl, R.id.rule_ll)
                setOnItemChildClickListener { adapter, view, position ->
                    when (view.id) {
                        R.id.coupon_btn_rl -> {
                            // Type 0 opens the details screen with qrcode_info, type 1 goes to the
                            // bus flow, and type 2 passes sku_name and msg_code to
                            // PrivacyPolicyActivity; any other type does nothing.
                            when (data[position].type) {
                                0 -> ActivityHelper.startActivity(
                                    MemberCouponDetailsActivity::class.java,
                                    mapOf(
                                        "coupon_info" to data[position].qrcode_info
                                    )
                                )
                                1 -> userCouponForBus()
                                2 -> PrivacyPolicyActivity.goPage(
                                    data[position].sku_name, data[position].qrcode_info.msg_code
                                )
                            }
                        }
                        R.id.rule_ll -> {
                            // Flips the row's own rules flag and redraws only that row, so the
                            // rules section expands or collapses.
                            data[position].showRules = !data[position].showRules
                            notifyItemChanged(position)
                        }
                    }
                }
            }
            adapter = memberAdapter
            // Kept in the lateinit field so setData can reach the adapter; a response arriving
            // before initView would throw.
            membershipCouponsAdapter = memberAdapter
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.membership_coupon_refresh).setOnRefreshListener {
            // Resetting to page one with isRefresh set makes the response replace the whole list.
            isRefresh = true
            pageNum = 1
            getData()
        }
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        getData()
    }

    private fun getData() {
        val params = ArrayMap<String, Any>()
        // For example, the tab "已过期" sends status "3".
        when (typeOfFragment) {
            "可使用" -> {
                params["status"] = "0"
            }
            "已使用" -> {
                params["status"] = "1"
            }
            "已过期" -> {
                params["status"] = "3"
            }
        }
        params["page_index"] = pageNum
        // The page size matches the threshold in setData: a page with fewer than 10 items is
        // treated as the last one.
        params["page_size"] = 10
        mViewModel.postCouponList(params)
    }

    private fun setData(couponItemListResp: BaseListBean<CouponItemBean>?) {
        if (isRefresh) {
            // An empty or null first page hides the list and shows the empty view, and the
            // adapter's old items are left in place.
            if (couponItemListResp?.list.isNullOrEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.member_coupons_rv).isVisible = false
                requireView().findViewById<LinearLayout>(R.id.in_ex_nothing_ll).isVisible = true
            } else {
                requireView().findViewById<RecyclerView>(R.id.member_coupons_rv).isVisible = true
                requireView().findViewById<LinearLayout>(R.id.in_ex_nothing_ll).isVisible = false
                membershipCouponsAdapter.setList(couponItemListResp?.list)
                // For example, 7 items on page one set END, so load-more never fires.
                if (couponItemListResp?.list?.size!! < 10) {
                    membershipCouponsAdapter.loadMoreModule.setLoadMoreStatus(LoadMoreStatus.END)
                }
            }
            // Runs in both branches so the refresh spinner always stops.
            requireView().findViewById<SmartRefreshLayout>(R.id.membership_coupon_refresh).finishRefresh()
        } else {
            if (couponItemListResp?.list?.isEmpty() == true) {
                // An empty later page ends paging without changing the items already shown.
                membershipCouponsAdapter.loadMoreModule.setLoadMoreStatus(LoadMoreStatus.END)
                return
            }
            couponItemListResp?.list?.let { membershipCouponsAdapter.addData(it) }
            if (couponItemListResp?.list?.size!! < 10) {
                membershipCouponsAdapter.loadMoreModule.setLoadMoreStatus(LoadMoreStatus.END)
            } else {
                // A full page of 10 re-enables load-more, so the next scroll requests pageNum + 1.
                membershipCouponsAdapter.loadMoreModule.setLoadMoreStatus(LoadMoreStatus.COMPLETED)
            }
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.run {
            submitting.observe(
                this@MemberShipCouponsFragment,
                Observer {
                    if (it) {
                        // submitting drives a blocking progress dialog while requests run.
                        showProgressDialog(R.string.loading_desc)
                    } else {
                        dismissProgressDialog()
                    }
                }
            )
            couponListResult.observe(
                this@MemberShipCouponsFragment,
                Observer { setData(it) }
            )
        }
    }

    /**
     * 选择公交快速进入
     */
    private fun userCouponForBus(){
        // Without a stored access token, the user is sent to login first.
        val checkToken = "ACCESS_TOKEN".getMkvStrValue()
        if (checkToken.isNotEmpty()) {
            // A flag of "0" opens the train code setup screen. Otherwise the select_bus_tab event
            // is posted before MainActivity is opened through startActivityFinishOther.
            if ("USER_TRAIN_CODE_IS_OPEN".getMkvStrValue() == "0") {
                ActivityHelper.startActivity(OpenTrainCodeActivity::class.java)
            } else {
                LiveEventBus.get("select_bus_tab", Boolean::class.java).post(true)
                ActivityHelper.startActivityFinishOther(MainActivity::class.java)
            }
        } else {
            ActivityHelper.startActivity(LoginActivity::class.java)
        }
    }

    lateinit var membershipCouponsAdapter: MembershipCouponsAdapter

}
