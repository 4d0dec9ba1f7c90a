/*
 * Screen that lists the "HM" and "QJ" channels for which password-free payment is open, each as a
 * tappable row that opens ChannelNoPwdSetDetailActivity with that channel's mid and limits. Both
 * rows start hidden. Every onResume asks the view model for the channel list, and the observer on
 * channelFreeQueryResultBean reveals a row only when its channel's status is "open", caching that
 * channel's mid and limits. The click listeners read those cached fields, so a tap sends the
 * values from the latest query. If no channel is open, or the result is null or empty, the
 * "nothing" layout is shown instead.
 */
package com.brivivan.shenhuo.ui.my

import com.gyf.immersionbar.ImmersionBar

import android.util.ArrayMap
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.viewmode.NoPwdSettingViewModel

import unnamed.ActivityHelper

/**
 * 渠道免密
 * */
class ChannelNoPwdSetActivity : BaseVmActivity<NoPwdSettingViewModel>() {

    /**
     * Counts the open channels found in one query result. It is reset to 0 after each result, so
     * counts never carry over between queries.
     */
    private var showListNumber = 0
    /**
     * Set only from an "open" HM entry and kept until another open HM entry replaces it. While HM
     * is closed its row is hidden, so the old value cannot be sent.
     */
    private var hmMid = ""
    private var hmOrderLimit = ""
    private var hmdailyLimit = ""
    /**
     * QJ counterparts of the HM fields above, filled the same way from an "open" QJ entry.
     */
    private var qjMid = ""
    private var qjOrderLimit = ""
    private var qjDailyLimit = ""

    override fun initImmersionBar() {
        super.initImmersionBar()
        val statusBar = ImmersionBar.with(this, false)
        statusBar.titleBar(findViewById<View>(R.id.title_activity))
        statusBar.statusBarColor(R.color.white)
        statusBar.statusBarDarkFont(true, 0.2f)
        showStatusBar()
        statusBar.init()
    }

    override fun initView() {
        super.initView()
        showTitle("渠道免密设置")
        // Both rows stay hidden until a query result marks them open, so a closed channel is never
        // shown before the first result arrives.
        findViewById<RelativeLayout>(R.id.channel_no_pwd_quanjia_rl).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.channel_no_pwd_hema_rl).visibility = View.GONE

        findViewById<RelativeLayout>(R.id.channel_no_pwd_hema_rl).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // The lambda reads the fields at click time, not when the listener is attached, so
                // it passes the values cached from the most recent result.
                ActivityHelper.startActivity(
                    ChannelNoPwdSetDetailActivity::class.java, mapOf(
                        "mid" to hmMid, "type" to "HM", "singleAmount" to hmOrderLimit,
                        "dailyAmount" to hmdailyLimit
                    )
                )
            }
        })

        findViewById<RelativeLayout>(R.id.channel_no_pwd_quanjia_rl).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                ActivityHelper.startActivity(
                    ChannelNoPwdSetDetailActivity::class.java, mapOf(
                        "mid" to qjMid, "type" to "QJ", "singleAmount" to qjOrderLimit, "dailyAmount" to qjDailyLimit
                    )
                )
            }
        })
    }

    override fun layoutRes(): Int {
        return R.layout.activity_channel_no_pwd
    }

    override fun viewModelClass(): Class<NoPwdSettingViewModel> =
        NoPwdSettingViewModel::class.java

    override fun onResume() {
        super.onResume()
        // Querying here rather than in initView refetches the list each time the screen returns to
        // the foreground, including after the detail screen closes. The request carries an empty
        // parameter map.
        mViewModel.postChannelFreeSecretQuery(ArrayMap())
    }

    override fun observe() {
        super.observe()
        with(mViewModel) {
            // While a request is in flight, submitting is true and the loading dialog is shown; it
            // is dismissed when submitting turns false.
            submitting.observe(this@ChannelNoPwdSetActivity) { state ->
                if (state) {
                    showProgressDialog(R.string.loading)
                } else {
                    dismissProgressDialog()
                }
            }
            channelFreeQueryResultBean.observe(this@ChannelNoPwdSetActivity) {
                if (it != null) {
                    if (it.channel_list.isNotEmpty()) {
                        for (i in 0 until it.channel_list.size) {
                            // Entry types other than "HM" and "QJ" match no branch, change no row
                            // and are not counted.
                            when (it.channel_list[i].type) {
                                "HM" -> {
                                    // Only the exact status "open" shows the row; any other value
                                    // hides it. If a type appears more than once, the last entry
                                    // decides the row's visibility.
                                    if (it.channel_list[i].status == "open") {
                                        findViewById<RelativeLayout>(R.id.channel_no_pwd_hema_rl).visibility =
                                            View.VISIBLE
                                        hmMid = it.channel_list[i].mid
                                        hmOrderLimit = it.channel_list[i].order_limit
                                        hmdailyLimit  = it.channel_list[i].daily_limit
                                        showListNumber++
                                    } else {
                                        findViewById<RelativeLayout>(R.id.channel_no_pwd_hema_rl).visibility =
                                            View.GONE
                                    }
                                }
                                "QJ" -> {
                                    if (it.channel_list[i].status == "open") {
                                        findViewById<RelativeLayout>(R.id.channel_no_pwd_quanjia_rl).visibility =
                                            View.VISIBLE
                                        qjMid = it.channel_list[i].mid
                                        qjOrderLimit = it.channel_list[i].order_limit
                                        qjDailyLimit = it.channel_list[i].daily_limit
                                        showListNumber++
                                    } else {
                                        findViewById<RelativeLayout>(R.id.channel_no_pwd_quanjia_rl).visibility =
                                            View.GONE
                                    }
                                }
                            }
                        }

                        // For example, with HM "open" and QJ "closed" the count is 1, so the
                        // "nothing" layout is hidden. With both closed the count is 0, so it is
                        // shown.
                        if (showListNumber > 0) {
                            findViewById<LinearLayout>(R.id.channel_nothing_ll).visibility =
                                View.GONE
                        } else {
                            findViewById<LinearLayout>(R.id.channel_nothing_ll).visibility =
                                View.VISIBLE
                        }

                        showListNumber = 0

                    } else {
                        // An empty channel list means no channel is open, so both rows are hidden
                        // and the "nothing" layout is shown.
                        findViewById<RelativeLayout>(R.id.channel_no_pwd_hema_rl).visibility =
                            View.GONE
                        findViewById<RelativeLayout>(R.id.channel_no_pwd_quanjia_rl).visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.channel_nothing_ll).visibility =
                            View.VISIBLE
                    }
                } else {
                    // A null result is handled the same way as an empty list.
                    findViewById<RelativeLayout>(R.id.channel_no_pwd_hema_rl).visibility =
                        View.GONE
                    findViewById<RelativeLayout>(R.id.channel_no_pwd_quanjia_rl).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.channel_nothing_ll).visibility = View.VISIBLE
                }

            }
        }

    }


}
