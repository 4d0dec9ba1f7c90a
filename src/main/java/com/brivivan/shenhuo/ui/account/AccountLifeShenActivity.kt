/*
 * Shows the account balance with a show/hide toggle and the first page of income and expense
 * entries. initView sets up the list adapter and click handlers and loads the saved show/hide
 * flag. onResume then asks the view model for user info and for the list each time the screen
 * comes to the foreground. The observers in observe put the results on screen: user info is saved
 * and its balance is shown or masked by isShowMoney, and the list result goes through setListData.
 * The flag is kept both in the field and in the stored ACCOUNT_BALANCE_SHOW value, so the choice
 * carries over between visits.
 */
package com.brivivan.shenhuo.ui.account

import com.gyf.immersionbar.ImmersionBar

import android.annotation.SuppressLint
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.adapter.InExAdapter
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.AccountIndexListBean
import com.brivivan.shenhuo.model.bean.BaseListBean
import com.brivivan.shenhuo.model.store.UserInfoStore
import com.brivivan.shenhuo.viewmode.AccountShenLifeViewModel

import unnamed.ActivityHelper
import unnamed.getMkvStrValue
import unnamed.putMkvStrValue

/**
 * des: 账户中心（申活账户信息，和收支明细）
 */
class AccountLifeShenActivity : BaseVmActivity<AccountShenLifeViewModel>() {

    /**
     * Single adapter attached to the RecyclerView in initView; setListData replaces its items on
     * each non-empty list result.
     */
    private val mInExDetailsAdapter: InExAdapter = InExAdapter()
    /**
     * Sent as page_index in onResume and never changed here, so every resume requests page 1 with
     * page_size 10.
     */
    private var pageNum = 1
    /**
     * Mirrors the stored ACCOUNT_BALANCE_SHOW value; initView overwrites this default before any
     * click or user-info result can read it.
     */
    private var isShowMoney = "0" //钱显示隐藏的状态    "0"显示,"1"隐藏

    private fun setListData(bean: BaseListBean<AccountIndexListBean>?) {
        // A null bean and a bean whose list is null or empty both show the placeholder. In that
        // case the adapter keeps its previous items, but the RecyclerView stays hidden.
        if (null != bean && !bean.list.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.account_income_nothing_ll).visibility = View.GONE
            findViewById<RecyclerView>(R.id.account_list_rv).visibility = View.VISIBLE
            mInExDetailsAdapter.setList(bean.list)
        } else {
            findViewById<LinearLayout>(R.id.account_income_nothing_ll).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.account_list_rv).visibility = View.GONE
        }
    }

    //设置自己的状态栏颜色
    @SuppressLint("ResourceAsColor")
    override fun initImmersionBar() {
        super.initImmersionBar()
        val bar = ImmersionBar.with(this,false)
        bar.titleBar(findViewById(R.id.title_activity))
        bar.statusBarColor(R.color.color_0f)
        bar.statusBarDarkFont(true, 0.2f)
        showStatusBar()
        bar.init()
    }

    override fun initView() {
        showTitle("申活账户")
        findViewById<RecyclerView>(R.id.account_list_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.account_list_rv).adapter = mInExDetailsAdapter
        //所有收支明细点击
        findViewById<TextView>(R.id.acc_all_income_details_tv).setOnClickListener {
            ActivityHelper.startActivity(InExDetailsListActivity::class.java)
        }
        //显示隐藏余额
        isShowMoney = getMkvStrValue("ACCOUNT_BALANCE_SHOW")
        findViewById<ImageView>(R.id.acc_look_img).setOnClickListener {
            // Only "0" means shown; any other stored value counts as hidden, so the next click
            // reveals the balance.
            if (isShowMoney == "0") {
                findViewById<TextView>(R.id.acc_money_tv).text="****"
                isShowMoney = "1"
                putMkvStrValue("ACCOUNT_BALANCE_SHOW", "1")
            } else {
                // Reveals the balance from the stored USER_SHEN_HUO_ACCOUNT_BALANCE value, not
                // from the most recent user-info response.
                findViewById<TextView>(R.id.acc_money_tv).text=getMkvStrValue("USER_SHEN_HUO_ACCOUNT_BALANCE")
                isShowMoney = "0"
                putMkvStrValue("ACCOUNT_BALANCE_SHOW", "0")
            }
        }
        findViewById<LinearLayout>(R.id.acc_recharge_ll).setOnClickListener {
            ActivityHelper.startActivity(RechargeActivity::class.java)
        }
    }

    override fun observe() {
        super.observe()
        with(mViewModel) {
            submitting.observe(this@AccountLifeShenActivity) {
                if (it) {
                    showProgressDialog(R.string.loading)
                } else {
                    dismissProgressDialog()
                }
            }
            userInfoResult.observe(this@AccountLifeShenActivity) {
                UserInfoStore.saveUserInfoMkv(it)
                // Runs after the user info is saved. It shows the balance from the response unless
                // the user has hidden it, in which case the mask is kept.
                if (isShowMoney == "0"){
                    findViewById<TextView>(R.id.acc_money_tv).text= it.sh_account.balance
                }else{
                    findViewById<TextView>(R.id.acc_money_tv).text="****"
                }
            }
            accountIndexListResult.observe(this@AccountLifeShenActivity) {
                setListData(it)
            }
        }
    }

    /**
     * 显示信息
     */
    override fun onResume() {
        super.onResume()
        // User info is requested with an empty parameter map on every resume, so the balance
        // refreshes whenever the user comes back from another screen.
        val map: MutableMap<String, Any> = ArrayMap()
        mViewModel.postGetUserInfo(map)
        //列表
        val map1: MutableMap<String, Any> = ArrayMap()
        // The list request carries the stored access token explicitly, unlike the user-info
        // request above.
        map1["token"] = getMkvStrValue("ACCESS_TOKEN")
        map1["page_index"] = pageNum
        map1["page_size"] = 10
        mViewModel.postIndexList(map1)
    }

    override fun viewModelClass() = AccountShenLifeViewModel::class.java
    override fun layoutRes(): Int = R.layout.activity_account_shen_life
}
