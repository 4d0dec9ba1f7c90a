/*
 * Shows one of two success panels chosen by the integer extra uiType: 0 shows the open-result
 * panel and any other value shows the password-change panel with its own title. initData picks the
 * title from uiType, and initView applies it, swaps the two panels' visibility and puts a home
 * icon on the toolbar. The back-home text always posts true on select_bus_tab and goes to
 * MainActivity. The back key does the same only for uiType 0 and otherwise just goes to
 * MainActivity.
 */
package com.brivivan.shenhuo.ui.traincode

import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.gyf.immersionbar.ktx.immersionBar
import com.gyf.immersionbar.ktx.showStatusBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.ui.MainActivity
import com.brivivan.shenhuo.viewmode.OpenTrainCodeViewModel

import unnamed.ActivityHelper

class SuccessResultActivity :BaseVmActivity<OpenTrainCodeViewModel>(){
    private var uiType=0
    private var title_str=""
    override fun initData() {
        super.initData()
        uiType=intent.getIntExtra("uiType",0)
        if(uiType==0){
            title_str="开通成功"
        }else{
            title_str="密码修改成功"
        }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        immersionBar {
            titleBar(findViewById<View>(R.id.title_activity))
            statusBarColor(R.color.colorPrimary)
            statusBarDarkFont(true,0.2f)
            showStatusBar()
        }
    }
    /**
     * Reads title_str and uiType, both set in initData, so it depends on initData having run
     * first.
     */
    override fun initView() {
        showTitle(title_str)
        findViewById<Toolbar>(R.id.tool_bar).setNavigationIcon(R.drawable.home_ic)
        if(uiType==0){
            findViewById<LinearLayout>(R.id.open_result_ll).visibility=View.VISIBLE
            findViewById<LinearLayout>(R.id.modify_pwd_result_ll).visibility=View.GONE
        }else{
            findViewById<LinearLayout>(R.id.open_result_ll).visibility=View.GONE
            findViewById<LinearLayout>(R.id.modify_pwd_result_ll).visibility=View.VISIBLE
        }

        findViewById<TextView>(R.id.modify_pwd_back_home_tv).setOnClickListener {
            ActivityHelper.startActivityFinishOther(MainActivity::class.java)
            // Here the event is posted after the navigation call, the reverse of the order used by
            // the back key below.
            LiveEventBus.get("select_bus_tab", Boolean::class.javaObjectType).post(true)
        }
    }

    /**
     * Consumes the back key by returning true, so the default back behaviour never runs on this
     * screen. Other keys go to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(uiType==0){
                LiveEventBus.get("select_bus_tab", Boolean::class.javaObjectType).post(true)
                ActivityHelper.startActivityFinishOther(MainActivity::class.java)
            }else{
                ActivityHelper.startActivityFinishOther(MainActivity::class.java)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    override fun layoutRes(): Int {
        return R.layout.activity_success_result
    }
    override fun viewModelClass(): Class<OpenTrainCodeViewModel> {
        return OpenTrainCodeViewModel::class.java
    }
}
