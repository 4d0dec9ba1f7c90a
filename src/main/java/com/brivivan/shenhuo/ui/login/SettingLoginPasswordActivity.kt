/*
 * Lets the user set either a login password or a payment password. An int intent extra, read in
 * initData, picks the mode, and initView, the text watchers, the confirm handler and the view
 * model calls all branch on it. initView shows one pair of input fields and hides the other, binds
 * all four fields to a SafeKeyBoardPop on-screen keyboard, and keeps the confirm button enabled
 * only while both visible fields hold text. On confirm, the pair is checked with RegexUtil rules
 * and for equality; any failure is written into one tips TextView, and otherwise the entries go to
 * the view model as a map. observe turns the view model's LiveData into a progress dialog and, on
 * success, either opens MainActivity or stores a flag and closes the top activity.
 */
package com.brivivan.shenhuo.ui.login

import core.view.touch.focus.TouchFocusUtil
import com.gyf.immersionbar.ImmersionBar
import ui.view.keyboard.safe.popup.SafeKeyBoardPop
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.ArrayMap
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ktx.showStatusBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.ui.MainActivity
import com.brivivan.shenhuo.util.RegexUtil
import com.brivivan.shenhuo.viewmode.SettingLoginPasswordViewModel
import unnamed.ActivityHelper
import unnamed.putMkvStrValue

class SettingLoginPasswordActivity : BaseVmActivity<SettingLoginPasswordViewModel>(), SafeKeyBoardPop.SafeKeyBoardPopListener {


    //0为登录密码 其他为支付密码
    private var uiType = 0

    /**
     * Whether each login field currently shows plain text; the two eye icons flip these, and both
     * start false, so the first tap reveals.
     */
    private var isShowPwd = false
    private var isShowPwdAgain = false

    /**
     * Filled only by onInput from the keyboard callback; the confirm handler and the submit
     * methods read the EditTexts directly, not these copies.
     */
    private var pwd = ""//登录密码
    private var pwdAgain = ""//登录密码再次输入
    private var pwdPay = "" //支付密码
    private var pwdPayAgain = "" //支付密码再次输入

    override fun layoutRes() = R.layout.sh_activity_setting_login_password

    override fun viewModelClass() = SettingLoginPasswordViewModel::class.java

    /**
     * On ACTION_DOWN, decides whether a tap should close the keyboard of the focused input. A
     * touch inside filterViewByIds passes straight through. If focus is in a system-keyboard field
     * and the touch is outside all of them, the soft input is hidden. If focus is in one of the
     * custom-keyboard fields and the touch is outside them, the SafeKeyBoardPop is dismissed. Both
     * branches clear focus, and the event still reaches super, so the tapped view receives it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            if (TouchFocusUtil.isTouchInViews(filterViewByIds(), ev)) {
                return super.dispatchTouchEvent(ev)
            }
            val focusView: View? = currentFocus
            if (TouchFocusUtil.isFocusInViews(focusView, systemEditViewIds()) && !TouchFocusUtil.isTouchInViews(systemEditViewIds(), ev)) {
                TouchFocusUtil.hideSoftInput(this, focusView)
                focusView?.clearFocus()
            } else if (TouchFocusUtil.isFocusInViews(focusView, customEditViewIds()) && !TouchFocusUtil.isTouchInViews(customEditViewIds(), ev)) {
                // safeKeyBoardPop is only assigned in initView; before that, the safe call does
                // nothing.
                safeKeyBoardPop?.dismiss()
                focusView?.clearFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 过滤View
     * @return 当点击位置位于该View内时，不会进行隐藏软键盘操作
     */
    fun filterViewByIds(): Array<View?>? {
        return null
    }

    /**
     * 自定义键盘输入的EditText
     * @return 焦点在该View上且点击其外部时，会关闭自定义键盘
     */
    fun customEditViewIds(): Array<View?> {
        // The views are looked up again on every call, so each ACTION_DOWN repeats these four
        // lookups; all four are listed even though two of them are GONE in either mode.
        return arrayOf(
            findViewById(R.id.set_login_password_et),
            findViewById(R.id.set_login_password_again_et),
            findViewById(R.id.set_pay_password_et),
            findViewById(R.id.set_pay_password_again_et)
        )
    }

    /**
     * 系统键盘输入的EditText
     * @return 焦点在该View上且点击其外部时，会隐藏系统键盘
     */
    fun systemEditViewIds(): Array<View?>? {
        return null
    }

