/*
 * Confirms a successful payment and offers two exits: back to the main screen, or on to an order
 * page chosen by payment scene and trade id. goPage passes both values as extras, initData reads
 * them back, and initView uses them to set the order button's visibility and target. initView also
 * requests fresh user info. observe shows a progress dialog while that request runs, then stores
 * the returned profile and broadcasts a membership update event.
 */
package com.brivivan.shenhuo.ui.venue

import android.util.ArrayMap
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.gyf.immersionbar.ktx.showStatusBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.UserInfoBean
import com.brivivan.shenhuo.model.store.UserInfoStore
import com.brivivan.shenhuo.ui.MainActivity
import com.brivivan.shenhuo.ui.membership.EquityOrderListActivity
import com.brivivan.shenhuo.viewmode.VenueBookingViewModel
import com.gyf.immersionbar.ImmersionBar
import unnamed.ActivityHelper

class OrderPayResultActivity : BaseVmActivity<VenueBookingViewModel>() {
    override fun layoutRes(): Int = R.layout.activity_order_pay_result
    var trade_id: String? = null
    var pay_scene: String? = null

    companion object {
        /**
         * An empty trade id takes the same path as a missing one in the order button handler.
         */
        fun goPage(tradeId: String = "", payScene: String = "") {
            val map = HashMap <String, Any>()
            map["trade_id"] = tradeId
            map["payScene"] = payScene
            ActivityHelper.startActivity(OrderPayResultActivity::class.java, map)
        }
    }

    override fun initData() {
        super.initData()
        // Either extra can be null if the screen was launched without it. The order button handler
        // checks trade_id before using it and falls through on an unmatched pay_scene.
        trade_id = intent.getStringExtra("trade_id")
        pay_scene = intent.getStringExtra("payScene")
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        var statusBarConfig: ImmersionBar = ImmersionBar.with(this, false)
        statusBarConfig.titleBar(findViewById<View>(R.id.title_activity))
        statusBarConfig.statusBarColor(R.color.white)
        statusBarConfig.statusBarDarkFont(true, 0.2f)
        showStatusBar()

        statusBarConfig.init()
    }


    override fun viewModelClass(): Class<VenueBookingViewModel> = VenueBookingViewModel::class.java

    override fun initView() {
        super.initView()
        showTitle("支付成功")
        findViewById<Toolbar>(R.id.tool_bar).setNavigationOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_go_main).setOnClickListener {
            ActivityHelper.startActivityFinishOther(
                MainActivity::class.java
            )
        }
        findViewById<TextView>(R.id.tv_go_order).setOnClickListener {
            // Without a trade id, go to the order list for the payment scene
            if (trade_id.isNullOrEmpty()) {
                when (pay_scene) {
                    "6" -> {
                        ActivityHelper.finishTopStackActivity()
                        ActivityHelper.startActivity(
                            EquityOrderListActivity::class.java
                        )
                    }
                    "7" -> {
                        ActivityHelper.finishTopStackActivity()

                    }
                    else -> {
                        VenueOrderListActivity.goPage()
                    }
                }
            } else {
                // Only scenes "3", "5", "6" and "7" are handled here. With a trade id, any other
                // scene makes the tap do nothing.
                when (pay_scene) {
                    "3" -> {
                        // The !! cannot fail here, because this branch runs only when trade_id is
                        // non-empty.
                        VenueOrderDetailActivity.goPage(trade_id!!)
                    }
                    "5" -> {
                        SSVenueOrderDetailActivity.goPage(trade_id.orEmpty())
                    }
                    "6" -> {
                        ActivityHelper.finishTopStackActivity()
                        ActivityHelper.startActivity(
                            EquityOrderListActivity::class.java
                        )
                    }
                    "7"->{
                        // Scene "7" only closes the top activity and opens no new screen.
                        ActivityHelper.finishTopStackActivity()
                    }
                }
            }
        }

        // Scenes not listed, including an empty one, keep whatever visibility the layout gives the
        // button.
        when (pay_scene) {
            "1", "2","4" -> {
                findViewById<TextView>(R.id.tv_go_order).visibility = View.GONE
            }
            "3","5",
            "6"
            ,"7"-> {
                findViewById<TextView>(R.id.tv_go_order).visibility = View.VISIBLE
            }
        }
        // The result arrives through userInfoResult, which observe handles.
        mViewModel.postGetUserInfo(ArrayMap<String, Any>(), 1500)
        setViewData()
    }



    override fun observe() {
        super.observe()
        mViewModel.submitting.observe(this) {
            if (it) {
                showProgressDialog(R.string.loading_text)
            } else {
                dismissProgressDialog()
            }
        }

        mViewModel.userInfoResult.observe(this) {bean: UserInfoBean? ->
            UserInfoStore.saveUserInfoMkv(bean ?: return@observe)
            LiveEventBus.get("update_membership_info", Boolean::class.java).post(true)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling and asks ActivityHelper to finish this activity
        // class.
        ActivityHelper.finish(
            OrderPayResultActivity::class.java
        )
    }

    override fun onResume() {
        super.onResume()

    }

    private fun setViewData() {

    }
}
