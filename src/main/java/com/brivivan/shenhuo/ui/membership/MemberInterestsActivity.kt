/*
 * Shows the member's benefits in three tabs (usable, used, expired). Each tab is a
 * MemberShipCouponsFragment built from its tab name. A promotion banner is shown to non-members.
 * Membership is read from the locally stored "USER_VIP_INFO" object in initData, before initView
 * uses it to show or hide the banner, and it is read again in onResume. The TabLayout and the
 * ViewPager2 are linked both by a mediator and by a selection listener.
 */
package com.brivivan.shenhuo.ui.membership

import com.gyf.immersionbar.ImmersionBar

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.VipInfoBean
import com.brivivan.shenhuo.viewmode.MemberShipViewModel

import unnamed.ActivityHelper
import unnamed.color
import unnamed.dpToPx
import unnamed.getMkvObjectValue

/**
 * 会员权益
 */
class MemberInterestsActivity : BaseVmActivity<MemberShipViewModel>() {

    /**
     * Tab labels, also passed to each fragment as its argument; their order sets tab positions 0
     * to 2.
     */
    internal var tabNames = arrayOf("可使用","已使用","已过期")

    private var isVip = false

    override fun layoutRes() = R.layout.activity_member_interests

    override fun viewModelClass(): Class<MemberShipViewModel> = MemberShipViewModel::class.java

    override fun initData() {
        super.initData()
        val mVipInfo = getMkvObjectValue("USER_VIP_INFO", VipInfoBean::class.java)
        // Anything but an explicit true, including no stored info, counts as not a member.
        isVip = mVipInfo?.isVip == true
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this, false).run {
            titleBar(findViewById<View>(R.id.title_activity))

            statusBarColor(R.color.color_FFFFFFFF)

            statusBarDarkFont(true, 0.2f)

            this@MemberInterestsActivity.showStatusBar()

            init()
        }
    }

    override fun initView() {
        super.initView()

        showTitle("权益")

        findViewById<View>(R.id.title_line_bottom).visibility = View.VISIBLE

        // Members don't see the promotion block; everyone else does.
        if (isVip) {
            findViewById<RelativeLayout>(R.id.interest_go_know_rl).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.interest_go_know_rl).visibility = View.VISIBLE
        }

        // "仅需 ¥58，最高优惠500元"
        val builder = SpannableStringBuilder("仅需 \u00a558，最高优惠500元")
        // Indices 11 to 14, end exclusive, cover "500" in the text above (仅需 at 0–1, space at 2, ¥
        // at 3, 58 at 4–5, ， at 6, 最高优惠 at 7–10). Only that amount takes color_FFFA4136.
        builder.setSpan(
            ForegroundColorSpan(this@MemberInterestsActivity.color(R.color.color_FFFA4136)),
            11,
            14,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.vip_price_tv).text = builder

        // ViewPager
        findViewById<ViewPager2>(R.id.member_interest_vp).adapter =
            object : FragmentStateAdapter(this@MemberInterestsActivity) {
                // Must equal the size of tabNames, because createFragment and the mediator both
                // index tabNames by position.
                override fun getItemCount() = 3

                override fun createFragment(position: Int): Fragment {
                    return MemberShipCouponsFragment.newInstance(tabNames[position])
                }
            }

        findViewById<TabLayout>(R.id.member_interest_tab).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (null != tab)
                    // Moves the pager to the tapped tab; a null tab is ignored.
                    findViewById<ViewPager2>(R.id.member_interest_vp).currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // Labels each tab from tabNames and, once attached, keeps tab selection and pager page in
        // step.
        TabLayoutMediator(
            findViewById(R.id.member_interest_tab),
            findViewById(R.id.member_interest_vp)
        ) { tab, position -> tab.text = tabNames[position] }.attach()

        findViewById<TextView>(R.id.vip_understand_tv).setOnClickListener {
            // Opens the membership screen with showType "0".
            ActivityHelper.startActivity(MemberShipActivity::class.java, mapOf("showType" to "0"))
        }
    }

    override fun onResume() {
        super.onResume()
        val mVipInfo = getMkvObjectValue("USER_VIP_INFO", VipInfoBean::class.java)
        // Re-reads the stored membership flag each time the screen resumes, such as after
        // returning from the membership screen.
        isVip = mVipInfo?.isVip == true
    }

    /**
     * Replaces the view's layout params with full width, wrap-content height and a 60 dp top
     * margin. The view must sit in a RelativeLayout for these params to apply.
     */
    fun setMarTopForRl(viewId: View) {
        viewId.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(0, 60.dpToPx().toInt(), 0, 0)
        }
    }
}
