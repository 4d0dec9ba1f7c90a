/*
 * Shows a card screen whose layout depends on login state and account status, both read through
 * getMkvStrValue each time the fragment resumes. onResume calls initUserState, which sets isLogin,
 * switches between the account row and the empty placeholder, and, for an opened account, asks the
 * view model for user info while showing the stored balance at once. The userInfoResult observer
 * saves the returned bean and then re-reads the balance, so the text refreshes when the request
 * completes. The click handlers set up in initView read isLogin and send logged-out users to login
 * instead of the bind or query screens.
 */
package com.brivivan.shenhuo.ui.fragment

import android.util.ArrayMap
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmFragment
import com.brivivan.shenhuo.model.bean.UserInfoBean
import com.brivivan.shenhuo.viewmode.CardFragmentViewModel

class CardFragment : BaseVmFragment<CardFragmentViewModel>() {

    /**
     * Written only by initUserState on resume, so it holds the state from the latest resume and
     * starts as false.
     */
    private var isLogin = false

    override fun layoutRes(): Int {
        return R.layout.fragment_card
    }

    override fun viewModelClass(): Class<CardFragmentViewModel> {
        return CardFragmentViewModel::class.java
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<TextView>(R.id.card_bind_tv).setOnClickListener {
            if (isLogin) {
                unnamed.ActivityHelper.startActivity(com.brivivan.shenhuo.ui.cardbind.BindCardRechargeActivity::class.java)
            } else {
                unnamed.ActivityHelper.startActivity(com.brivivan.shenhuo.ui.login.LoginActivity::class.java)
            }
        }
        requireView().findViewById<TextView>(R.id.card_search_tv).setOnClickListener {
            if (isLogin) {
                unnamed.ActivityHelper.startActivity(com.brivivan.shenhuo.ui.cardbind.BindCardQueryActivity::class.java)
            } else {
                unnamed.ActivityHelper.startActivity(com.brivivan.shenhuo.ui.login.LoginActivity::class.java)
            }
        }
        // There is no login check here, because initUserState hides this row unless the user is
        // logged in and the account is opened.
        requireView().findViewById<RelativeLayout>(R.id.card_shenhuo_account_rl).setOnClickListener {
            unnamed.ActivityHelper.startActivity(com.brivivan.shenhuo.ui.account.AccountLifeShenActivity::class.java)
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.userInfoResult.observe(this, Observer<UserInfoBean> { userInfoBean ->
            com.brivivan.shenhuo.model.store.UserInfoStore.saveUserInfoMkv(userInfoBean)
            // The balance is read back through getMkvStrValue after saveUserInfoMkv runs, not
            // taken from userInfoBean directly.
            requireView().findViewById<TextView>(R.id.card_account_balance_tv).text =
                unnamed.getMkvStrValue("USER_SHEN_HUO_ACCOUNT_BALANCE")
        })
    }

    private fun initUserState() {
        // Any non-empty token counts as logged in.
        if (unnamed.getMkvStrValue("ACCESS_TOKEN").isNotEmpty()) {
            // 登录
            isLogin = true
            // Only the exact string "0" counts as not opened, so any other value, including an
            // empty one, shows the account row and sends a request.
            if (unnamed.getMkvStrValue("USER_SHEN_HUO_ACCOUNT_IS_OPEN") == "0") {
                // 未开通
                requireView().findViewById<RelativeLayout>(R.id.card_shenhuo_account_rl).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.in_ex_nothing_ll).visibility = View.VISIBLE
            } else {
                // 已开通
                requireView().findViewById<RelativeLayout>(R.id.card_shenhuo_account_rl).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.in_ex_nothing_ll).visibility = View.GONE

                // 请求服务器
                postGetUserInfo()

                // 从 mkv 中读取余额
                requireView().findViewById<TextView>(R.id.card_account_balance_tv).text =
                    unnamed.getMkvStrValue("USER_SHEN_HUO_ACCOUNT_BALANCE")
            }
        } else {
            // 未登录
            isLogin = false
            requireView().findViewById<RelativeLayout>(R.id.card_shenhuo_account_rl).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.in_ex_nothing_ll).visibility = View.VISIBLE
        }
    }

    private fun postGetUserInfo() {
        // The request is sent with an empty parameter map.
        val params = ArrayMap<String, Any>()
        mViewModel.postGetUserInfo(params)
    }

    override fun onResume() {
        super.onResume()
        // The state is rebuilt on every resume, so a login or account change made in another
        // screen shows up on return.
        initUserState()
    }

}
