/*
 * Shows the result after a channel password-free service is opened or closed; the openResult extra
 * chooses the message. An opened result also posts "0" on the "refresh_webview" LiveEventBus
 * channel, and the confirm button leaves through ActivityHelper.
 */
package com.brivivan.shenhuo.ui.my

import android.view.View
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.showStatusBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.viewmode.NoPwdSettingViewModel
import unnamed.ActivityHelper

class ChannelSetResultActivity:BaseVmActivity<NoPwdSettingViewModel>() {
    private var openResultStr: String = ""
    override fun layoutRes(): Int {
        return R.layout.activity_channel_set_result
    }

    override fun initData() {
        super.initData()
        // A missing extra becomes the text "null", which matches neither case, so the tip keeps
        // its layout text.
        openResultStr = intent.getStringExtra("openResult").toString()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        val immersionBar = ImmersionBar.with(this,false)
            .titleBar(findViewById<View>(R.id.title_activity))
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true,0.2f)
        showStatusBar()
        immersionBar.init()
    }

    override fun initView() {
        super.initView()
        showTitle("渠道免密设置")
        when(openResultStr){
            "1"->{
                //开通
                findViewById<TextView>(R.id.result_tips_tv).text = "开通成功"
                // Only an opened result sends this event; a closed result posts nothing.
                LiveEventBus.get("refresh_webview", String::class.java).post("0")
            }
            "0"->{
                //关闭
                findViewById<TextView>(R.id.result_tips_tv).text = "已成功关闭免密服务"
            }
        }

        findViewById<TextView>(R.id.select_confirm_tv).setOnClickListener {
            // Only the top-of-stack activity is finished here, through ActivityHelper.
            ActivityHelper.finishTopStackActivity()
        }

    }

    override fun viewModelClass(): Class<NoPwdSettingViewModel> {
        return NoPwdSettingViewModel::class.java
    }

}
