/*
 * Authorization prompt shown before the account web page. goPage chooses the route: if a value is
 * stored under "LIFE_SAND_WEB_KEY", it copies that value into the bean's userkey and opens
 * SandLifeWebActivity directly; otherwise it opens this screen. Here, confirming passes the same
 * bean on to SandLifePhoneChooseActivity, and declining finishes this activity.
 */
package com.brivivan.shenhuo.ui.account

import com.gyf.immersionbar.ImmersionBar

import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.WebDataBean
import com.brivivan.shenhuo.viewmode.AccountShenLifeViewModel

import unnamed.ActivityHelper
import unnamed.getMkvStrValue

/**
 * 描述　: 杉德生活账户授权提示
 */
class SandLifeAccountActivity : BaseVmActivity<AccountShenLifeViewModel>() {
    override fun layoutRes(): Int = R.layout.activity_sand_life_account

    override fun viewModelClass(): Class<AccountShenLifeViewModel> = AccountShenLifeViewModel::class.java

    var dataBean: WebDataBean ?= null
    private var phone: String = ""

    override fun initData() {
        super.initData()
        dataBean = intent.getParcelableExtra("data")
        // A missing extra becomes the text "null" through toString.
        phone = intent.getStringExtra("phone").toString()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this, false).apply {
            titleBar(findViewById<View>(R.id.title_activity))
            statusBarColor(R.color.white)
            statusBarDarkFont(true, 0.2f)
            showStatusBar()
            init()
        }
    }

    override fun initView() {
        super.initView()
        showTitle("授权提示")
        //确认授权
        findViewById<TextView>(R.id.tv_confirm_authorization).setOnClickListener {
            // Does nothing if the launching intent carried no bean.
            if (dataBean == null) return@setOnClickListener
            SandLifePhoneChooseActivity.goPage(supportFragmentManager, dataBean!!)

        }
        //暂不授权
        findViewById<TextView>(R.id.tv_not_authorized).setOnClickListener {
            // Finishes by class through ActivityHelper, not by calling finish on this instance.
            ActivityHelper.finish(SandLifeAccountActivity::class.java)
        }
    }

    companion object {
        fun goPage(manager: FragmentManager, dataBean: WebDataBean?) {
            // A null bean opens nothing.
            if (dataBean == null)  return
            val key = getMkvStrValue("LIFE_SAND_WEB_KEY")
            // With no stored key, or an empty one, the user must go through this prompt first.
            if (key.isNullOrEmpty()){
                ActivityHelper.startActivity(SandLifeAccountActivity::class.java, manager, mapOf("data" to dataBean))
            }else{
                // Writes the stored key into the caller's bean before forwarding it.
                dataBean.userkey = key
                SandLifeWebActivity.goPage(manager, dataBean)
            }

        }
    }

    override fun onResume() {
        super.onResume()
    }
}
