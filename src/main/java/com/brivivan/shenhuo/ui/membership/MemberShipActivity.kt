/*
 * Shows the membership screen in one of two modes picked by the "showType" intent extra: "0" lists
 * the first purchasable level, and "1" shows the user's current level with its expiry. View-model
 * results fill the header texts and the paged interest grid, and they also set the fields levelId,
 * membershipAmount, vipPayTips and tradeId, which the click handlers read later. Buying runs as a
 * chain: create order, then open OrderPayActivity; a payment result posts "update_user_info",
 * fetches the user info, saves it and reloads the expiry data. That reload switches the screen
 * into mode "1".
 */
package com.brivivan.shenhuo.ui.membership

import com.gyf.immersionbar.ImmersionBar

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import cn.mtjsoft.www.gridviewpager_recycleview.GridViewPager

import com.gyf.immersionbar.ktx.showStatusBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.adapter.MsInterestGridAdpter
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.constants.URL_MEMBER_USERS_AGREEMENT
import com.brivivan.shenhuo.model.bean.Interest
import com.brivivan.shenhuo.model.store.UserInfoStore
import com.brivivan.shenhuo.ui.login.PrivacyPolicyActivity
import com.brivivan.shenhuo.ui.my.ForgetLoginPwdActivity
import com.brivivan.shenhuo.ui.venue.OrderPayActivity
import com.brivivan.shenhuo.util.GlideImageLoader
import com.brivivan.shenhuo.util.UserStateCheck
import com.brivivan.shenhuo.view.TextColorSpanSet
import com.brivivan.shenhuo.view.decoration.GridSectionAverageGapItemDecoration
import com.brivivan.shenhuo.view.dialog.BaseDialogFragment
import com.brivivan.shenhuo.view.dialog.MembershipPayDialog
import com.brivivan.shenhuo.view.dialog.PayPwdDialog
import com.brivivan.shenhuo.viewmode.MemberShipViewModel

import kotlinx.android.synthetic.main.activity_membership.*

import unnamed.ActivityHelper
import unnamed.color

/**
 * 会员权益
 */
class MemberShipActivity : BaseVmActivity<MemberShipViewModel>() {
    private var msInterestGridAdpter: MsInterestGridAdpter? = null
    private var vipPayTips = ""
    private var showType = "0"
    private var levelId = ""
    private var tradeId = ""
    private var membershipAmount = ""
    private lateinit var titleNames: Array<String?>
    private lateinit var membershipDetail: List<Interest>

    override fun layoutRes(): Int {
        return R.layout.activity_membership
    }

    override fun viewModelClass(): Class<MemberShipViewModel> {
        return MemberShipViewModel::class.java
    }

    override fun initData() {
        super.initData()
        // If the extra is absent, the result is the text "null", so neither branch in initView
        // matches and no data request is sent.
        showType = intent.getStringExtra("showType").toString()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        val immersionBar = ImmersionBar.with(this, false)
        immersionBar.transparentStatusBar()
        // Passing false keeps the status bar text light over the transparent bar, which suits the
        // white back arrow and the title colour set in initView.
        immersionBar.statusBarDarkFont(false, 0.2f)
        showStatusBar()
        immersionBar.init()
    }

