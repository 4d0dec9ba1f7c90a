/*
 * Runs a phone-number login screen with two modes, SMS code and password, chosen by loginType.
 * loginType decides which fields show, which request is sent and where the user goes afterward.
 * Click handlers check the phone format and the agreement flag, then build a parameter map and
 * pass it to the view model. Results come back through the LiveData observers set up in observe().
 * A successful SMS send sets isSendVerifyCode and starts a 59-second countdown on the send button.
 * A successful login stores the tokens and phone, then requests user info, whose result saves the
 * profile, routes onward and closes the screen.
 */
package com.brivivan.shenhuo.ui.login

import core.view.touch.focus.TouchFocusUtil
import com.gyf.immersionbar.ImmersionBar
import ui.view.keyboard.safe.popup.SafeKeyBoardPop
import timber.log.Timber

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.ArrayMap
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.gyf.immersionbar.ktx.showStatusBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.constants.URL_PRIVACY_POLICY
import com.brivivan.shenhuo.constants.URL_USER_SERVICE_AGREEMENT
import com.brivivan.shenhuo.model.store.UserInfoStore
import com.brivivan.shenhuo.ui.my.ForgetLoginPwdActivity
import com.brivivan.shenhuo.util.RegexUtil
import com.brivivan.shenhuo.view.dialog.BaseDialogFragment
import com.brivivan.shenhuo.view.dialog.LoginTipsDialog
import com.brivivan.shenhuo.viewmode.LoginViewModel

import kotlinx.android.synthetic.main.activity_login.*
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

