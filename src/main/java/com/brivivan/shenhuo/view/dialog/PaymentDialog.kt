/*
 * Presents a bottom-sheet picker for the payment method and reports the choice to the caller as an
 * integer code. The caller passes the current method as the "pay_way" string in the dialog's
 * bundle; onCreate stores it, and initView uses it to show a check mark on the matching row.
 * Tapping a row moves the check mark, sends that row's code to the listener set by
 * setOnClickPayWayListener, and closes the dialog. onStart then stretches the window to full width
 * at the bottom of the screen.
 */
package com.brivivan.shenhuo.view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.util.getScreenWidthPx
import kotlinx.android.synthetic.main.dialog_payment.view.*
import unnamed.getMkvStrValue

class PaymentDialog : BaseDialogFragment() {

    /**
     * Set by setOnClickPayWayListener; if it is never set, tapping a row only closes the dialog.
     */
    private var mIOnClickInterface: IOnClickInterface? = null

    /**
     * If the bundle is null or has no "pay_way" entry, toString() on the null result gives "null",
     * which matches no branch in initView, so no row starts checked.
     */
    private var payCheck = ""

    override fun getLayoutResId() = R.layout.dialog_payment

    override fun setSubView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = bundle
        payCheck = data?.getString("pay_way").toString()
    }

    override fun initView(view: View) {
        // The balance shown comes from getMkvStrValue with the key "USER_SHEN_HUO_ACCOUNT_BALANCE"
        // and is read once, when the view is built.
        view.dialog_payment_sh_account_tv.text = "申活账户（¥${getMkvStrValue("USER_SHEN_HUO_ACCOUNT_BALANCE")}）"
        view.pay_way_back_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
        // The codes are sand 0, ysf 1, wechat 2, shenhuo 3 and ali 4, so the order of codes
        // differs from the order of the listeners below. Callers must match on the number.
        view.pay_way_sand_rl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setViewShow(view.sand_check_img, view)
                mIOnClickInterface?.onClick(0)
                dismiss()
            }
        })
        view.pay_way_ysf_rl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setViewShow(view.union_check_img, view)
                mIOnClickInterface?.onClick(1)
                dismiss()
            }
        })
        view.pay_way_shenhuo_rl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setViewShow(view.shenhuo_check_img, view)
                mIOnClickInterface?.onClick(3)
                dismiss()
            }
        })
        view.pay_way_wechat_rl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setViewShow(view.wechat_check_img, view)
                mIOnClickInterface?.onClick(2)
                dismiss()
            }
        })
        view.pay_way_ali_rl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setViewShow(view.alipay_check_img, view)
                mIOnClickInterface?.onClick(4)
                dismiss()
            }
        })
        // Only these five exact strings select a row; any other value leaves every check mark as
        // the layout first shows it.
        when(payCheck) {
            "SAND_BAO" -> setViewShow(view.sand_check_img, view)
            "YUN_UNION" -> setViewShow(view.union_check_img, view)
            "ALI_PAY" -> setViewShow(view.alipay_check_img, view)
            "WE_CHAT_PAY" -> setViewShow(view.wechat_check_img, view)
            "SHEN_HUO_PAY" -> setViewShow(view.shenhuo_check_img, view)
        }
    }

    /**
     * Hides all five check marks and then shows only isShow, so at most one row looks selected.
     */
    private fun setViewShow(isShow: View, view: View) {
        view.shenhuo_check_img.visibility = View.GONE
        view.sand_check_img.visibility = View.GONE
        view.union_check_img.visibility = View.GONE
        view.alipay_check_img.visibility = View.GONE
        view.wechat_check_img.visibility = View.GONE
        isShow.visibility = View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.let {
            // The attributes assigned below replace this width with MATCH_PARENT.
            dialog?.window?.setLayout(getScreenWidthPx(), it.attributes.height)
        }
        val params = dialog?.window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.BOTTOM
        // The attributes must be assigned back for the window to apply them; when the dialog or
        // window is null, every step is skipped through ?.
        dialog?.window?.attributes = params
    }

    override fun onCancel() {

    }

    fun setOnClickPayWayListener(iOnClickInterface: IOnClickInterface) {
        mIOnClickInterface = iOnClickInterface
    }

    interface IOnClickInterface{
        fun onClick(code: Int)
    }
}