    override fun initView() {
        super.initView()
        showTitle("会员权益")
        tool_bar.background = null
        tool_bar.setNavigationIcon(R.mipmap.ic_back_arrow_white)
        tv_title.setTextColor(color(R.color.colorCard))
        membership_member_rv.layoutManager = GridLayoutManager(this, 4)
        membership_member_rv.addItemDecoration(GridSectionAverageGapItemDecoration(10f, 5f, 15f, 19f))
        msInterestGridAdpter = MsInterestGridAdpter(R.layout.item_membership_grid, R.layout.item_membership_title)
        membership_member_rv.adapter = msInterestGridAdpter
        //设置状态栏距离头部高度
        setMarginTopForRl(title_activity)
        membership_go_cv.setOnClickListener {
            // "0" is the buy flow and "1" opens the interests page. showType switches to "1" once
            // the member view shows, so the same button changes meaning without re-creating the
            // activity.
            when (showType) {
                "0" -> {
                    // Continues only when UserStateCheck accepts the user; anything shown
                    // otherwise comes from that helper.
                    if (UserStateCheck.checkUserState(supportFragmentManager)) {
                        // A non-empty vipPayTips comes from the level loaded by
                        // allMembershipResult; the tip dialog then creates the order itself on
                        // confirm. An empty levelId is sent as is if the list has not loaded yet.
                        if (vipPayTips.isNotEmpty()) {
                            showPayTipsDialog()
                        } else {
                            val map = ArrayMap<String, String>()
                            map["level_id"] = levelId
                            // The reply arrives in createMemberOrderResult, which moves on to the
                            // payment page.
                            mViewModel.postCreateMemberOrder(map)
                        }
                    }
                }
                "1" -> {
                    ActivityHelper.startActivity(MemberInterestsActivity::class.java)
                }
            }
        }
        // Chooses the initial request once, from the mode at creation; later mode changes happen
        // in the observers.
        when (showType) {
            "0" -> {
                member_users_agreement_tv.visibility = View.VISIBLE
                val map = ArrayMap<String, String>()
                mViewModel.postAllMemberInterest(map)
            }
            "1" -> {
                val map = ArrayMap<String, String>()
                mViewModel.postMemberExpireInterest(map)
            }
        }

        val spanSet = TextColorSpanSet(R.color.colorS5ed5f5, false)
        spanSet.setOnClickListener(object : TextColorSpanSet.InterfaceOnClick {
            override fun onClick(widget: View) {
                PrivacyPolicyActivity.goPage("申活会员用户协议", URL_MEMBER_USERS_AGREEMENT)
            }
        })
        val str = "购买即视为同意《申活会员用户协议》"
        val spanStr = SpannableString(str)
        // The text has 17 characters, and the book-title brackets sit at indices 7 and 16, so the
        // range 7 to 17 makes the whole 《申活会员用户协议》, brackets included, coloured and tappable.
        spanStr.setSpan(spanSet, 7, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        member_users_agreement_tv.setText(spanStr)
        // Without LinkMovementMethod the TextView does not deliver taps to the clickable span.
        member_users_agreement_tv.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun observe() {
        super.observe()
        mViewModel.submitting.observe(this, Observer {
            if (it) {
                showProgressDialog(R.string.loading)
            } else {
                dismissProgressDialog()
            }
        })

        // Reads only the first entry of level_list and builds three parallel arrays, where index i
        // holds interest i's name, desc and icon. For example, 3 interests give three arrays of
        // length 3.
        mViewModel.allMembershipResult.observe(this, Observer {
            vip_gold_tv.text = it.level_list[0].name
            membership_des_tv.text = it.level_list[0].desc
            //未开通会员类型
            vipPayTips = it.level_list[0].vip_desc
            membershipDetail = emptyList()
            membershipDetail = it.level_list[0].interest_list
            // titleNames is a field, so the grid callbacks and later code see the latest list.
            titleNames = arrayOfNulls(it.level_list[0].interest_list.size)
            val descStr = arrayOfNulls<String>(it.level_list[0].interest_list.size)
            val iconS = arrayOfNulls<String>(it.level_list[0].interest_list.size)
            //所有权益分类
            for (i in 0 until it.level_list[0].interest_list.size) {
                titleNames[i] = it.level_list[0].interest_list[i].name
                descStr[i] = it.level_list[0].interest_list[i].desc
                iconS[i] = it.level_list[0].interest_list[i].icon
            }
            setMembershipClassify(titleNames, iconS, descStr)
            vip_gold_tv.text = it.level_list[0].name
            // An amount of "198" is shown as "198元/年，去升级权益".
            membership_pay_tv.text = "${it.level_list[0].amount}元/年，去升级权益"
            levelId = it.level_list[0].level_id
            // Kept as text and passed to OrderPayActivity together with the trade id.
            membershipAmount = it.level_list[0].amount
        })

        // This reply puts the screen into member mode: the button now opens the interests page and
        // the agreement line is hidden.
        mViewModel.memberExpireResult.observe(this, Observer {
            vip_gold_tv.text = it.level_name
            membership_des_tv.text = it.desc
            vip_gold_end_time_tv.text = "有效期：${it.expire_time}"
            membershipDetail = emptyList()
            // The grid click handler indexes this list, so it must stay in the same order as the
            // arrays built below.
            membershipDetail = it.interest_list
            titleNames = arrayOfNulls(it.interest_list.size)
            val descStr = arrayOfNulls<String>(it.interest_list.size)
            val iconS = arrayOfNulls<String>(it.interest_list.size)
            //所有权益分类
            for (i in 0 until it.interest_list.size) {
                titleNames[i] = it.interest_list[i].name
                descStr[i] = it.interest_list[i].desc
                iconS[i] = it.interest_list[i].icon
            }
            setMembershipClassify(titleNames, iconS, descStr)
            membership_pay_tv.text = "查看权益"
            showType = "1"
            member_users_agreement_tv.visibility = View.GONE
        })

        //创建会员订单
        mViewModel.createMemberOrderResult.observe(this, Observer {
            // Stored so that postPayMemberOrder in showPayPwdDialog can refer to the same order.
            tradeId = it.trade_id
            OrderPayActivity.goPageForMembershipBuy(tradeId, membershipAmount)
        })

        //支付结果回调
        mViewModel.payMemberOrderResult.observe(this, Observer {
            // Tells other observers of "update_user_info" that user data changed, then refetches
            // it so the member state can be saved.
            LiveEventBus.get("update_user_info", Boolean::class.java).post(true)
            val map = ArrayMap<String, String>()
            mViewModel.postGetUserInfo(map)
        })
        //保存用户信息后切换为已开通会员展示
        mViewModel.userInfoResult.observe(this, {
            // The user info is saved before the expiry request, so the stored data is current when
            // member mode starts.
            UserInfoStore.saveUserInfoMkv(it)
            showType = "1"
            val map = ArrayMap<String, String>()
            mViewModel.postMemberExpireInterest(map)
        })

        //会员信息更新后刷新会员权益
        LiveEventBus.get("update_membership_info", Boolean::class.java).observe(this, androidx.lifecycle.Observer {
            // Any post on this event reloads the expiry data whatever the current mode, and the
            // reply then forces mode "1".
            val map = ArrayMap<String, String>()
            mViewModel.postMemberExpireInterest(map)
        })
    }

    /**
     * 会员权益 按类型分组
     */
    private fun setMembershipClassify(
        titleNames: Array<String?>,
        iconS: Array<String?>,
        descStr: Array<String?>
    ) {
        // Applies every grid setting and all three callbacks to the same pager each time a list
        // arrives.
        val viewPager = membership_member_grid_viewpager

        //分页网格的尺寸、颜色与样式设置
        if (titleNames.size > 0) {
            // Left unchanged when the list is empty.
            viewPager.OooOoo = titleNames.size
        }
        viewPager.setBackgroundColor(ContextCompat.getColor(App.instance, R.color.colorCard))
        viewPager.OooOOO(10)
        viewPager.OooO0o0(10)
        viewPager.OooO0Oo(16)
        viewPager.OooO0OO(50)
        viewPager.OooO0O0(50)
        viewPager.Oooo00O = true
        viewPager.Oooo00o = true
        viewPager.Oooo0 = 0
        viewPager.OooOO0O(5)
        viewPager.OooOo0 = ContextCompat.getColor(App.instance, R.color.colorGrayBE)
        viewPager.OooOo0O = ContextCompat.getColor(App.instance, R.color.colorPrimary)
        viewPager.OooOOO0(14)
        viewPager.OooOO0o(12)
        viewPager.OooOoO = 2
        viewPager.OooOoOO = 4
        viewPager.Oooo000 = false
        viewPager.OooOOO0 = true
        viewPager.OooOO0(0)
        viewPager.OooO(10)
        viewPager.OooO0oo(6)
        viewPager.OooO0o(6)
        viewPager.OooO0oO(8)
        viewPager.OooOO0o = true
        viewPager.OooOO0 = ContextCompat.getColor(App.instance, R.color.colorCardPress)
        viewPager.OooOO0O = ContextCompat.getColor(App.instance, R.color.colorCardNormal)
        //自定义每个条目的图片和标题
        viewPager.Oooo0OO = object : GridViewPager.OooO0o_2 {
            override fun displayImageText(view_bg: ImageView?, tv_title: TextView?, position: Int) {
                if (view_bg != null) {
                    GlideImageLoader.displayImage(iconS[position], view_bg)
                }
                if (tv_title != null) {
                    tv_title.text = titleNames[position]
                }
            }
        }
        //加载自定义条目中第二行的TextView
        viewPager.Oooo0o0 = object : GridViewPager.OooO_2 {
            override fun displayTextSecond(tv_second: TextView?, position: Int) {
                if (tv_second != null) {
                    tv_second.text = descStr[position]
                }
            }
        }
        //加载自定义条目点击监听回调
        viewPager.Oooo0O0 = object : GridViewPager.OooO0OO_2 {
            override fun click(position: Int) {
                // Uses membershipDetail rather than the arrays to get the interest id for the
                // detail page, and the interest name as the page title. This works because both
                // come from the same list in the same order.
                PrivacyPolicyActivity.goPage(membershipDetail[position].name, "http://app.example/wap/interest/${membershipDetail[position].interest_id}")
            }
        }
        // Called after every setting and callback above has been assigned.
        viewPager.OooOOOO()
    }

    /**
     * Asks for confirmation before buying and shows the level's vipPayTips text. The bundle flags
     * turn off back-press and outside-touch closing.
     */
    private fun showPayTipsDialog(){
        val bundle: Bundle = bundleOf(
            "dialog_back" to false,
            "dialog_cancelable_touch_out_side" to false
        )
        bundle.putString("pay_tips", vipPayTips)
        val payDialog =
            BaseDialogFragment.newInstance(
                MembershipPayDialog::class.java,
                bundle
            ) as MembershipPayDialog?
        payDialog?.show(
            supportFragmentManager,
            "membership_pay_dialog"
        )
        payDialog?.setOnClickListener(object : MembershipPayDialog.IOnClickInterface
        {
            override fun onClick(isOk: Boolean) {
                // Only a confirm creates the order; a cancel leaves the screen unchanged.
                if (isOk){
                    val map = ArrayMap<String, String>()
                    map["level_id"] = levelId
                    mViewModel.postCreateMemberOrder(map)
                }
            }
        })
    }

    /**
     * Opens the payment-password dialog and routes its result by typeCode: 0 opens
     * ForgetLoginPwdActivity with forgetType 1, and 1 pays the order.
     */
    private fun showPayPwdDialog() {
            val bundle: Bundle = bundleOf(
                "dialog_back" to true,
                "dialog_cancelable_touch_out_side" to false
            )
        val payDialog =
            BaseDialogFragment.newInstance(
                PayPwdDialog::class.java,
                bundle
            ) as PayPwdDialog?
        payDialog?.show(
            supportFragmentManager,
            MemberShipActivity::class.simpleName
        )
            payDialog?.setOnClickListener(object :
                PayPwdDialog.IPayPwdClickReturn {
                override fun onClick(typeCode: Int, strResult: String) {
                    when (typeCode) {
                        0 -> {
                            ActivityHelper.startActivity(
                                ForgetLoginPwdActivity::class.java,
                                mapOf("forgetType" to 1)
                            )
                        }
                        1 -> {
                            // The dialog is closed first; the view model's submitting flag then
                            // drives the progress dialog during the request.
                            payDialog.dismiss()
                            val map = ArrayMap<String, String>()
                            map["trade_id"] = tradeId
                            // Pay_way "4" is sent with the entered password and the tradeId stored
                            // by createMemberOrderResult; the reply lands in payMemberOrderResult.
                            map["pay_way"] = "4"
                            map["pay_pwd"] = strResult
                            mViewModel.postPayMemberOrder(map)
                        }
                    }
                }
            })
    }
}
