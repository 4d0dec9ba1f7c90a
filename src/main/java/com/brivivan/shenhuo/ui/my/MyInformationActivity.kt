/*
 * Shows the user's information screen, labelling identity details as complete or incomplete by
 * whether "USER_CARD_NO" is stored. It opens AuthenticationActivity in view-only or editing form,
 * depending on the same value.
 */
package com.brivivan.shenhuo.ui.my

import com.gyf.immersionbar.ImmersionBar
import app.util.ops.OpsUtil

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.viewmode.MyInformationViewModel

import unnamed.ActivityHelper
import unnamed.getMkvStrValue

class MyInformationActivity : BaseVmActivity<MyInformationViewModel>() {

    /**
     * Read once in initView; the click handler uses this copy, so a card number stored later is
     * not seen until the view is set up again.
     */
    private var cardStr = ""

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
        showTitle("我的信息")
        findViewById<Toolbar>(R.id.tool_bar).setNavigationIcon(R.mipmap.back_icon)
        cardStr = getMkvStrValue("USER_CARD_NO")
        if (getMkvStrValue("USER_CARD_NO").isNotEmpty()) {
            findViewById<TextView>(R.id.my_info_complete_tv).text = "已完善"
        } else {
            findViewById<TextView>(R.id.my_info_complete_tv).text = "未完善"
        }

        findViewById<RelativeLayout>(R.id.my_info_certification_rl).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // With a stored card number "isOnlyShow" is 0, and without one it is 1.
                if (cardStr.isNotEmpty()) {
                    OpsUtil.startActivityWithExtra(0, "isOnlyShow", ActivityHelper, AuthenticationActivity::class.java)
                } else {
                    OpsUtil.startActivityWithExtra(1, "isOnlyShow", ActivityHelper, AuthenticationActivity::class.java)
                }
            }
        })
    }

    override fun layoutRes(): Int = R.layout.activity_my_information

    override fun viewModelClass(): Class<MyInformationViewModel> = MyInformationViewModel::class.java
}
