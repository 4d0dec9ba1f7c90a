/*
 * Walks the user through enabling the ride code: an agreement checkbox, then stored-value checks,
 * then the open request. Each check can stop the flow with a dialog. A successful open triggers a
 * user-info fetch, which saves the data, posts a select_bus_tab event and closes the screen. A
 * separate registration chain runs through view-model results: an encrypt request, then register
 * with the encrypted data, then a decrypt of the reply, then parsing into BusRegisterBean.
 * upTCStateResult opens the success screen only when isBusRegister is 1.
 */
package com.brivivan.shenhuo.ui.traincode

import com.gyf.immersionbar.ImmersionBar
import timber.log.Timber
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import com.google.gson.Gson
import com.gyf.immersionbar.ktx.showStatusBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.constants.URL_BUY_BUS_SERVICE_AGREEMENT
import com.brivivan.shenhuo.model.bean.BusRegisterBean
import com.brivivan.shenhuo.model.store.UserInfoStore
import com.brivivan.shenhuo.ui.login.PrivacyPolicyActivity
import com.brivivan.shenhuo.ui.login.SettingLoginPasswordActivity
import com.brivivan.shenhuo.ui.my.AuthenticationActivity
import com.brivivan.shenhuo.view.dialog.BaseDialogFragment
import com.brivivan.shenhuo.view.dialog.TipsDialog
import com.brivivan.shenhuo.viewmode.OpenTrainCodeViewModel
import unnamed.ActivityHelper
import unnamed.getMkvStrValue
import unnamed.showToast

/**
 * 开启乘车码
 */
class OpenTrainCodeActivity : BaseVmActivity<OpenTrainCodeViewModel>() {

    /**
     * Selects the reaction to upTCStateResult: 1 opens SuccessResultActivity and finishes other
     * activities, while 0 does nothing.
     */
    private var isBusRegister = 0;
    /**
     * Builds the registration fields as a map and serializes them to JSON with Gson. It then wraps
     * that JSON in an outer request asking the server to encrypt it. The encrypted text returns
     * through busRegisterAesResult, which starts the rest of the chain.
     */
    private fun busCodeRegister() {
        val requestBody: MutableMap<String, String?> = ArrayMap()
        requestBody["version"] = "1.0"
        // The token is the current time in milliseconds, written as a decimal string.
        requestBody["token"] = "${System.currentTimeMillis()}"
        requestBody["reqOrgCode"] = "exampleorg"
        requestBody["userName"] = getMkvStrValue("USER_NAME")
        requestBody["mobile"] = getMkvStrValue("USER_PHONE")
        requestBody["idNo"] = getMkvStrValue("USER_CARD_NO")
        requestBody["txnUserId"] = getMkvStrValue("USER_UID")
        requestBody["responseType"] = ""
        requestBody["scope"] = ""
        requestBody["state"] = "exampleorgAnd"
        requestBody["localAppType"] = "0000"
        val json = Gson().toJson(requestBody)
        Timber.e("zhuce  $json")
        val requestBodyStr: MutableMap<String, String?> = ArrayMap()
        requestBodyStr["Token"] = getMkvStrValue("ACCESS_TOKEN")
        requestBodyStr["type"] = "encrypt"
        // The plain JSON travels as "string" with type "encrypt"; the decrypt step later reuses
        // the same sign value, "register".
        requestBodyStr["string"] = json
        requestBodyStr["sign"] = "register"
        mViewModel.postGetAesData(requestBodyStr)

    }


    /**
     * Toggled by the checkbox image; the next button refuses to continue while it is false.
     */
    private var checkAgreement = false


    private fun postGetUserInfo() {
        val requestBody: MutableMap<String, String?> = ArrayMap()
        mViewModel.postGetUserInfo(requestBody)
    }

