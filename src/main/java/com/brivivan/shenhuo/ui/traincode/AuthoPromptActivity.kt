/*
 * Runs a multi-step bus-code authorisation, driven by one tap on the confirm view, in which each
 * OpenTrainCodeViewModel result observed in observe() triggers the next request. The registration
 * payload is first encrypted, then registered, and the reply is decrypted. A "00" reply leads to a
 * request for the bus user id, and that id is used to update the train-code state. The flow ends
 * with refreshing the user info, storing it and opening SuccForResultActivity. expireTime and
 * busAccessToken carry values between the decrypt step and the state update.
 */
package com.brivivan.shenhuo.ui.traincode

import timber.log.Timber
import com.gyf.immersionbar.ImmersionBar
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.gyf.immersionbar.ktx.showStatusBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.BusRegisterBean
import com.brivivan.shenhuo.model.store.UserInfoStore
import com.brivivan.shenhuo.viewmode.OpenTrainCodeViewModel
import unnamed.ActivityHelper
import unnamed.color
import unnamed.getMkvStrValue
import unnamed.showToast

class AuthoPromptActivity : BaseVmActivity<OpenTrainCodeViewModel>() {
    override fun layoutRes(): Int {
        return R.layout.activity_autho_prompt
    }

    override fun viewModelClass(): Class<OpenTrainCodeViewModel> {
        return OpenTrainCodeViewModel::class.java
    }

    /**
     * Both fields stay empty strings until a decrypted reply with respCode "00" fills them, so
     * postUpdateTrainCodeState only gets real values when the steps run in order.
     */
    private var expireTime = ""
    private var busAccessToken = ""

    override fun initImmersionBar() {
        super.initImmersionBar()
        // 配置状态栏
        ImmersionBar.with(this, false).run {
            titleBar(findViewById<View>(R.id.title_activity))
            statusBarColor(R.color.color_FF3000)
            statusBarDarkFont(true, 0.2f)
            showStatusBar()
            init()
        }
    }

    override fun initView() {
        super.initView()

        showTitle("授权提示")
        val builder = SpannableStringBuilder("授权 上海公共交通卡股份有限公司获取以下信息为你服务")
        // Characters 3 up to but not including 16 are coloured, which is the name after "授权" and
        // the space, up to but not including "获取".
        builder.setSpan(ForegroundColorSpan(color(this, R.color.color_20212A)), 3, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.autho_bus_tv).text = builder
        // These three views are hidden, so the screen shows only the bus authorisation text.
        findViewById<ImageView>(R.id.sand_autho_img).visibility = View.GONE
        findViewById<TextView>(R.id.autho_sand_tv).visibility = View.GONE
        findViewById<TextView>(R.id.sand_autho_huoqu_tv).visibility = View.GONE
        findViewById<TextView>(R.id.authen_confirm_tv).setOnClickListener { busCodeRegister() }
        findViewById<TextView>(R.id.authon_cancel_tv).setOnClickListener { ActivityHelper.finishTopStackActivity() }
    }

    //公交码注册
    private fun busCodeRegister() {
        val busMap = ArrayMap<String, String>()
        // The payload is built from fixed values plus values read by getMkvStrValue. It is
        // serialised to JSON before being wrapped for encryption.
        busMap["version"] = "1.0"
        // The token is the current epoch time in milliseconds as decimal text, for example
        // "1700000000000".
        busMap["token"] = "${System.currentTimeMillis()}"
        busMap["reqOrgCode"] = "jiuyou"
        busMap["userName"] = getMkvStrValue("USER_NAME")
        busMap["mobile"] = getMkvStrValue("USER_PHONE")
        busMap["idNo"] = getMkvStrValue("USER_CARD_NO")
        busMap["txnUserId"] = getMkvStrValue("USER_UID")//注册用户id
        busMap["responseType"] = ""
        busMap["state"] = "jiuyouAnd"
        busMap["localAppType"] = "0000"
        val staBusRegisterStr = Gson().toJson(busMap)
        Timber.e("zhuce  $staBusRegisterStr")

        // The JSON is not sent directly. It goes under "string" with type "encrypt" and sign
        // "register" to postGetAesData, and the encrypted text arrives in busRegisterAesResult.
        val busRegisterMap = ArrayMap<String, String>()
        busRegisterMap["Token"] = getMkvStrValue("ACCESS_TOKEN")
        busRegisterMap["type"] = "encrypt"
        busRegisterMap["string"] = staBusRegisterStr
        busRegisterMap["sign"] = "register"
        mViewModel.postGetAesData(busRegisterMap)
    }

