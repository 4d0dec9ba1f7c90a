/*
 * Registers or logs in a user with a phone number and SMS verification code, then opens the screen
 * for setting a login password. The click handlers check the phone with RegexUtil and require the
 * agreement checkbox before sending an SMS or submitting. If the box is unchecked, the register
 * button opens a tips dialog instead. Requests go through LoginViewModel, and observe() reacts to
 * its LiveData in a chain: a sent SMS starts a countdown, a login result stores tokens and
 * requests user info, and saved user info closes the login screens and opens
 * SettingLoginPasswordActivity.
 */
package com.brivivan.shenhuo.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.ArrayMap
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ktx.immersionBar
import com.gyf.immersionbar.ktx.showStatusBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.constants.URL_PRIVACY_POLICY
import com.brivivan.shenhuo.constants.URL_USER_SERVICE_AGREEMENT
import com.brivivan.shenhuo.model.store.UserInfoStore
import com.brivivan.shenhuo.util.RegexUtil
import com.brivivan.shenhuo.view.dialog.BaseDialogFragment
import com.brivivan.shenhuo.view.dialog.LoginTipsDialog
import com.brivivan.shenhuo.viewmode.LoginViewModel
import kotlinx.android.synthetic.main.activity_register.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import unnamed.ActivityHelper
import unnamed.putMkvStrValue
import unnamed.showToast

class RegisterActivity : BaseVmActivity<LoginViewModel>() {

    private var isSetLoginPwd = "1"

    /**
     * Tracks whether the agreement box is ticked and is kept in step with protocol_check_img. It
     * is changed only by the checkbox click and by confirming the tips dialog.
     */
    private var checkAgreement = false

    /**
     * Emits 59 down to 1, one per second, so the last tick shows 1 and onFinish runs about a
     * second later. Emission runs on Default, while onTick and onFinish run on Main because they
     * sit upstream of the second flowOn. onCompletion also fires if lifecycleScope cancels the
     * flow when the activity is destroyed.
     */
    private fun countDownCoroutines(
        onTick: (Int) -> Unit, onFinish: (() -> Unit)
    ): Job {

        return flow {
            for (i in 59 downTo 1) {
                emit(i)
                //间隔一秒
                delay(1000)
            }
        }.flowOn(Dispatchers.Default)
            .onEach { onTick.invoke(it) }
            .onCompletion { onFinish.invoke() }
            .flowOn(Dispatchers.Main)
            .launchIn(lifecycleScope)
    }

    override fun viewModelClass(): Class<LoginViewModel> {
        return LoginViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.activity_register
    }

    override fun initView() {
        super.initView()

        showTitle("")

        tool_bar.background = null


        // The phone format is checked before the agreement. Without agreement, registration can
        // still finish through the dialog's confirm path.
        register_confirm_tv.setOnClickListener {

            if(!RegexUtil.isMobile(register_login_phone_et.text.toString())){

                showToast("手机号格式不正确")

                return@setOnClickListener

            }

            if(checkAgreement){

                loginRegister()

            }else{

                showLoginProtocolDialog()

            }

        }

        protocol_check_img.setOnClickListener {

            // Flips the flag and the checkbox image together so they never disagree.
            checkAgreement  = if(checkAgreement){

                protocol_check_img.setImageResource(R.mipmap.icon_checkbox_normal)

                false
            }else{

                protocol_check_img.setImageResource(R.mipmap.icon_checkbox_selected)

                true
            }

        }

        register_login_send_verifi_tv.setOnClickListener {

            if(!RegexUtil.isMobile(register_login_phone_et.text.toString())){

                showToast("手机号格式不正确")

                return@setOnClickListener

            }


            // Unlike the register button, a missing agreement only shows a toast here and does not
            // open the dialog.
            if(checkAgreement){

                sendSms()

            }else{

                showToast("请先阅读并同意用户协议和隐私政策")

            }


        }

        login_agreement_tv.setOnClickListener {

            PrivacyPolicyActivity.goPage("用户协议", URL_USER_SERVICE_AGREEMENT)

        }

        login_privacy_policy_tv.setOnClickListener {

            PrivacyPolicyActivity.goPage("个人隐私权政策", URL_PRIVACY_POLICY)

        }

        val textWatcher = object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // A single watcher serves both fields, so it reads both EditTexts directly rather than
            // s. The register button is enabled only while the phone and the code are both
            // non-empty.
            override fun afterTextChanged(s: Editable?) {

                register_confirm_tv.isEnabled =
                    register_login_phone_et.text.length > 0 && register_login_verification_code_et.text.length > 0

            }
        }


