/*
 * Shows an orders menu whose rows open equity orders, venue orders, or a web order page for
 * culture or sport. The venue, culture and sport rows first need a non-empty stored ACCESS_TOKEN;
 * without one they open the login screen. The culture and sport rows store a type in lifeSandType
 * and request a token through the view model. The lifeSandTokenResult observer later reads that
 * field to build a WebDataBean and open SandLifeWebActivity, so the field must be set before the
 * request goes out.
 */
package com.brivivan.shenhuo.ui.fragment

import android.util.ArrayMap
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmFragment
import com.brivivan.shenhuo.model.bean.SandLifeH5KeyBean
import com.brivivan.shenhuo.model.bean.WebDataBean
import com.brivivan.shenhuo.ui.account.SandLifeWebActivity
import com.brivivan.shenhuo.ui.login.LoginActivity
import com.brivivan.shenhuo.ui.membership.EquityOrderListActivity
import com.brivivan.shenhuo.ui.venue.VenueOrderListActivity
import com.brivivan.shenhuo.viewmode.OrderFragmentViewModel
import unnamed.ActivityHelper
import unnamed.getMkvStrValue

class OrderFragment : BaseVmFragment<OrderFragmentViewModel>() {

    /**
     * Rebuilt on every handled token result and passed straight to SandLifeWebActivity.goPage.
     */
    private var webDataBean: WebDataBean? = null
    /**
     * Stays "" until the culture or sport row is tapped; while it holds any value other than "4"
     * or "6", a token result opens no page.
     */
    private var lifeSandType = ""

    /**
     * Sends typeStr as the "type" parameter. The answer is not returned here; it arrives later
     * through lifeSandTokenResult.
     */
    private fun goCulturalTourismOrderWeb(typeStr: String) {
        val map: MutableMap<String, String> = ArrayMap()
        map["type"] = typeStr
        mViewModel.getLifeSandToken(map)
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_order
    }

    override fun initView() {
        super.initView()
        // Unlike the other three rows, this one opens its list without checking for an access
        // token.
        view!!.findViewById<RelativeLayout>(R.id.order_equity_rl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view:View?){
                ActivityHelper.startActivity(EquityOrderListActivity::class.java, parentFragmentManager)
            }

        })
        view!!.findViewById<RelativeLayout>(R.id.order_venue_rl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view:View?){
                if (getMkvStrValue("ACCESS_TOKEN").isNotEmpty()) {
                    ActivityHelper.startActivity(VenueOrderListActivity::class.java, parentFragmentManager)
                } else {
                    ActivityHelper.startActivity(LoginActivity::class.java)
                }
            }

        })
        view!!.findViewById<RelativeLayout>(R.id.order_culture_rl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view:View?){
                if (getMkvStrValue("ACCESS_TOKEN").isNotEmpty()) {
                    // Set before the request so the observer takes the "4" branch. If another row
                    // is tapped before the response arrives, the response follows the newer value.
                    lifeSandType = "4"
                    goCulturalTourismOrderWeb(lifeSandType)
                } else {
                    ActivityHelper.startActivity(LoginActivity::class.java)
                }
            }

        })
        view!!.findViewById<RelativeLayout>(R.id.order_smart_sport_rl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view:View?){
                if (getMkvStrValue("ACCESS_TOKEN").isNotEmpty()) {
                    lifeSandType = "6"
                    goCulturalTourismOrderWeb(lifeSandType)
                } else {
                    ActivityHelper.startActivity(LoginActivity::class.java)
                }
            }

        })

    }

    override fun viewModelClass(): Class<OrderFragmentViewModel>? {
        return OrderFragmentViewModel::class.java
    }

    override fun observe() {
        super.observe()
        // The progress dialog tracks the view model's submitting flag, shown on true and dismissed
        // on false.
        mViewModel.submitting.observe(this, object: Observer<Boolean> {
            override fun onChanged(aBoolean: Boolean?) {
                if (aBoolean!!) {
                    showProgressDialog(R.string.loading)
                } else {
                    dismissProgressDialog()
                }
            }

        })
        mViewModel.lifeSandTokenResult.observe(this, object: Observer<SandLifeH5KeyBean> {
            override fun onChanged(sandLifeH5KeyBean: SandLifeH5KeyBean?) {
                // A null result is ignored and no page opens.
                if (sandLifeH5KeyBean == null) {
                    return
                }
                // For example, after a culture tap lifeSandType is "4", so the page gets an empty
                // first argument, link_url and 4, with userkey taken from use_key.
                when (lifeSandType) {
                    "4" -> {
                        webDataBean = WebDataBean("", sandLifeH5KeyBean.link_url, 4)
                        webDataBean?.userkey = sandLifeH5KeyBean.use_key
                        SandLifeWebActivity.goPage(parentFragmentManager, webDataBean!!)
                    }
                    "6" -> {
                        webDataBean = WebDataBean("", sandLifeH5KeyBean.link_url, 6)
                        webDataBean?.userkey = sandLifeH5KeyBean.use_key
                        SandLifeWebActivity.goPage(parentFragmentManager, webDataBean!!)
                    }
                }
            }

        })
    }

}
