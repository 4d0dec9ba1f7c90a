/*
 * Shows a bottom-sheet picker for the sign-up payment channel with three rows and a back button.
 * Each row sends its code to the listener set by setOnClickPayWayListener and then closes the
 * dialog. The back button only closes the dialog. Unlike PaymentDialog, it keeps no selected state
 * and shows no check marks.
 */
package com.brivivan.shenhuo.view.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.util.getScreenWidthPx
import kotlinx.android.synthetic.main.dialog_payment_sign_way.view.*

class SignWayDialog : BaseDialogFragment() {
    override fun getLayoutResId() = R.layout.dialog_payment_sign_way

    override fun setSubView() {
    }

    override fun initView(view: View) {
        view.pay_way_back_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
        // Here the codes are ysf 0, wechat 1 and ali 2, which is a different numbering from
        // PaymentDialog's, so listeners from one dialog cannot be reused for the other.
        view.pay_way_ysf_rl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mIOnClickInterface?.onClick(0)
                dismiss()
            }
        })
        view.pay_way_wechat_rl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mIOnClickInterface?.onClick(1)
                dismiss()
            }
        })
        view.pay_way_ali_rl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mIOnClickInterface?.onClick(2)
                dismiss()
            }
        })

    }

    // Read only inside the click handlers, so it can be set any time before the user taps a row.
    private var mIOnClickInterface: IOnClickInterface? = null

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.let {
            dialog?.window?.setLayout(getScreenWidthPx(), it.attributes.height)
        }
        val params = dialog?.window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.BOTTOM
        // The final attributes give a full-width, content-high window at the bottom; the width
        // passed to setLayout above is replaced.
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