    /**
     * Sends an empty body; success is reported through openBusCodeResult.
     */
    private fun postOpenTrainCode() {
        val requestBody: MutableMap<String, String?> = ArrayMap()
        mViewModel.postOpenTrainCode(requestBody)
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
        showTitle("开启乘车码")
        findViewById<Toolbar>(R.id.tool_bar).setNavigationIcon(R.mipmap.icon_top_back_gray)
        //下一步
        findViewById<TextView>(R.id.open_train_code_next_tv).setOnClickListener {
            // The checks run in a fixed order: agreement, real-name, pay way, then pay password.
            // The first one that fails shows its prompt and returns. Example: with an ID number
            // stored but BUS_IS_PAY_WAY equal to "0", the user sees the pay-way dialog and the
            // password check is never reached.
            if (!checkAgreement) {
                showToast("请勾选协议")
                return@setOnClickListener
            }
            // An empty stored ID number means real-name verification is missing; dialog type 0
            // routes to AuthenticationActivity.
            if (getMkvStrValue("USER_CARD_NO").isEmpty()) {
                showCertificationDialog("您好，开通申活码需要您先完成实名认证", "我已知悉，前往【实名认证】", 0)
                return@setOnClickListener
            }

            // Only the exact value "0" blocks; BusCodeSetPayWayActivity writes "1" after a
            // successful pre-rescind query.
            if (getMkvStrValue("BUS_IS_PAY_WAY") == "0") {
                showConfirmDialog("提示", "请先设置支付方式", "取消", "确定", onCancel = { }) {
                    ActivityHelper.startActivity(BusCodeSetPayWayActivity::class.java)
                }
                return@setOnClickListener
            }

            // Dialog type 1 routes to SettingLoginPasswordActivity instead of authentication.
            if (getMkvStrValue("USER_SHEN_HUO_SET_PAY_PWD") == "0") {
                showCertificationDialog("为了从您的申活账户扣款，请先设置支付密码", "我已知悉，前往【设置支付密码】", 1)
                return@setOnClickListener
            }

            //开通乘车码
            postOpenTrainCode()

        }

        //勾选
        findViewById<ImageView>(R.id.open_train_check).setOnClickListener {
            // The flag and the icon are flipped together, so the image always matches what the
            // next button checks.
            checkAgreement = !checkAgreement
            if (checkAgreement) {
                findViewById<ImageView>(R.id.open_train_check).setImageResource(R.mipmap.icon_bank_select)
            } else {
                findViewById<ImageView>(R.id.open_train_check).setImageResource(R.mipmap.icon_bank_unselect)
            }
        }

        //服务协议
        findViewById<TextView>(R.id.open_train_agreement_tv).setOnClickListener {
            //服务协议
            PrivacyPolicyActivity.goPage("乘车码服务协议", URL_BUY_BUS_SERVICE_AGREEMENT)
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.run {
            submitting.observe(this@OpenTrainCodeActivity, {
                if (it) {
                    showProgressDialog(R.string.shenhuo_morentishi)
                } else {
                    dismissProgressDialog()
                }
            })

            //获取用户信息结果
            userInfoResult.observe(this@OpenTrainCodeActivity, {
                // Runs for every emission, with no null check, then asks listeners of
                // select_bus_tab to switch tabs before this screen closes.
                UserInfoStore.saveUserInfoMkv(it)

                //发送消息选择公交tab
                LiveEventBus.get("select_bus_tab", Boolean::class.java)
                    .post(true)

                ActivityHelper.finishTopStackActivity()
            })

            //上传乘车码状态结果
            upTCStateResult.observe(this@OpenTrainCodeActivity, {

                // Any value other than 0 or 1 also does nothing.
                when (isBusRegister) {
                    1 -> {
                        ActivityHelper.startActivityFinishOther(
                            SuccessResultActivity::class.java,
                            mapOf("uiType" to 0)
                        )
                    }
                    0 -> {

                    }
                }
            })


            openBusCodeResult.observe(this@OpenTrainCodeActivity, {
                if (it) {
                    postGetUserInfo()
                }
            })


            // Second step of the registration chain: the encrypted string is posted as encdata to
            // the register call.
            busRegisterAesResult.observe(this@OpenTrainCodeActivity, {
                val requestBody: MutableMap<String, String?> = ArrayMap()
                requestBody["encdata"] = it.string
                mViewModel.postBusRegister(requestBody)
            })

            // Third step: the register reply's encdata is sent back with type "decrypt" and the
            // same token and sign.
            busCodeRegsterResult.observe(this@OpenTrainCodeActivity, {
                val requestBody: MutableMap<String, String?> = ArrayMap()
                requestBody["Token"] = getMkvStrValue("ACCESS_TOKEN")
                requestBody["type"] = "decrypt"
                requestBody["string"] = it.encdata
                requestBody["sign"] = "register"
                mViewModel.postGetAesDecryptData(requestBody)
            })

            busRegisterAesDecryptResult.observe(this@OpenTrainCodeActivity, {
                // Final step: the decrypted string is parsed as JSON into BusRegisterBean.
                val busRegisterBean = Gson().fromJson(it.string, BusRegisterBean::class.java)
            })
        }
    }

    override fun layoutRes() = R.layout.activity_open_train_code


    override fun viewModelClass() = OpenTrainCodeViewModel::class.java


    /**
     * Shows a TipsDialog that cannot be dismissed with back or an outside touch, because both
     * bundle flags are false. type picks the confirm target: 0 opens AuthenticationActivity with
     * isOnlyShow 2, and any other value opens password setup with uiOfSetPwdType 2.
     */
    private fun showCertificationDialog(message: String, confirmMessage: String, type: Int) {
        val bundle = bundleOf(
            "dialog_back" to false,
            "dialog_cancelable_touch_out_side" to false
        )
        // The safe calls below only skip everything when newInstance returns null; a non-null
        // result of another type would fail this cast.
        val homePopularUpDialog =
            BaseDialogFragment.newInstance(TipsDialog::class.java, bundle) as TipsDialog?
        homePopularUpDialog?.setText(message, confirmMessage)
        homePopularUpDialog?.run {
            show(
                supportFragmentManager,
                TipsDialog::class.java.name
            )
        }
        // The listener is attached after show, which is early enough because it is only needed
        // when the user taps confirm.
        homePopularUpDialog?.setOnGoAuthenLister(object : TipsDialog.IGoAuthenListener {
            override fun onClickAuthen() {
                if (type == 0) {//实名认证
                    ActivityHelper.startActivity(
                        AuthenticationActivity::class.java,
                        mapOf("isOnlyShow" to 2)
                    )
                } else {//设置支付密码
                    ActivityHelper.startActivity(
                        SettingLoginPasswordActivity::class.java,
                        mapOf("uiOfSetPwdType" to 2)
                    )
                }
            }

        })
    }

}