class LoginActivity : BaseVmActivity<LoginViewModel>(),
    SafeKeyBoardPop.SafeKeyBoardPopListener {
    override fun layoutRes(): Int = R.layout.activity_login
    override fun viewModelClass(): Class<LoginViewModel> = LoginViewModel::class.java

    /**
     * 倒计时（59,1）
     */
    private fun countDownCoroutines(onTick: (Int) -> Unit, onFinish: () -> Unit): Job = flow {
        // Emits 59, 58, … 1 with a one-second delay after each, so onTick first sees 59 and
        // onFinish runs about 59 seconds after launch. launchIn(lifecycleScope) ties the job to
        // this activity's lifecycle, and onCompletion fires whether the loop ends normally or the
        // scope cancels it.
        for (i in 59 downTo 1) { //循环59次
            emit(i) //发射数据
            delay(1000) //延迟一秒
        }
    }.flowOn(Dispatchers.Main)   //指定在主线程
        .onEach { onTick(it) }
        .onCompletion { onFinish() } //完成时回调
        .launchIn(lifecycleScope)    //启动一个协程

    /**
     * 0是验证码登录，1是账号密码登录
     */
    private var loginType = 0

    /**
     * 是否同意协议
     */
    private var checkAgreement = false

    /**
     * 是否已发送验证码
     */
    private var isSendVerifyCode = 0

    /**
     * 展示密码（关闭）
     */
    private var isShowPwd = false

    /**
     * 是否设置登录密码
     */
    private var isSetLoginPwd: String? = "1"

    /**
     * 登录来源
     */
    private var comFrom:String = ""
    /**
     * Holds the password last read, either from the field in loginPwd or from the safe keyboard
     * through onInput.
     */
    private var pwd = ""

    /**
     * Reads phone and password at call time without validating them; the submit handler and the
     * protocol dialog's confirm check phone format and agreement before calling here.
     */
    private fun loginPwd() {
        val loginPhone = login_phone_et.text.toString()
        pwd = login_pwd_et.text.toString()
        val params = ArrayMap<String, String>()
        params["phone"] = loginPhone
        params["password"] = pwd
        mViewModel.postLoginPwd(params)
    }

    /**
     * Sends the phone with whatever is in the code field; the submit path only reaches here after
     * isSendVerifyCode has been set by a successful send.
     */
    private fun loginSms() {
        val loginPhone = login_phone_et.text.toString()
        val verifyCode = login_verification_code_et.text.toString()
        val params = ArrayMap<String, String>()
        params["phone"] = loginPhone
        params["code"] = verifyCode
        mViewModel.postLoginSms(params)
    }

    /**
     * Sent with an empty map; it is called only from the two login observers, after their tokens
     * have been stored.
     */
    private fun postGetUserInfo() {
        val params = ArrayMap<String, String>()
        mViewModel.postGetUserInfo(params)
    }

    /**
     * Puts the send button back to its clickable state; called when the send fails or when the
     * countdown completes.
     */
    fun resetSmsButton() {
        login_send_verifi_tv.text = "发送验证码"
        login_send_verifi_tv.isSelected = true
        login_send_verifi_tv.isEnabled = true
    }

    /**
     * Disables the button before the request so repeated taps can't send twice while waiting; only
     * the sendSmsResult observer turns it back on.
     */
    private fun sendSms() {
        val loginPhone = login_phone_et.text.toString()
        if (loginPhone.isEmpty()) {
            showToast("请输入手机号")
            return
        }
        //开始请求验证码
        login_send_verifi_tv.text = "请求中.."
        login_send_verifi_tv.isSelected = false
        login_send_verifi_tv.isEnabled = false

        val params = ArrayMap<String, Any>()
        params["phone"] = loginPhone
        params["type"] = "2"
        mViewModel.postSendSms(params)
    }

    /**
     * 登录协议提示dialog
     */
    private fun showLoginProtocolDialog() {
        // Both options are passed as false, and the dialog reads them by these keys.
        val bundle = Bundle().apply {
            putBoolean("dialog_back", false)
            putBoolean("dialog_cancelable_touch_out_side", false)
        }
        val loginTD = BaseDialogFragment.newInstance(LoginTipsDialog::class.java, bundle) as LoginTipsDialog?
        loginTD?.show(supportFragmentManager, "login_tips_dialog")
        // On confirm, the agreement is marked as accepted and the login the user tapped resumes in
        // the current mode. The submit handler already required a sent code in SMS mode before
        // opening this dialog, so it is not checked again here.
        loginTD?.setOnClickListener(object : LoginTipsDialog.IOnClickInterface {
            override fun onClick(isOk: Boolean) {
                if (isOk) {
                    protocol_check_img.setImageResource(R.mipmap.ic_circle_check)
                    checkAgreement = true
                    if (loginType == 0) {
                        loginSms()
                    } else {
                        loginPwd()
                    }
                }
            }
        })
    }

    /**
     * 输入法辅助
     */
    var safeKeyBoardPop: SafeKeyBoardPop? = null

    /**
     * Callback from the safe keyboard popup; it copies the bound field's text into pwd.
     */
    override fun onInput(editText: EditText?, editTextReplace: EditText?) {
        pwd = editText?.text.toString()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        val barConfig = ImmersionBar.with(this@LoginActivity, false)
        barConfig.titleBar(findViewById<View>(R.id.title_activity))
        barConfig.statusBarDarkFont(true, 0.2f)
        showStatusBar()
        barConfig.init()
    }

    override fun initData() {
        super.initData()
        // getStringExtra yields null when the extra is absent, and toString() turns that into the
        // text "null", so comFrom is never null and only an explicit "0" matches later.
        comFrom = intent.getStringExtra("comeFrom").toString()
    }

    override fun initView() {
        super.initView()
        showTitle("")
        tool_bar.background = null
        //输入法辅助
        safeKeyBoardPop = SafeKeyBoardPop(this, this).apply {
            // Attaches the safe keyboard to the password field only; the phone and code fields
            // keep the system keyboard, matching customEditViewIds and systemEditViewIds.
            bindEditTexts(1, login_root_fl, login_pwd_et)
        }

        //登录
        set_login_confirm_tv.setOnClickListener {
            // Phone format is checked first in both modes. SMS mode also requires a sent code. If
            // the agreement is not accepted, the protocol dialog opens instead, and its confirm
            // continues the login.
            val loginPhone = login_phone_et.text.toString()
            //判断格式
            if (!RegexUtil.isMobile(loginPhone)) {
                showToast("手机号格式不正确")
                return@setOnClickListener
            }
            when (loginType) {
                //验证码登录
                0 -> {
                    if (isSendVerifyCode == 0) {
                        showToast("请先发送验证码")
                        return@setOnClickListener
                    }
                    if (!checkAgreement) {
                        showLoginProtocolDialog()
                    } else {
                        loginSms()
                    }
                }
                //账号密码登录
                else -> {
                    if (!checkAgreement) {
                        showLoginProtocolDialog()
                        return@setOnClickListener
                    } else {
                        loginPwd()
                    }
                }
            }
        }

        //忘记密码
        login_pwd_go_tv.setOnClickListener {
            // One button does two jobs. In SMS mode it switches to password mode and relabels
            // itself; in password mode it opens the forgot-password screen.
            when (loginType) {
                0 -> {
                    // loginType changes before the code field is cleared. setText("") then fires
                    // the TextWatcher, which recomputes the submit button's state for password
                    // mode.
                    loginType = 1
                    login_verify_tv.visibility = View.VISIBLE
                    login_verification_code_rl.visibility = View.GONE
                    login_psw_rl.visibility = View.VISIBLE
                    login_pwd_go_tv.text = "忘记密码"
                    //清除已输入的code
                    login_verification_code_et.setText("")
                }
                else -> ActivityHelper.startActivity(ForgetLoginPwdActivity::class.java)
            }
        }
        //注册
        login_register_tv.setOnClickListener {
            ActivityHelper.startActivity(RegisterActivity::class.java)
        }
        //验证码登录切换
        login_verify_tv.setOnClickListener {
            // loginType is set before the password is cleared for the same reason: the watcher run
            // by setText("") re-evaluates the button against the code field.
            loginType = 0
            login_verify_tv.visibility = View.GONE
            login_verification_code_rl.visibility = View.VISIBLE
            login_psw_rl.visibility = View.GONE
            login_pwd_go_tv.text = "账号密码登录"
            //清除已输入的密码
            login_pwd_et.setText("")
        }
        //协议选择
        protocol_check_img.setOnClickListener {
            // Flips the flag and the icon together so the image always reflects checkAgreement.
            checkAgreement = if (checkAgreement) {
                protocol_check_img.setImageResource(R.mipmap.ic_circle_un_check)
                false
            } else {
                protocol_check_img.setImageResource(R.mipmap.ic_circle_check)
                true
            }
        }
        //显示密码
        login_look_img.setOnClickListener {
            // Toggles the password field between masked and plain text and swaps the eye icon to
            // match.
            isShowPwd = if (isShowPwd) {
                //隐藏密码
                login_pwd_et.transformationMethod = PasswordTransformationMethod.getInstance()
                login_look_img.setImageResource(R.mipmap.ic_eye_close)
                false
            } else {
                //显示密码
                login_pwd_et.transformationMethod = HideReturnsTransformationMethod.getInstance()
                login_look_img.setImageResource(R.mipmap.ic_eye_open)
                true
            }
        }

        // 发送验证码 发送验证码
        login_send_verifi_tv.setOnClickListener {
            // Sending a code needs a valid phone and an accepted agreement. Unlike submit, a
            // missing agreement only shows a toast here and does not open the dialog.
            if (!RegexUtil.isMobile(login_phone_et.text.toString())) {
                showToast("手机号格式不正确")
                return@setOnClickListener
            }
            if (!checkAgreement) {
                showToast("请先阅读并同意用户服务协议和隐私政策")
                return@setOnClickListener
            }
            sendSms()
        }
        //输入监听
        val textWatcher = object : TextWatcher {
            // Enables submit only when the phone and the active mode's second field are both
            // non-empty. For example, in SMS mode with a phone typed and an empty code, the button
            // stays disabled.
            override fun afterTextChanged(s: Editable?) {
                if (loginType == 0) {
                    set_login_confirm_tv.isEnabled =
                        login_phone_et.text.length > 0 && login_verification_code_et.text.length > 0
                } else {
                    set_login_confirm_tv.isEnabled =
                        login_phone_et.text.length > 0 && login_pwd_et.text.length > 0
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        login_phone_et.addTextChangedListener(textWatcher)
        login_verification_code_et.addTextChangedListener(textWatcher)
        login_pwd_et.addTextChangedListener(textWatcher)
        //跳转隐私协议
        login_privacy_policy_tv.setOnClickListener {
            PrivacyPolicyActivity.goPage("个人隐私权政策", URL_PRIVACY_POLICY)
        }
        //跳转用户协议
        login_agreement_tv.setOnClickListener {
            PrivacyPolicyActivity.goPage("用户协议", URL_USER_SERVICE_AGREEMENT)
        }
    }

    /**
     * 处理点击外部，输入框区域
     * 1.系统输入法增加系统id，添加到 systemEditViewIds()
     * 2.非系统输入法，添加view的id到 customEditViewIds()
     */
    fun systemEditViewIds(): Array<View?> {
        // Fields that use the system input method; a touch outside them while one has focus hides
        // the soft keyboard.
        return arrayOf(
            login_phone_et,
            login_verification_code_et
        )
    }

    /**
     * 处理点击外部，输入框区域
     * 非系统输入法，添加view的id到 customEditViewIds()
     */
    fun customEditViewIds(): Array<View?> {
        // The password field uses the safe keyboard popup, so a touch outside it dismisses the
        // popup instead.
        return arrayOf(login_pwd_et)
    }

    /**
     * 处理点击外部，输入框区域
     * 不处理指定控件点击事件，如果返回的数组，如果有值，list的view不会失去焦点，并可以正常响应点击事件
     */
    fun filterViewByIds(): Array<View>? = null
    /**
     * Acts only on ACTION_DOWN. If the focused view is one of the listed fields and the touch
     * lands outside that group, the matching keyboard is hidden and focus cleared. Either way,
     * super still receives the event, so the touched view handles the tap.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            if (TouchFocusUtil.isTouchInViews(filterViewByIds(), ev)) {
                return super.dispatchTouchEvent(ev)
            }
            val focusView: View? = currentFocus
            when {
                TouchFocusUtil.isFocusInViews(focusView, systemEditViewIds())
                        && !TouchFocusUtil.isTouchInViews(systemEditViewIds(), ev) -> {
                    TouchFocusUtil.hideSoftInput(this, focusView)
                    focusView?.clearFocus()
                }
                TouchFocusUtil.isFocusInViews(focusView, customEditViewIds())
                        && !TouchFocusUtil.isTouchInViews(customEditViewIds(), ev) -> {
                    safeKeyBoardPop?.dismiss()
                    focusView?.clearFocus()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
    override fun observe() {
        super.observe()
        // Shows the progress dialog while a request is in flight and removes it when submitting
        // turns false.
        mViewModel.submitting.observe(this, Observer {
            if (it) showProgressDialog(R.string.requesting) else dismissProgressDialog()
        })
        mViewModel.sendSmsResult.observe(this, Observer {
            // On success the button text counts down through R.string.code_seconds from 59 to 1
            // while staying disabled, then resetSmsButton re-enables it. On failure the button is
            // reset at once.
            if (it) {
                // A code counts as sent only once the send succeeds.
                isSendVerifyCode = 1
                showMessageWindow("短信已发送")
                //验证码倒计时
                countDownCoroutines({ seconds ->
                    login_send_verifi_tv.text = getString(R.string.code_seconds, seconds)
                }, {
                    resetSmsButton()
                })
            }
            //恢复默认
            else resetSmsButton()
        })
        mViewModel.loginSmsResult.observe(this, Observer {
            // Stores the tokens and the phone currently in the field, and takes isSetLoginPwd from
            // the response; postGetUserInfo then leads to userInfoResult.
            putMkvStrValue("ACCESS_TOKEN", it.access_token)
            putMkvStrValue("REFRESH_TOKEN", it.refresh_token)
            putMkvStrValue("USER_PHONE", login_phone_et.text.toString())
            isSetLoginPwd = it.pwd
            postGetUserInfo()
        })
        // Password login leaves isSetLoginPwd at its initial "1", but the routing below ignores
        // that flag when loginType is 1.
        mViewModel.loginPwdResult.observe(this, Observer {
            putMkvStrValue("ACCESS_TOKEN", it.access_token)
            putMkvStrValue("REFRESH_TOKEN", it.refresh_token)
            putMkvStrValue("USER_PHONE", login_phone_et.text.toString())
            postGetUserInfo()
        })
        //获取用户信息后，跳转首页
        mViewModel.userInfoResult.observe(this, Observer {
            // Routing: an SMS login with isSetLoginPwd equal to "1" opens the set-password screen
            // with uiOfSetPwdType 0. Every other case posts true on select_home_tab.
            // Independently, comFrom "0" posts "1" on refresh_webview. The screen then finishes
            // the top activity on the stack.
            UserInfoStore.saveUserInfoMkv(it)
            if (loginType == 0) {
                //验证码登录
                if (isSetLoginPwd == "1") {
                    ActivityHelper.startActivity(
                        SettingLoginPasswordActivity::class.java,
                        mapOf("uiOfSetPwdType" to 0)
                    )
                } else {
                    LiveEventBus.get("select_home_tab", Boolean::class.javaObjectType).post(true)
                }
            } else {
                //密码登录
                LiveEventBus.get("select_home_tab", Boolean::class.javaObjectType).post(true)
            }
            // Logs comFrom at error level on every successful user-info load.
            val logger = Timber.Forest
            logger.e("$comFrom")
            if (comFrom == "0"){
                logger.e("$comFrom 智慧体育登录")
                LiveEventBus.get("refresh_webview", String::class.java).post("1")
            }
            //关闭自身
            ActivityHelper.finishTopStackActivity()
        })
    }
}
