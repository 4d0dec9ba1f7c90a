/*
 * Shows the bank card page, with buttons to bind a new card or look up bindings. When the stored
 * open flag allows it, the page also shows a panel with the account balance that leads to
 * AccountLifeShenActivity. onCreate calls initUserState, which chooses between that panel and an
 * empty placeholder from the stored flag, and then requests user info. Each user-info result is
 * saved, and the balance text is then read back from the stored value.
 */
package com.brivivan.shenhuo.ui.account

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.store.UserInfoStore
import com.brivivan.shenhuo.ui.cardbind.BindCardQueryActivity
import com.brivivan.shenhuo.ui.cardbind.BindCardRechargeActivity
import com.brivivan.shenhuo.viewmode.AccountShenLifeViewModel

import unnamed.ActivityHelper
import unnamed.color
import unnamed.getMkvStrValue

/**
 * des: 银行卡（银行卡列表页面）
 */
class CardActivity : BaseVmActivity<AccountShenLifeViewModel>() {

    private fun initUserState() {
        // Only the exact value "0" counts as not opened; any other stored value shows the account
        // panel and starts a balance refresh.
        if (getMkvStrValue("USER_SHEN_HUO_ACCOUNT_IS_OPEN") == "0") {
            //申活+申活账户未开通
            findViewById<RelativeLayout>(R.id.card_shenhuo_account_rl).visibility = View.GONE
            findViewById<LinearLayout>(R.id.in_ex_nothing_ll).visibility = View.VISIBLE
        } else {
            //申活+申活账户开通了
            findViewById<RelativeLayout>(R.id.card_shenhuo_account_rl).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.in_ex_nothing_ll).visibility = View.GONE
            postGetUserInfo()
            // The stored balance is shown at once and replaced when the requested user info
            // arrives through observe.
            findViewById<TextView>(R.id.card_account_balance_tv).text =getMkvStrValue("USER_SHEN_HUO_ACCOUNT_BALANCE")
        }
    }

    //获取用户信息
    private fun postGetUserInfo() {
        val map = ArrayMap<String, Any>()
        mViewModel.postGetUserInfo(map)
    }

    private fun setTitle() {
        // An empty title and a white back icon on a transparent toolbar let the header background
        // show behind it.
        showTitle("")
        findViewById<Toolbar>(R.id.tool_bar).setNavigationIcon(R.drawable.ic_back_white)
        findViewById<Toolbar>(R.id.tool_bar).setBackgroundColor(this.color(R.color.transparent))
    }

    @SuppressLint("WrongConstant", "ResourceAsColor")
    override fun initView() {
        super.initView()
        setMarginTopForRl(findViewById<View>(R.id.title_card))
        setTitle()
        //创建新绑卡
        findViewById<TextView>(R.id.card_bind_tv).setOnClickListener {
            ActivityHelper.startActivity(BindCardRechargeActivity::class.java)
        }
        //绑卡查询
        findViewById<TextView>(R.id.card_search_tv).setOnClickListener {
            ActivityHelper.startActivity(BindCardQueryActivity::class.java)
        }
        //申活账户详情
        findViewById<RelativeLayout>(R.id.card_shenhuo_account_rl).setOnClickListener {
            ActivityHelper.startActivity(AccountLifeShenActivity::class.java)
        }
    }

    override fun observe() {
        super.observe()
        with(mViewModel) {
            submitting.observe(this@CardActivity) {
                if (it) {
                    showProgressDialog(R.string.loading)
                } else {
                    dismissProgressDialog()
                }
            }
            userInfoResult.observe(this@CardActivity) {
                // Saves first and then reads the balance back from the store instead of the
                // response, so this text depends on the read coming after the save.
                UserInfoStore.saveUserInfoMkv(it)
                findViewById<TextView>(R.id.card_account_balance_tv).text =getMkvStrValue("USER_SHEN_HUO_ACCOUNT_BALANCE")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on creation, so a change in the stored open flag shows only once the page is
        // created again. The user-info request after it refreshes the balance.
        initUserState()
        postGetUserInfo()
    }

    override fun viewModelClass() = AccountShenLifeViewModel::class.java
    override fun layoutRes(): Int = R.layout.activity_card
}
