/*
 * Screen shown after a refund request succeeds. While the view is set up, it asks the view model
 * for the user's info, and observe saves the result through UserInfoStore. The toolbar's
 * navigation icon, the finish button and the system back action all go through onBackPressed. That
 * method finishes this screen and VenueApplyRefundActivity through ActivityHelper.
 */
package com.brivivan.shenhuo.ui.venue

import com.gyf.immersionbar.ImmersionBar

import android.util.ArrayMap
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.store.UserInfoStore
import com.brivivan.shenhuo.viewmode.VenueBookingViewModel

import unnamed.ActivityHelper

/**
 * @desc： 申请退款成功
 */
class VenueRefundSuccessfulActivity : BaseVmActivity<VenueBookingViewModel>() {

    
    companion object {
        fun goPage() {
            ActivityHelper.startActivity(VenueRefundSuccessfulActivity::class.java)
        }
    }

    override fun viewModelClass(): Class<VenueBookingViewModel> {
        return VenueBookingViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.activity_venue_refund_successful
    }

    override fun initData() {
        super.initData()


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
        showTitle("")
        // 初始化标题栏
        findViewById<Toolbar>(R.id.tool_bar).setNavigationOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.tv_go_finish).setOnClickListener {
            onBackPressed()
        }

        setViewData()

        val paramsMap: ArrayMap<String, Any> = ArrayMap()
        // The request is sent with an empty parameter map; its result is handled in observe.
        mViewModel.postGetUserInfo(paramsMap)

    }

    override fun observe() {
        super.observe()
        mViewModel.userInfoResult.observe(this) {
            // Null results are skipped; only non-null user info is saved.
            it?.let { UserInfoStore.saveUserInfoMkv(it) }
        }
    }

    override fun onResume() {
        super.onResume()


    }

    private fun setViewData() {

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling and closes both this screen and the refund
        // application screen.
        ActivityHelper.finish(VenueRefundSuccessfulActivity::class.java, VenueApplyRefundActivity::class.java)
    }
    

}
