/*
 * Runs the second step of changing or recovering a password, in one of four modes chosen by the
 * "modifyType" extra: login password change (0), pay password change (1), forgotten login password
 * (2) and forgotten pay password (3). initData hides the views the mode does not use and sets
 * titleText, which initView then shows, so initView depends on initData having run first. Login
 * modes check a text field and send it through saveNewPwd. Pay modes take a six-digit entry twice
 * through PasswordInputView and send it through loginPayConfirm. A SafeKeyBoardPop is bound to
 * whichever input is visible, and observe reacts to the ViewModel's results.
 */
package com.brivivan.shenhuo.ui.my

import core.view.touch.focus.TouchFocusUtil
import com.gyf.immersionbar.ImmersionBar
import ui.view.keyboard.safe.popup.SafeKeyBoardPop
import app.util.ops.OpsUtil

import android.text.Editable
import android.text.TextWatcher
import android.util.ArrayMap
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.gyf.immersionbar.ktx.showStatusBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.ui.traincode.SuccessResultActivity
import com.brivivan.shenhuo.util.RegexUtil
import com.brivivan.shenhuo.view.PasswordInputView
import com.brivivan.shenhuo.viewmode.ModifyPwdViewModel

import unnamed.ActivityHelper
import unnamed.getMkvStrValue
import unnamed.putMkvStrValue
import unnamed.showToast