        register_login_phone_et.addTextChangedListener(textWatcher)
        register_login_verification_code_et.addTextChangedListener(textWatcher)


    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        immersionBar {
            titleBar(title_activity)
            statusBarDarkFont(true, 0.2f)
            showStatusBar()
        }
    }


    private fun sendSms() {

        val phone = register_login_phone_et.text.toString()

        if (phone.isEmpty()) {
            showToast("请输入手机号")

            return
        }

        // Locks the send button while the request is pending. It is unlocked by resetSmsButton on
        // failure, or at the end of the countdown on success.
        register_login_send_verifi_tv.text = "请求中.."
        register_login_send_verifi_tv.isSelected = false
        register_login_send_verifi_tv.isEnabled = false


        val postMap: ArrayMap<String, String> = ArrayMap()

        postMap["phone"] = phone
        postMap["type"] = "1"

        mViewModel.postSendSms(postMap)

    }

    private fun resetSmsButton() {

        register_login_send_verifi_tv.text = "发送验证码"
        register_login_send_verifi_tv.isSelected = true
        register_login_send_verifi_tv.isEnabled = true


    }

    private fun loginRegister() {

        val phone = register_login_phone_et.text.toString()

        val pwd = register_login_verification_code_et.text.toString()

        if (phone.isEmpty()) {
            showToast("请输入手机号")

            return
        }

        val postMap: ArrayMap<String, String> = ArrayMap()

        postMap["phone"] = phone
        // The verification code field's text goes under the "code" key.
        postMap["code"] = pwd

        mViewModel.postLoginRegister(postMap)


    }


    private fun showLoginProtocolDialog() {

        val args = Bundle().apply {
            putBoolean("dialog_back", false)
            putBoolean("dialog_cancelable_touch_out_side", false)
        }

        // The cast is nullable, so if newInstance yields null, neither show nor the listener is
        // called.
        val dialog: LoginTipsDialog? =
            BaseDialogFragment.newInstance(LoginTipsDialog::class.java, args) as LoginTipsDialog?

        dialog?.show(supportFragmentManager, "login_tips_dialog")

        dialog?.setOnClickListener(object : LoginTipsDialog.IOnClickInterface {
            override fun onClick(isOk: Boolean) {

                // Only confirmation acts: it ticks the box, sets the flag and submits. Declining
                // leaves the box unticked and nothing is sent.
                if (isOk) {

                    protocol_check_img.setImageResource(R.mipmap.icon_checkbox_selected)
                    checkAgreement = true

                    loginRegister()
                }

            }

        })

    }

    override fun observe() {
        super.observe()

        mViewModel.apply {

            // true shows the loading dialog and false dismisses it, driven by the view model's
            // request state.
            submitting.observe(this@RegisterActivity, Observer {

                if (it) {
                    showProgressDialog(R.string.loading)
                } else {
                    dismissProgressDialog()
                }

            })


            sendSmsResult.observe(this@RegisterActivity, Observer {

                if (it) {
                    showMessageWindow("短信已发送")

                    // The tick lambda formats the remaining seconds into
                    // verify_code_remaining_time, for example 42 becomes the button text. The
                    // finish lambda restores the send button.
                    countDownCoroutines(

                        {
                            register_login_send_verifi_tv.text = getString(R.string.verify_code_remaining_time, it)
                        },
                        {
                            resetSmsButton()
                        }


                    )

                } else {
                    resetSmsButton()
                }

            })

            loginRegisterResult.observe(this@RegisterActivity, Observer {

                // Both tokens and the phone are written with putMkvStrValue before user info is
                // requested. The phone is read from the field when the response arrives, not when
                // the request was sent.
                putMkvStrValue("ACCESS_TOKEN", it.access_token)

                putMkvStrValue("REFRESH_TOKEN", it.refresh_token)

                putMkvStrValue("USER_PHONE", register_login_phone_et.text.toString())

                postGetUserInfo()

            })

            userInfoResult.observe(this@RegisterActivity, Observer {

                UserInfoStore.saveUserInfoMkv(it)

                // Posts false on the "click_my_to_change_click_state" event before the screens
                // change.
                LiveEventBus.get("click_my_to_change_click_state", Boolean::class.java)
                    .post(false)

                // Closes the top activity and LoginActivity, then opens
                // SettingLoginPasswordActivity with uiOfSetPwdType 0.
                ActivityHelper.finishTopStackActivity()
                ActivityHelper.finish(LoginActivity::class.java)

                ActivityHelper.startActivity(SettingLoginPasswordActivity::class.java,
                        mapOf("uiOfSetPwdType" to 0))


            })


        }

    }

    private fun postGetUserInfo() {

        // The user-info request is sent with an empty parameter map.
        val postMap: ArrayMap<String, String> = ArrayMap()

        mViewModel.postGetUserInfo(postMap)

    }

}
