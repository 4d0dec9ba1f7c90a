/*
 * Receives callbacks from the WeChat SDK: onCreate and onNewIntent pass the incoming intent to an
 * IWXAPI instance, which calls back onReq or onResp on this activity. A launched mini program's
 * response has its extMsg posted on the LiveEventBus channel "wx_pay_recharge_result". A
 * show-message request is only logged. Both callbacks finish the activity.
 */
package com.brivivan.shenhuo.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mm.opensdk.utils.Log

/**
 * @Description WX 回调 Activity
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    companion object {
        private val TAG = WXEntryActivity::class.java.simpleName
    }

    private var api: IWXAPI? = null

    private fun goToShowMsg(baseReq: ShowMessageFromWX.Req) {
        val wxMsg = baseReq.message
        Log.d(TAG, "goToShowMsg:$wxMsg")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        val intent = intent
        try {
            api!!.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);
        // api is non-null here because onCreate always runs before onNewIntent.
        api!!.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {
        Log.d(TAG, "onReq: ${baseReq.type}")
        // 4: message shown from WeChat
        if (baseReq.type == 4) {
            goToShowMsg(baseReq as ShowMessageFromWX.Req)
        }
        finish()
    }

    override fun onResp(resp: BaseResp) {
        Log.d(TAG, "onResp: ${resp.type}")
        // 19: response from a launched mini program
        if (resp.type == 19) {
            val wxResp: WXLaunchMiniProgram.Resp = resp as WXLaunchMiniProgram.Resp
            val extraData = wxResp.extMsg
            // Observers must subscribe with this same key and String::class.java to receive the
            // message.
            LiveEventBus.get(
                "wx_pay_recharge_result", String::class.java
            )
                .post(extraData)
        }
        finish()
    }
}
