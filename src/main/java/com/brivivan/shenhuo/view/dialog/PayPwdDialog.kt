/*
 * Bottom-anchored dialog that collects a six-digit payment password from its own on-screen digit
 * buttons and reports the outcome to one registered IPayPwdClickReturn. onCreate reads the
 * arguments bundle to decide whether the order subject and amount are shown. initView then fills
 * those views, wires the buttons and hooks the password field's completion listener. Digits
 * collect in the inputPwd buffer, which is copied into PasswordInputView after every change; once
 * the field reports six characters the buffer is passed out with code 1. The host should register
 * its listener with setOnClickListener before the user taps, since callbacks are skipped while it
 * is null.
 */
package com.brivivan.shenhuo.view.dialog

import timber.log.Timber
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.CreateOrderQueryBean
import com.brivivan.shenhuo.util.getScreenWidthPx
import com.brivivan.shenhuo.view.PasswordInputView

class PayPwdDialog : BaseDialogFragment() {

    /**
     * Single receiver of the outcome codes: 0 for the forgot-password link, 1 with the six digits,
     * 2 for the back button; while null, taps still dismiss or fill the field but report nothing.
     */
    private var mIPayPwdClickReturn: IPayPwdClickReturn? = null
    /**
     * Source of truth for the digits entered; the PasswordInputView only displays them and is
     * reset from this buffer after each change.
     */
    private var inputPwd = StringBuilder()
    /**
     * Cached in initView so clearInputPwd can refresh the field from outside; null until then.
     */
    private var passwordInputView: PasswordInputView? = null
    private var isShow = 0 //0不显示支付金额等，1显示
    /**
     * Set only when isShow is 1, so every read of it sits behind the same check.
     */
    private lateinit var createOrderQueryBean: CreateOrderQueryBean

    interface IPayPwdClickReturn {
        fun onClick(typeCode: Int, strResult: String)
    }

    /**
     * Binds the ten digit images to setPwd with their digit, the keyboard image to a plain dismiss
     * with no callback, and the delete image to backspace.
     */
    private fun setPayPwdKeyBoardClick(rootView: View) {
        rootView.findViewById<ImageView>(R.id.dialog_pay_zero_img)
            .setOnClickListener {
                setPwd(rootView, "0")
            }
        rootView.findViewById<ImageView>(R.id.dialog_pay_one_img)
            .setOnClickListener {
                setPwd(rootView, "1")
            }
        rootView.findViewById<ImageView>(R.id.dialog_pay_two_img)
            .setOnClickListener {
                setPwd(rootView, "2")
            }
        rootView.findViewById<ImageView>(R.id.dialog_pay_three_img)
            .setOnClickListener {
                setPwd(rootView, "3")
            }
        rootView.findViewById<ImageView>(R.id.dialog_pay_four_img)
            .setOnClickListener {
                setPwd(rootView, "4")
            }
        rootView.findViewById<ImageView>(R.id.dialog_pay_five_img)
            .setOnClickListener {
                setPwd(rootView, "5")
            }
        rootView.findViewById<ImageView>(R.id.dialog_pay_six_img)
            .setOnClickListener {
                setPwd(rootView, "6")
            }
        rootView.findViewById<ImageView>(R.id.dialog_pay_seven_img)
            .setOnClickListener {
                setPwd(rootView, "7")
            }
        rootView.findViewById<ImageView>(R.id.dialog_pay_eight_img)
            .setOnClickListener {
                setPwd(rootView, "8")
            }
        rootView.findViewById<ImageView>(R.id.dialog_pay_nine_img)
            .setOnClickListener {
                setPwd(rootView, "9")
            }
        rootView.findViewById<ImageView>(R.id.dialog_pay_keyboard_img)
            .setOnClickListener {
                dismiss()
            }
        rootView.findViewById<ImageView>(R.id.dialog_pay_delete_img)
            .setOnClickListener {
                // Backspace on an empty buffer does nothing, e.g. "123" becomes "12" but "" stays
                // "".
                if (inputPwd.isNotEmpty()) {
                    inputPwd.deleteCharAt(inputPwd.length - 1)
                    rootView.findViewById<PasswordInputView>(R.id.input_pay_pwd_piv).setText(inputPwd)
                }
            }
    }

