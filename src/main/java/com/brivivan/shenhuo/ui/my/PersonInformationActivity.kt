/*
 * Shows the personal information screen: it binds MyInformationViewModel through viewModelClass,
 * supplies its layout, styles the status bar with ImmersionBar and puts a fixed title and back
 * icon on the toolbar, with no click handling or data loading of its own.
 */
package com.brivivan.shenhuo.ui.my

import com.gyf.immersionbar.ImmersionBar
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.viewmode.MyInformationViewModel

class PersonInformationActivity : BaseVmActivity<MyInformationViewModel>() {

    override fun viewModelClass(): Class<MyInformationViewModel> {
        return MyInformationViewModel::class.java
    }
    override fun layoutRes(): Int {
        return R.layout.activity_person_information_layout
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // The builder is configured inside apply and only takes effect once init is called on it.
        ImmersionBar.with(this, false).apply {
            titleBar(findViewById<View>(R.id.title_activity))
            statusBarColor(R.color.top_back_color)
            statusBarDarkFont(true, 0.2f)
            showStatusBar()
        }.init()
    }

    override fun initView() {
        showTitle("个人信息")
        findViewById<Toolbar>(R.id.tool_bar).setNavigationIcon(R.mipmap.back_icon)
    }

}
