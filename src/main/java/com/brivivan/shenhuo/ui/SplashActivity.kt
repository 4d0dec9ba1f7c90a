/*
 * Runs app startup. After a short delay it asks for privacy consent on first launch. It then
 * initialises the SDKs and either opens the welcome pages or gets a device id and requests the
 * spread config. The consent flag and the first-enter flag come from stored values, and the device
 * id is cached under device_oaid. The view model's appSpreadResult decides whether the
 * advertisement screen or the main screen comes next, and the splash screen is then finished.
 */
package com.brivivan.shenhuo.ui

import app.util.ops.OpsUtil
import com.gyf.immersionbar.ImmersionBar
import device.oaid.sdk.helper.OaidHelper
import android.os.Bundle
import android.os.Process
import android.util.ArrayMap
import android.view.View
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.AdBean
import com.brivivan.shenhuo.view.dialog.BaseDialogFragment
import com.brivivan.shenhuo.view.dialog.PrivacyDialog
import com.brivivan.shenhuo.viewmode.MainActivityViewModel
import unnamed.ActivityHelper
import unnamed.getSpValue
import unnamed.putSpValue

class SplashActivity : BaseVmActivity<MainActivityViewModel>(), OaidHelper.IdsListener {

    /**
     * Device id sent as device_no in the spread config request, taken from the cached OAID or from
     * onIdsValid.
     */
    private var device_no: String? = ""

    override fun viewModelClass() = MainActivityViewModel::class.java

    override fun layoutRes() = R.layout.activity_splash

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 延迟跳转到主界面
        val decorView: View = window.decorView
        // The consent flag defaults to true, so a fresh install shows the privacy dialog; once the
        // user agrees it is stored as false and later launches go straight to toMain.
        decorView.postDelayed({
            val isNotAgree = getSpValue(this, "isNotAgreePrivacy", true) as Boolean
            if (isNotAgree) {
                showPrivacyDialog()
            } else {
                toMain()
            }
        }, 100L)
    }

    private fun getAdResult() {
        val map = ArrayMap<String, String?>()
        map["device_no"] = device_no
        mViewModel.postSpreadConfig(map)
    }

    /**
     * Uses the cached OAID when it is non-empty; otherwise OaidHelper answers later through
     * onIdsValid, so getAdResult is reached from one of two places.
     */
    private fun getOaid() {
        val deviceOaid = getSpValue(App.instance, "device_oaid", "") as String
        if (deviceOaid.isNotEmpty()) {
            device_no = deviceOaid
            getAdResult()
        } else {
            // 异步获取设备标识，结果回调 onIdsValid
            OaidHelper(this).requestIds(this, true, false, false)
        }
    }


    override fun observe() {
        super.observe()
        // The advertisement screen opens only when spread_list is non-empty and its first item has
        // is_show equal to 1; a null result, an empty list or any other is_show value opens
        // MainActivity.
        mViewModel.appSpreadResult.observe(this) { data: AdBean? ->
            data?.let {
                if (data.spread_list.size > 0) {
                    if (data.spread_list[0].is_show == 1) {
                        ActivityHelper.startActivity(AdvertisementActivity::class.java, mapOf("adData" to data))
                    } else {
                        ActivityHelper.startActivity(MainActivity::class.java)
                    }
                } else {
                    ActivityHelper.startActivity(MainActivity::class.java)
                }
            } ?: ActivityHelper.startActivity(MainActivity::class.java)
            ActivityHelper.finish(SplashActivity::class.java)
        }
    }

    /**
     * initSDK runs here, and toMain is reached only after consent, given either on an earlier
     * launch or just now in the dialog.
     */
    private fun toMain() {
        val app = App.instance
        app.initSDK()

        //判断是否是第一次进入
        val isFirstEnter = getSpValue(this@SplashActivity, "IS_FIRST_ENTER", true) as Boolean
        // On the first launch the welcome pages are shown and no ad request is made;
        // WelcomeActivity clears this flag when it leaves.
        if (isFirstEnter) {
            ActivityHelper.startActivity(WelcomeActivity::class.java)
            ActivityHelper.finish(SplashActivity::class.java)
        } else {
            getOaid()
        }

    }


    private fun showPrivacyDialog() {
        val bundle = OpsUtil.bundleOfBooleans(
            "dialog_back", true,
            "dialog_cancelable_touch_out_side", false
        )
        val dialog =
            BaseDialogFragment.newInstance(PrivacyDialog::class.java, bundle) as PrivacyDialog?
        dialog?.setOnClickListener(object : PrivacyDialog.IOnClickInterface {
            override fun onClick(isOk: Boolean) {
                if (isOk) {
                    putSpValue(
                        this@SplashActivity,
                        "isNotAgreePrivacy",
                        false
                    )
                    toMain()
                } else {
                    // Declining finishes the activity and kills the process, so the app does not
                    // go on without consent.
                    finish()
                    Process.killProcess(Process.myPid())
                }
            }

        })
        dialog?.show(supportFragmentManager, SplashActivity::class.simpleName)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this, false).apply {
            navigationBarColor(R.color.app_bg)
            showStatusBar()
            init()
        }
    }


    override fun onIdsValid(ids: String?) {
        putSpValue(App.instance, "device_oaid", ids)
        device_no = ids
        getAdResult()
    }


}