    private fun setPwd(view: View, str: String) {
        // Caps the buffer at six digits: after "123456" further taps are ignored, so the field
        // never shows more than the completion length.
        if (inputPwd.length == 6)
            return
        inputPwd.append(str)
        view.findViewById<PasswordInputView>(R.id.input_pay_pwd_piv).setText(inputPwd)
    }

    /**
     * Lets the host wipe an entered password; before initView only the buffer is cleared, since
     * the cached view is still null.
     */
    fun clearInputPwd() {
        if (inputPwd.isNotEmpty()) {
            inputPwd.clear()
            passwordInputView?.setText(inputPwd)
        }
    }

    override fun initView(view: View) {
        // The amount is shown twice, as is in pay_money_tv and with the yuan sign in
        // pay_total_money_tv, e.g. "12.50" and "￥12.50".
        if (isShow == 1) {
            view.findViewById<LinearLayout>(R.id.pay_money_ll).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.order_type_tv)!!.text =
                createOrderQueryBean.subject
            view.findViewById<TextView>(R.id.pay_money_tv)!!.text =
                createOrderQueryBean.total_amount
            view.findViewById<TextView>(R.id.pay_total_money_tv)!!.text =
                "￥${createOrderQueryBean.total_amount}"
        } else {
            view.findViewById<LinearLayout>(R.id.pay_money_ll).visibility = View.GONE
        }
        passwordInputView = view.findViewById(R.id.input_pay_pwd_piv)
        setPayPwdKeyBoardClick(view)
        view.findViewById<ImageView>(R.id.dialog_input_back_img)
            .setOnClickListener {
                mIPayPwdClickReturn?.onClick(2, "")
                dismiss()
            }
        view.findViewById<TextView>(R.id.dialog_pay_forget_tv)
            .setOnClickListener {
                mIPayPwdClickReturn?.onClick(0, "")
                dismiss()
            }

        view.findViewById<PasswordInputView>(R.id.input_pay_pwd_piv)
            .setInputListener(object : PasswordInputView.InputCompleteListener {
                override fun onInputCompleted(text: String) {
                    // Only the length is logged, never the entered password
                    Timber.e("输入框 ${text.length}")
                    // Fires code 1 only when the field reports exactly six characters, and hands
                    // out the buffer contents, not the callback's text argument.
                    if (text.length == 6) {
                        mIPayPwdClickReturn?.onClick(1, inputPwd.toString())
                    }
                }
            })
        // Sets the input type to TYPE_NULL so the field is filled through the digit buttons wired
        // above rather than typed into.
        view.findViewById<PasswordInputView>(R.id.input_pay_pwd_piv).inputType = InputType.TYPE_NULL
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_pay_pwd
    }

    override fun setSubView() {}
    override fun onCancel() {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the flag from the arguments bundle; payInfo is read only when the flag is 1, and a
        // missing parcel then throws at the !!.
        isShow = bundle!!.getInt("isShowPayMoney")
        if (isShow == 1) {
            createOrderQueryBean = bundle!!.getParcelable("payInfo")!!
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // First sizes the window to the screen width with its current height; the attributes below
        // then set full width, wrapped height and bottom gravity, and assigning them back is what
        // applies them.
        dialog?.window?.attributes?.height?.let { height ->
            dialog?.window?.setLayout(getScreenWidthPx(), height)
        }
        val window = dialog?.window
        val attributes = window?.attributes
        attributes?.width=WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height=WindowManager.LayoutParams.WRAP_CONTENT
        attributes?.gravity = Gravity.BOTTOM
        dialog?.window?.attributes = attributes
    }

    /**
     * Replaces any earlier listener; only one receiver is kept.
     */
    fun setOnClickListener(iPayPwdClickReturn: IPayPwdClickReturn) {
        this.mIPayPwdClickReturn = iPayPwdClickReturn
    }
}
