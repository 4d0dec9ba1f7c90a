/*
 * Lets the user confirm the bus-code payment method, using one confirm button that sends one of
 * two requests depending on how the screen was opened. With intent extra type 1 it sends a
 * pre-rescind query whose result stores BUS_IS_PAY_WAY and closes the screen. Otherwise it sets
 * pay_way "1" and then refreshes user info, which is saved before the screen may open password
 * setup and closes. The submitting flag from the shared view model shows and hides a progress
 * dialog around each request.
 */
package com.brivivan.shenhuo.ui.traincode

import com.gyf.immersionbar.ImmersionBar
import android.util.ArrayMap
import android.view.View
import android.widget.TextView
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.store.UserInfoStore
import com.brivivan.shenhuo.ui.login.SettingLoginPasswordActivity
import com.brivivan.shenhuo.viewmode.OpenTrainCodeViewModel
import unnamed.ActivityHelper
import unnamed.getMkvStrValue
import unnamed.putMkvStrValue
import unnamed.showToast

class BusCodeSetPayWayActivity : BaseVmActivity<OpenTrainCodeViewModel>() {

    /**
     * Read from the intent in initData; only the value 1 switches the confirm button to the
     * pre-rescind path.
     */
    private var comeType = 0
    /**
     * Sends an empty body; the answer arrives through the userInfoResult observer, not as a return
     * value.
     */
    private fun postGetUserInfo() {
        val requestBody: MutableMap<String, String?> = ArrayMap()
        mViewModel.postGetUserInfo(requestBody)
    }

    /**
     * The answer is handled by the preRescindQueryResult observer below.
     */
    private fun preRescindQuery(typeStr: String) {
        val requestBody: MutableMap<String, String?> = ArrayMap()
        requestBody["type"] = typeStr
        mViewModel.postPreRescindQuery(requestBody)
    }

    override fun initData() {
        super.initData()
        // A missing extra gives 0, so the button falls back to the set-pay-way request.
        comeType = intent.getIntExtra("type", 0)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this, false).apply {
            titleBar(findViewById<View>(R.id.title_activity))
            statusBarColor(R.color.white)
            statusBarDarkFont(true, 0.2f)
            showStatusBar()
            init()
        }
    }

    override fun initView() {
        super.initView()
        showTitle("设置支付方式")
        //设置支付方式
        findViewById<TextView>(R.id.pay_way_confirm_tv).setOnClickListener {
            // Example: opened with type=1, a click sends preRescindQuery("3"); opened with 0, 2 or
            // no extra, it posts pay_way "1".
            if (comeType == 1) {
                preRescindQuery("3")
            } else {
                val requestBody: MutableMap<String, String?> = ArrayMap()
                requestBody["pay_way"] = "1"
                mViewModel.postBusSetPayWay(requestBody)
            }
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.run {
            submitting.observe(this@BusCodeSetPayWayActivity, {
                if (it) {
                    showProgressDialog(R.string.shenhuo_morentishi)
                } else {
                    dismissProgressDialog()
                }
            })

            //设置支付方式结果
            busPayWaySetResult.observe(this@BusCodeSetPayWayActivity, {
                if (it) {
                    // Only a true result continues to the user-info refresh; false leaves the
                    // screen open with nothing shown.
                    postGetUserInfo()
                }
            })

            //获取用户信息结果
            userInfoResult.observe(this@BusCodeSetPayWayActivity, {
                // A null result is ignored, so no toast appears and the screen stays open.
                if (null != it) {
                    UserInfoStore.saveUserInfoMkv(it)

                    showToast("设置支付方式成功")

                    //未设置支付密码，跳转设置支付密码页面
                    if (getMkvStrValue("USER_SHEN_HUO_SET_PAY_PWD") == "0") {
                        ActivityHelper.startActivity(
                            SettingLoginPasswordActivity::class.java,
                            mapOf("uiOfSetPwdType" to 2)
                        )
                    }

                    ActivityHelper.finishTopStackActivity()
                }
            })

            //预解约查询结果
            preRescindQueryResult.observe(this@BusCodeSetPayWayActivity, {
                // A null result also counts as failure, because it?.status is then null and not
                // equal to 0.
                if (it?.status != 0) {
                    showToast("设置支付方式失败")
                } else {
                    // Stores "1" under the key that OpenTrainCodeActivity checks, where "0" blocks
                    // opening the code.
                    putMkvStrValue("BUS_IS_PAY_WAY", "1")

                    showToast("签约成功")
                    ActivityHelper.finishTopStackActivity()
                }
            })

        }
    }

    override fun viewModelClass() = OpenTrainCodeViewModel::class.java

    override fun layoutRes() = R.layout.activity_bus_set_pay_way

}
