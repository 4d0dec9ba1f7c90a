/*
 * Shows a result screen whose layout and buttons depend on the integer extra open_type, with its
 * title and tip texts also taken from the launching Intent. initData reads the extras into fields
 * and adjusts which views are visible. initView then writes those fields into the views and wires
 * the click handlers, so initData must run first. On confirm, type 0 posts true on select_bus_tab
 * and then calls ActivityHelper.startActivityFinishOther with MainActivity, and type 1 calls
 * ActivityHelper.finishTopStackActivity. Type 2 hides the confirm button and instead shows a red
 * toolbar text that goes to MainActivity.
 */
package com.brivivan.shenhuo.ui.traincode

import android.view.View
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
import unnamed.color

class SuccForResultActivity :BaseVmActivity<OpenTrainCodeViewModel>(){
    /**
     * 0, 1 and 2 select the variants handled below; any other value keeps the default layout and
     * makes both click handlers do nothing.
     */
    private var openType=0
    private var title_str:String=""
    private var success_tip:String=""
    private var success_tip_two:String=""
    override fun initData() {
        super.initData()
        openType=intent.getIntExtra("open_type",0)
        when(openType){
            0->{

            }
            1->{
                findViewById<TextView>(R.id.result_tip_two_tv).visibility=View.VISIBLE
                // Only type 1 reads this second tip; for other types success_tip_two stays empty,
                // so initView writes an empty string into its view.
                success_tip_two=intent.getStringExtra("tip_two").toString()
            }
            2->{
                findViewById<TextView>(R.id.result_confirm_tv).visibility=View.GONE
                findViewById<TextView>(R.id.tool_bar_right_tv).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tool_bar_right_tv).text="完成"
                findViewById<TextView>(R.id.tool_bar_right_tv).setTextColor(color(this,R.color.col_cd2c1c))
            }
        }
        title_str=intent.getStringExtra("title_str").toString()
        success_tip=intent.getStringExtra("success_tip").toString()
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
    override fun initView() {
        super.initView()
        showTitle(title_str)
        if(openType==2){

            // Removing the navigation icon leaves the toolbar text as the only way out on this
            // screen.
            findViewById<Toolbar>(R.id.tool_bar).navigationIcon=null
        }
        findViewById<TextView>(R.id.result_tip_tv).text=success_tip
        findViewById<TextView>(R.id.result_tip_two_tv).text=success_tip_two
        findViewById<TextView>(R.id.tool_bar_right_tv).setOnClickListener {
            if(openType==2){
                ActivityHelper.startActivityFinishOther(MainActivity::class.java)
            }
        }
        findViewById<TextView>(R.id.result_confirm_tv).setOnClickListener {

            when(openType){
                0->{
                    LiveEventBus.get("select_bus_tab", Boolean::class.javaObjectType).post(true)
                    ActivityHelper.startActivityFinishOther(MainActivity::class.java)
                }
                1->{
                    ActivityHelper.finishTopStackActivity()
                }
            }
        }
    }
    override fun layoutRes(): Int {
        return R.layout.succ_for_result_activity
    }
    override fun viewModelClass(): Class<OpenTrainCodeViewModel> {
        return OpenTrainCodeViewModel::class.java
    }
}