class ModifyPwdStepTwoActivity :
    BaseVmActivity<ModifyPwdViewModel>(),
    SafeKeyBoardPop.SafeKeyBoardPopListener {

    private var pwd: String = ""
    private var pwdPay: String = ""//支付密码
    private var payPwdOne: String = ""//支付密码第一次
    private var payPwdTwo: String = ""//支付密码第二次

    /**
     * Only onInputCompleted changes this, and only from 0 to 1; nothing here sets it back, so
     * after a mismatch the screen stays in the confirmation step.
     */
    private var inputPayPwd: Int = 0//0 第一次输入支付密码 1.再次确认支付密码
    var titleText = "" //标题
    var safeKeyBoardPop: SafeKeyBoardPop? = null
    /**
     * Read from the intent with a default of 0; a value outside 0-3 matches no branch in initData,
     * which leaves the title empty and every view visible.
     */
    var modifyType = 0 // 0修改登录密码  1.修改支付密码 2.忘记登录密码 3.忘记支付密码
    /**
     * getStringExtra returns null when the extra is missing, and toString() on that null gives the
     * text "null", which is then sent as the token.
     */
    var token: String = ""

    override fun layoutRes(): Int = R.layout.activity_modify_pwd_step_two

    /**
     * On ACTION_DOWN, a touch inside a filter view passes straight through. Otherwise, if focus is
     * in a system-keyboard field and the touch is outside those fields, the soft input is hidden.
     * If focus is in a custom-keyboard field, the SafeKeyBoardPop is dismissed instead. Focus is
     * cleared in both cases, and the event is always handed to super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {

            if (TouchFocusUtil.isTouchInViews(filterViewByIds(), ev)) {
                // 过滤点击事件，才能点击按钮
                return super.dispatchTouchEvent(ev)
            }
            val view = currentFocus
            if (TouchFocusUtil.isFocusInViews(view, systemEditViewIds()) && !TouchFocusUtil.isTouchInViews(systemEditViewIds(), ev)) {
                TouchFocusUtil.hideSoftInput(this, view)
                view?.clearFocus()
            } else if(TouchFocusUtil.isFocusInViews(view, customEditViewIds()) && !TouchFocusUtil.isTouchInViews(customEditViewIds(), ev)){
                if (safeKeyBoardPop != null) {
                    safeKeyBoardPop?.dismiss()
                }
                view?.clearFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * This and filterViewByIds both return null here; how a null array is treated is left to
     * TouchFocusUtil.
     */
    fun systemEditViewIds(): Array<View?>? {
        return null
    }
    fun filterViewByIds(): Array<View?>? {
        return null
    }

    /**
     * 使用自定义键盘的输入框
     */
    fun customEditViewIds(): Array<View?>{
        // Both inputs are listed because the safe keyboard is bound to whichever one the mode
        // shows.
        return arrayOf(findViewById<PasswordInputView>(R.id.modify_pay_pwd_piv),findViewById<EditText>(R.id.modify_verify_code_et),)
    }

    /**
     * Callback from SafeKeyBoardPop. It matches the edited view's id against the two inputs, which
     * are looked up on every call. An unknown or null view changes nothing.
     */
    override fun onInput(editText: EditText?, editTextReplace: EditText?) {
        when (editText?.id) {
            findViewById<PasswordInputView>(R.id.modify_pay_pwd_piv).id -> {
                pwdPay = editText?.text.toString()
            }
            findViewById<EditText>(R.id.modify_verify_code_et).id -> {
                pwd = editText?.text.toString()
            }
        }
    }

    override fun initData() {
        super.initData()
        modifyType = intent.getIntExtra("modifyType", 0)
        token = intent.getStringExtra("token").toString()
        when(modifyType){
            0 -> {
                titleText = "修改登录密码"
                findViewById<LinearLayout>(R.id.pwd_piv_ll).visibility = GONE
                findViewById<TextView>(R.id.modify_pay_pwd_tips_tv).visibility = GONE
            }
            1 -> {
                titleText = "修改支付密码"
                findViewById<TextView>(R.id.modify_pwd_tips_tv).text = "设置6位数字支付密码"
                findViewById<EditText>(R.id.modify_verify_code_et).visibility = GONE
                findViewById<TextView>(R.id.modify_password_tips_tv).visibility = GONE
                findViewById<TextView>(R.id.modify_save_pwd_tv).visibility = GONE
            }
            2 -> {
                titleText = "忘记登录密码"
                findViewById<LinearLayout>(R.id.pwd_piv_ll).visibility = GONE
                findViewById<TextView>(R.id.modify_pay_pwd_tips_tv).visibility = GONE
            }
            3 -> {
                titleText = "忘记支付密码"
                findViewById<TextView>(R.id.modify_pwd_tips_tv).text = "设置6位数字支付密码"
                findViewById<EditText>(R.id.modify_verify_code_et).visibility = GONE
                findViewById<TextView>(R.id.modify_password_tips_tv).visibility = GONE
                findViewById<TextView>(R.id.modify_save_pwd_tv).visibility = GONE
            }
        }
        // 11位手机号隐藏中间四位
        val phone = StringBuilder(getMkvStrValue("USER_PHONE"))
        // Example: "12345678901" becomes replace(3, 7, "****"), giving "123****8901". Numbers of
        // any other length are shown unmasked.
        if (phone.length == 11) {
            phone.replace(3, phone.length - 4, "****")
        }
        findViewById<TextView>(R.id.modify_pwd_phone_tv).text = phone.toString()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        val statusBar = ImmersionBar.with(this, false)
        statusBar.titleBar(findViewById<View>(R.id.title_activity))
        statusBar.statusBarColor(R.color.white)
        statusBar.statusBarDarkFont(true, 0.2f)
        showStatusBar()
        statusBar.init()
    }

    /**
     * Sends the text field's content as "password", with type "1" for mode 0 and "2" for mode 2.
     * In modes 1 and 3, initData hides the save button, and no type key would be set.
     */
    private fun saveNewPwd(){
        val params = ArrayMap<String, String>()
        val returnPwd: EditText = findViewById(R.id.modify_verify_code_et)
        params["password"] = returnPwd.text.toString()
        if (modifyType == 0){
            params["type"] = "1"
        } else if(modifyType == 2) {
            params["type"] = "2"
        }
        params["token"] = token
        mViewModel.postLoginPwdConfirm(params)
    }

    /**
     * This is called only after both pay entries matched, so payPwdOne equals payPwdTwo here. Type
     * is "3" for mode 1 and "4" for mode 3.
     */
    private fun loginPayConfirm(){
        val params = ArrayMap<String, String>()
        params["token"] = token
        params["paypwd"] = payPwdOne
        if (modifyType == 1){
            params["type"] = "3"
        } else if (modifyType == 3){
            params["type"] = "4"
        }
        mViewModel.postLoginPayConfirm(params)
    }

    override fun initView() {
        showTitle(titleText)
        findViewById<Toolbar>(R.id.tool_bar).setNavigationIcon(R.mipmap.back_icon)
        findViewById<TextView>(R.id.modify_save_pwd_tv).setOnClickListener {
            // On failure, the rule text is shown and the request is not sent. A valid entry hides
            // the tip again before saving.
            if (!RegexUtil.isPassword(findViewById<EditText>(R.id.modify_verify_code_et).text.toString())){
                findViewById<TextView>(R.id.modify_password_tips_tv).visibility = VISIBLE
                findViewById<TextView>(R.id.modify_password_tips_tv).text = "*密码必须是8-20位的字母、数字组合，不可使用特殊字符"
                return@setOnClickListener
            }
            findViewById<TextView>(R.id.modify_password_tips_tv).visibility = GONE
            saveNewPwd()
        }

        findViewById<PasswordInputView>(R.id.modify_pay_pwd_piv).setInputListener(object : PasswordInputView.InputCompleteListener{
            override fun onInputCompleted(inputedContent: String) {
                // Every complete entry must pass both RegexUtil checks. The first valid entry is
                // stored, and the layout switches to the "again" prompt. The widget is then
                // cleared for the confirmation entry.
                if (RegexUtil.isNumberDiscontinuity(inputedContent) && RegexUtil.isNumberNoRepetition(inputedContent)) {
                    if (inputPayPwd == 0) {
                        payPwdOne = inputedContent
                        findViewById<TextView>(R.id.modify_pay_pwd_again_tv).visibility = VISIBLE
                        findViewById<LinearLayout>(R.id.modify_phone_ll).visibility = GONE
                        findViewById<TextView>(R.id.modify_pay_pwd_tips_tv).visibility = GONE
                        findViewById<TextView>(R.id.modify_pwd_tips_tv).visibility = GONE
                        inputPayPwd = 1
                        findViewById<PasswordInputView>(R.id.modify_pay_pwd_piv).setText("")
                    } else {
                        payPwdTwo = inputedContent
                        // On a mismatch the toast is shown and the widget keeps its content;
                        // payPwdOne stays as the reference for the next attempt.
                        if (payPwdOne != payPwdTwo) {
                            showToast("两次密码不一致")
                            return
                        }
                        safeKeyBoardPop?.dismiss()
                        loginPayConfirm()
                    }
                } else {
                    showToast("支付密码不能是重复、连续的数字")
                }
            }
        })

        //校验
        val editTextChange = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Keeps the save button enabled only while OpsUtil.textLength reports a non-empty
                // field.
                findViewById<TextView>(R.id.modify_save_pwd_tv).isEnabled =
                    OpsUtil.textLength(findViewById<EditText>(R.id.modify_verify_code_et), "modify_verify_code_et") > 0
            }
        }
        findViewById<EditText>(R.id.modify_verify_code_et).addTextChangedListener(editTextChange)

        // The activity is passed as both arguments; as the SafeKeyBoardPopListener it receives key
        // input through onInput.
        safeKeyBoardPop = SafeKeyBoardPop(this, this)
        // The pay-password modes (1, 3) bind the keyboard to the pay-password widget; the others
        // bind it to the text field.
        if (modifyType != 1 && modifyType != 3) {
            safeKeyBoardPop?.bindEditTexts(
                0, findViewById<LinearLayout>(R.id.modify_pwd_step2_root_ll), findViewById<EditText>(R.id.modify_verify_code_et)
            )
        } else {
            safeKeyBoardPop?.bindWithInputMode(
                0,0, findViewById<LinearLayout>(R.id.modify_pwd_step2_root_ll), findViewById<PasswordInputView>(R.id.modify_pay_pwd_piv)
            )
        }
    }

    override fun observe() {
        super.observe()
        // Shows the loading dialog while a request is in flight and removes it when submitting
        // turns false.
        mViewModel.submitting.observe(this){
            if(it){
                showProgressDialog(R.string.loading)
            }else{
                dismissProgressDialog()
            }
        }

        // A false result does nothing. In mode 0 success logs the user out: it posts false on
        // "user_login_state_changed" and clears the stored tokens and phone. It then opens
        // SuccessResultActivity with uiType 1 and finishes the other activities. In mode 2 it
        // finishes this screen and ForgetLoginPwdActivity.
        mViewModel.updataLoginPwdConfirmResult.observe(this){
            if(it){
                when (modifyType) {
                    0 -> {
                        LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                        putMkvStrValue("ACCESS_TOKEN", "")
                        putMkvStrValue("REFRESH_TOKEN", "")
                        putMkvStrValue("USER_PHONE", "")
                        ActivityHelper.startActivityFinishOther(
                            SuccessResultActivity::class.java, mapOf("uiType" to 1)
                        )
                    }
                    2 -> {
                        showToast("设置成功")
                        ActivityHelper.finishTopStackActivity()
                        ActivityHelper.finish(ForgetLoginPwdActivity::class.java)
                    }
                }
            }
        }

        // The emitted value is not checked; any emission opens SuccessResultActivity with uiType
        // 1.
        mViewModel.loginPayPwdConfirmResult.observe(this){
            OpsUtil.startActivityWithExtra(
                1, "uiType", ActivityHelper, SuccessResultActivity::class.java
            )
        }
    }

    override fun viewModelClass(): Class<ModifyPwdViewModel> = ModifyPwdViewModel::class.java

    /**
     * Only drops the reference; dismissal happens elsewhere, in dispatchTouchEvent and after a
     * matched pay password.
     */
    override fun onDestroy() {
        super.onDestroy()
        safeKeyBoardPop?.let {
            safeKeyBoardPop = null
        }
    }
}