    //获取公交用户id
    private fun postGetBusUserId(accessToken: String) {
        val shMp = ArrayMap<String, String>()
        shMp["accessToken"] = accessToken
        mViewModel.postGetBusUserId(shMp)
    }

    //获取用户信息
    private fun postGetUserInfo() {
        val map = ArrayMap<String, String>()
        mViewModel.postGetUserInfo(map)
    }

    /**
     * The arguments are positional strings mapped onto snake_case keys, so swapping two of them at
     * a call site would send the wrong field without any error.
     */
    private fun postUpdateTrainCodeState(
        registerState: String,
        openState: String,
        busUserID: String,
        exTime: String,
        accessToken: String,
    ) {
        val shMmap = ArrayMap<String, String>()
        shMmap["account_status"] = registerState
        shMmap["open_status"] = openState
        shMmap["customer_id"] = busUserID
        shMmap["access_token"] = accessToken
        shMmap["expire_time"] = exTime
        mViewModel.postUpdateTrainCodeState(shMmap)
    }

    override fun observe() {
        super.observe()
        mViewModel.run {
            submitting.observe(this@AuthoPromptActivity) {
                // Failure branches set submitting to false so this observer dismisses the progress
                // dialog.
                if (it) showProgressDialog(R.string.string_progress) else dismissProgressDialog()
            }

            //获取aes加密数据
            busRegisterAesResult.observe(this@AuthoPromptActivity) {
                // This is the second step, which forwards the encrypted text as "encdata" to the
                // registration call.
                val busRegisterMap = ArrayMap<String, String>()
                busRegisterMap["encdata"] = it.string
                mViewModel.postBusRegister(busRegisterMap)
            }

            //公交码注册
            busCodeRegsterResult.observe(this@AuthoPromptActivity) {
                // The reply's encdata is decrypted with the same "register" sign, using type
                // "decrypt" instead of "encrypt".
                val busDecryptMap = ArrayMap<String, String>()
                busDecryptMap["Token"] = getMkvStrValue("ACCESS_TOKEN")
                busDecryptMap["type"] = "decrypt"
                busDecryptMap["string"] = it.encdata
                busDecryptMap["sign"] = "register"
                mViewModel.postGetAesDecryptData(busDecryptMap)
            }

            //获取ases解密数据的结果
            mViewModel.busRegisterAesDecryptResult.observe(this@AuthoPromptActivity) {
                val busRegisterData = Gson().fromJson(it.string, BusRegisterBean::class.java)
                // Only the exact code "00" counts as success, and any other code shows the failure
                // toast and ends submitting.
                if (busRegisterData.respCode == "00") {
                    expireTime = busRegisterData.expireTime
                    busAccessToken = busRegisterData.accessToken
                    //获取公交用户id
                    postGetBusUserId(busRegisterData.accessToken)
                } else {
                    showToast("开通失败请重试")
                    submitting .value =false
                }
            }

            busUserIdResult.observe(this@AuthoPromptActivity) {
                // Only return_msg "success" moves on, and it sends "1" for both account and open
                // status with the stored expiry and token.
                if (it.return_msg=="success") {
                    postUpdateTrainCodeState("1", "1", it.userId, expireTime, busAccessToken)
                }else submitting.value=false
            }

            //交通码开通信息更新
            upTCStateResult.observe(this@AuthoPromptActivity){
                // On true, fresh user info is requested, and other screens are told through the
                // "update_user_info" event to refresh.
                if(it){
                    //获取用户信息
                    postGetUserInfo()
                    LiveEventBus.get("update_user_info", Boolean::class.javaObjectType).post(true)
                }else{
                    showToast("用户信息更新异常")
                }
            }

            userInfoResult.observe(this@AuthoPromptActivity) {
                // The fetched user info is saved before the screens close, so the success page and
                // later screens read updated data.
                UserInfoStore.saveUserInfoMkv(it)
                ActivityHelper.finishTopStackActivity()
                //关闭OpenTrainCodeActivity
                ActivityHelper.finish(OpenTrainCodeActivity::class.java)
                ActivityHelper.startActivity(
                    SuccForResultActivity::class.java,
                    mapOf(
                        "title_str" to "授权成功",
                        "success_tip" to "授权成功",
                        "open_type" to 0
                    )
                )
            }
        }
    }


}
