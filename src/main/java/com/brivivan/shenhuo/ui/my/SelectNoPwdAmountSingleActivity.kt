/*
 * Builds the screen for choosing password-free payment amounts. It styles the status bar white
 * with dark icons above the title view, sets the page title, and attaches click handlers to the
 * single-payment and daily amount rows, looking each row up by id. The layout and ViewModel type
 * are handed to BaseVmActivity through layoutRes and viewModelClass.
 */
package com.brivivan.shenhuo.ui.my

import android.view.View
import android.widget.RelativeLayout
import com.gyf.immersionbar.ktx.immersionBar
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.viewmode.NoPwdSettingViewModel

/**
 * 选择免密金额
 */
class SelectNoPwdAmountSingleActivity : BaseVmActivity<NoPwdSettingViewModel>() {
    override fun layoutRes() = R.layout.activity_select_no_pwd_amount_single

    /**
     * Calls super before applying this screen's settings, so these settings are applied last.
     * titleBar keeps title_activity clear of the status bar, and 0.2f is the alpha ImmersionBar
     * falls back to on devices that cannot show dark status-bar icons.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        immersionBar {
            titleBar(findViewById<View>(R.id.title_activity))
            statusBarColor(R.color.white)
            statusBarDarkFont(true, 0.2f)
            showStatusBar()
        }
    }

    override fun initView() {
        super.initView()
        showTitle("选择单笔免密金额")

        findViewById<RelativeLayout>(R.id.small_switch_rl).setOnClickListener {

        }

        findViewById<RelativeLayout>(R.id.single_no_pwd_two_rl).setOnClickListener {

        }

        findViewById<RelativeLayout>(R.id.single_no_pwd_five_rl).setOnClickListener {

        }

        findViewById<RelativeLayout>(R.id.single_no_pwd_one_thousand_rl).setOnClickListener {

        }

        findViewById<RelativeLayout>(R.id.single_no_pwd_two_thousand_rl).setOnClickListener {

        }

        findViewById<RelativeLayout>(R.id.day_no_pwd_two_rl).setOnClickListener {

        }

        findViewById<RelativeLayout>(R.id.day_no_pwd_five_rl).setOnClickListener {

        }

        findViewById<RelativeLayout>(R.id.day_no_pwd_one_thousand_rl).setOnClickListener {

        }

        findViewById<RelativeLayout>(R.id.day_no_pwd_two_thousand_rl).setOnClickListener {

        }

    }

    private var selectSmall = false

    override fun viewModelClass() = NoPwdSettingViewModel::class.java
}