    override fun initData() {
        super.initData()
        // With no extra present the default 0 selects login-password mode.
        uiType = intent.getIntExtra("uiOfSetPwdType", 0)

    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // The bar is configured first and applied by init(): the title view is padded for the
        // status bar, and dark status-bar icons are requested, with 0.2 as the status bar alpha
        // used where dark icons aren't supported.
        ImmersionBar.with(this, false).apply {
            titleBar(findViewById(R.id.title_activity))
            statusBarDarkFont(true, 0.2f)
            this@SettingLoginPasswordActivity.showStatusBar()
            init()
        }
    }

    override fun initView() {
        super.initView()

        showTitle("")

        //登录密码设置
        if (uiType == 0) {
            // Login mode shows the login pair and both eye icons and hides the payment pair; the
            // else branch is the mirror image, with the eye icons hidden as well.
            findViewById<TextView>(R.id.set_pwd_title_tv).text = "设置登录密码"
            findViewById<EditText>(R.id.set_pay_password_et).visibility = View.GONE
            findViewById<EditText>(R.id.set_login_password_et).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.login_look_img).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.login_look_again_img).visibility = View.VISIBLE
            findViewById<EditText>(R.id.set_pay_password_again_et).visibility = View.GONE
            findViewById<EditText>(R.id.set_login_password_again_et).visibility = View.VISIBLE
        }
        //支付密码设置
        else {
            findViewById<TextView>(R.id.set_pwd_title_tv).text = "设置支付密码"
            findViewById<EditText>(R.id.set_pay_password_et).visibility = View.VISIBLE
            findViewById<EditText>(R.id.set_login_password_et).visibility = View.GONE
            findViewById<ImageView>(R.id.login_look_img).visibility = View.GONE
            findViewById<ImageView>(R.id.login_look_again_img).visibility = View.GONE
            findViewById<EditText>(R.id.set_pay_password_again_et).visibility = View.VISIBLE
            findViewById<EditText>(R.id.set_login_password_again_et).visibility = View.GONE
        }

        //绑定键盘
        safeKeyBoardPop = SafeKeyBoardPop(this, this)

        // All four fields are bound in both modes, hidden ones included, with set_pwd_root_ll
        // passed after the leading numbers. Login mode uses bindEditTexts with 1, and pay mode
        // uses bindWithInputMode with 0, 0.
        if (uiType == 0) {
            safeKeyBoardPop?.bindEditTexts(
                1,
                findViewById(R.id.set_pwd_root_ll),
                findViewById(R.id.set_login_password_et),
                findViewById(R.id.set_login_password_again_et),
                findViewById(R.id.set_pay_password_et),
                findViewById(R.id.set_pay_password_again_et)
            )
        } else {
            safeKeyBoardPop?.bindWithInputMode(
                0,
               0,
                findViewById(R.id.set_pwd_root_ll),
                findViewById(R.id.set_login_password_et),
                findViewById(R.id.set_login_password_again_et),
                findViewById(R.id.set_pay_password_et),
                findViewById(R.id.set_pay_password_again_et)
            )
        }
        // The four watchers are identical: whichever field changes, the confirm button is enabled
        // only when both fields of the current mode are non-empty. Example in login mode: "a" in
        // the first field and nothing in the second gives false; typing "b" into the second gives
        // true.
        findViewById<EditText>(R.id.set_login_password_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (uiType == 0) {
                    findViewById<TextView>(R.id.set_login_confirm_tv).isEnabled =
                        findViewById<EditText>(R.id.set_login_password_again_et).text.length > 0
                                && findViewById<EditText>(R.id.set_login_password_et).text.length > 0
                } else {
                    findViewById<TextView>(R.id.set_login_confirm_tv).isEnabled =
                        findViewById<EditText>(R.id.set_pay_password_again_et).text.length > 0
                                && findViewById<EditText>(R.id.set_pay_password_et).text.length > 0
                }
            }
        })

        findViewById<EditText>(R.id.set_login_password_again_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {

                if (uiType == 0) {
                    findViewById<TextView>(R.id.set_login_confirm_tv).isEnabled =
                        findViewById<EditText>(R.id.set_login_password_again_et).text.length > 0
                                && findViewById<EditText>(R.id.set_login_password_et).text.length > 0
                } else {
                    findViewById<TextView>(R.id.set_login_confirm_tv).isEnabled =
                        findViewById<EditText>(R.id.set_pay_password_again_et).text.length > 0
                                && findViewById<EditText>(R.id.set_pay_password_et).text.length > 0
                }
            }
        })

        // The branch follows uiType, not the field that fired, so a change in a hidden field
        // recomputes the visible pair and leaves the result as it was.
        findViewById<EditText>(R.id.set_pay_password_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (uiType == 0) {
                    findViewById<TextView>(R.id.set_login_confirm_tv).isEnabled =
                        findViewById<EditText>(R.id.set_login_password_again_et).text.length > 0
                                && findViewById<EditText>(R.id.set_login_password_et).text.length > 0
                } else {
                    findViewById<TextView>(R.id.set_login_confirm_tv).isEnabled =
                        findViewById<EditText>(R.id.set_pay_password_again_et).text.length > 0
                                && findViewById<EditText>(R.id.set_pay_password_et).text.length > 0
                }
            }
        })

        findViewById<EditText>(R.id.set_pay_password_again_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (uiType == 0) {
                    findViewById<TextView>(R.id.set_login_confirm_tv).isEnabled =
                        findViewById<EditText>(R.id.set_login_password_again_et).text.length > 0
                                && findViewById<EditText>(R.id.set_login_password_et).text.length > 0
                } else {
                    findViewById<TextView>(R.id.set_login_confirm_tv).isEnabled =
                        findViewById<EditText>(R.id.set_pay_password_again_et).text.length > 0
                                && findViewById<EditText>(R.id.set_pay_password_et).text.length > 0
                }
            }
        })


        //确认按钮
        findViewById<TextView>(R.id.set_login_confirm_tv).setOnClickListener(View.OnClickListener {
            //登录密码设置
            if (uiType == 0) {
                // Login checks run in order: RegexUtil.isPassword on both entries, then equality.
                // The first failure writes its message into set_login_password_tips_tv and returns
                // without submitting. The tip describes 8 to 20 characters, not all digits or all
                // letters, but the rule actually applied is whatever RegexUtil.isPassword
                // enforces.
                if (!RegexUtil.isPassword(findViewById<EditText>(R.id.set_login_password_et).text.toString())
                    ||  !RegexUtil.isPassword(findViewById<EditText>(R.id.set_login_password_again_et).text.toString())
               ) {
                    findViewById<TextView>(R.id.set_login_password_tips_tv).visibility =  View.VISIBLE
                    findViewById<TextView>(R.id.set_login_password_tips_tv).text = "*登录密码为8-20位字符（不能全为数字或字母）"
                    return@OnClickListener
                }
                if (findViewById<EditText>(R.id.set_login_password_et).text.toString() != findViewById<EditText>(R.id.set_login_password_again_et).text.toString()) {

                    // Only the mismatch branches hide the keyboard before showing the tip.
                    hideSoftKeyboard()
                    findViewById<TextView>(R.id.set_login_password_tips_tv).visibility =  View.VISIBLE
                    findViewById<TextView>(R.id.set_login_password_tips_tv).text = "*两次输入密码不一致"
                    return@OnClickListener
                }
                setLoginPwd()
            } else {
                // Pay checks run in order: the first pay entry against RegexUtil's discontinuity
                // and no-repetition tests, then a minimum length of 6 on both entries, then
                // equality. Only the first entry goes through the regex tests; the second is
                // covered by the equality test.
                if (!RegexUtil.isNumberDiscontinuity(findViewById<EditText>(R.id.set_pay_password_et).text.toString())
                    || !RegexUtil.isNumberNoRepetition(findViewById<EditText>(R.id.set_pay_password_et).text.toString())
               ) {
                    findViewById<TextView>(R.id.set_login_password_tips_tv).visibility =  View.VISIBLE
                    findViewById<TextView>(R.id.set_login_password_tips_tv).text = "*支付密码不能是重复、连续的数字"
                    return@OnClickListener
                }
                // No upper length bound is checked here. Example: a five-digit entry that passes
                // both regex tests stops at this check because 5 < 6, and the tip reports that the
                // length is too short.
                if (findViewById<EditText>(R.id.set_pay_password_et).text.length < 6
                    || findViewById<EditText>(R.id.set_pay_password_again_et).text.length < 6
               ) {
                    findViewById<TextView>(R.id.set_login_password_tips_tv).visibility =  View.VISIBLE
                    findViewById<TextView>(R.id.set_login_password_tips_tv).text = "*密码长度不够"
                    return@OnClickListener
                }
                if (findViewById<EditText>(R.id.set_pay_password_et).text.toString() != findViewById<EditText>(R.id.set_pay_password_again_et).text.toString()) {
                    hideSoftKeyboard()
                    findViewById<TextView>(R.id.set_login_password_tips_tv).visibility =  View.VISIBLE
                    findViewById<TextView>(R.id.set_login_password_tips_tv).text = "*两次输入密码不一致"
                    return@OnClickListener
                }
                setPayPwd()
            }
        })

        //显示隐藏登录密码
        findViewById<ImageView>(R.id.login_look_img).setOnClickListener(View.OnClickListener {
            // PasswordTransformationMethod masks the text and pairs with the closed-eye icon;
            // HideReturnsTransformationMethod shows it as typed and pairs with the open-eye icon.
            if (isShowPwd) {
                findViewById<EditText>(R.id.set_login_password_et).transformationMethod = PasswordTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.login_look_img).setImageResource(R.mipmap.sh_login_white_close_icon)
                isShowPwd = false
            } else {
                findViewById<EditText>(R.id.set_login_password_et).transformationMethod = HideReturnsTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.login_look_img).setImageResource(R.mipmap.sh_login_white_open_icon)
                isShowPwd = true
            }
        })

        // Same toggle for the confirmation field, tracked separately so each field can be revealed
        // on its own.
        findViewById<ImageView>(R.id.login_look_again_img).setOnClickListener(View.OnClickListener {
            if (isShowPwdAgain) {
                findViewById<EditText>(R.id.set_login_password_again_et).transformationMethod = PasswordTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.login_look_again_img).setImageResource(R.mipmap.sh_login_white_close_icon)
                isShowPwdAgain = false
            } else {
                findViewById<EditText>(R.id.set_login_password_again_et).transformationMethod = HideReturnsTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.login_look_again_img).setImageResource(R.mipmap.sh_login_white_open_icon)
                isShowPwdAgain = true
            }
        })
    }

    override fun observe() {
        super.observe()

        // A true value shows a progress dialog with the sh_submiting string, and a false value
        // dismisses it.
        mViewModel.submitting.observe(this, Observer {
            if(it){
                showProgressDialog(R.string.sh_submiting)
            }else{
                dismissProgressDialog()
            }
        })

        // On success, true is posted to the click_my_to_change_click_state and select_home_tab
        // channels, and MainActivity is then started through ActivityHelper. A false result does
        // nothing in this observer.
        mViewModel.setLoginPwdResult.observe(this,Observer {
            if(it) {
                LiveEventBus.get("click_my_to_change_click_state", Boolean::class.javaObjectType).post(true)
                LiveEventBus.get("select_home_tab", Boolean::class.javaObjectType).post(true)
                ActivityHelper.startActivity(MainActivity::class.java)
            }
        })

        // On success, "1" is stored under USER_SHEN_HUO_SET_PAY_PWD before update_user_info is
        // posted, and then the top activity is finished through ActivityHelper. A false result
        // does nothing here.
        mViewModel.setPayPwdResult.observe(this,Observer {
            if(it){
                putMkvStrValue("USER_SHEN_HUO_SET_PAY_PWD","1")
                LiveEventBus.get("update_user_info", Boolean::class.javaObjectType).post(true)
                ActivityHelper.finishTopStackActivity()

            }
        })

    }

    /**
     * 设置登录密码
     */
    private fun setLoginPwd() {
        // Called only after the login checks pass; both entries are sent, under password and
        // re_password, even though they are already known to match.
        val param = ArrayMap<String, String>()

        param["password"] = findViewById<EditText>(R.id.set_login_password_et).text.toString()
        param["re_password"] = findViewById<EditText>(R.id.set_login_password_again_et).text.toString()
        mViewModel.postSetLoginPwd(param)
    }

    /**
     * 支付密码设置
     */
    private fun setPayPwd() {

        // Called only after all three pay checks pass; the entries go under paypwd and re_paypwd.
        val param = ArrayMap<String, String>()


        param["paypwd"] = findViewById<EditText>(R.id.set_pay_password_et).text.toString()
        param["re_paypwd"] = findViewById<EditText>(R.id.set_pay_password_again_et).text.toString()
        mViewModel.postSetPayPwd(param)
    }


    /**
     * Created in initView with this activity as both context and listener. It stays nullable so
     * dispatchTouchEvent can call dismiss safely before then.
     */
    var safeKeyBoardPop : SafeKeyBoardPop? = null
    /**
     * Matches the edited field's id against the four known ids and copies its text into the
     * matching string field. A null editText or an id matching none of them changes nothing.
     */
    override fun onInput(editText: EditText?, editTextReplace: EditText?) {
        when (editText?.id) {
            findViewById<EditText>(R.id.set_login_password_et).id -> {
                pwd = editText?.text.toString()
            }
            findViewById<EditText>(R.id.set_login_password_again_et).id -> {
                pwdAgain = editText?.text.toString()
            }
            findViewById<EditText>(R.id.set_pay_password_et).id -> {
                pwdPay = editText?.text.toString()
            }
            findViewById<EditText>(R.id.set_pay_password_again_et).id -> {
                pwdPayAgain = editText?.text.toString()
            }
        }

    }
}
