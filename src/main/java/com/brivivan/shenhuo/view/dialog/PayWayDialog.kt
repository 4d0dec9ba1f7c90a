/*
 * Bottom-anchored dialog listing four payment-method rows; tapping a row reports its fixed code to
 * the one IOnClickInterface registered through setOnClickPayWayListener and then dismisses. The
 * back image dismisses without any report, and with no listener set a row tap just closes the
 * dialog.
 */
package com.brivivan.shenhuo.view.dialog

import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.util.getScreenWidthPx

class PayWayDialog:BaseDialogFragment() {
    private var mIOnClickInterface: IOnClickInterface? = null

    interface IOnClickInterface {
        fun onClick(code: Int)
    }

    override fun getLayoutResId(): Int = R.layout.dialog_pay_way

    override fun initView(view: View) {
        // The !! makes a missing view throw during setup rather than when tapped.
        view.findViewById<ImageView>(R.id.pay_way_back_img)!!.setOnClickListener {
            dismiss()
        }
        // Codes follow row order: pay_way_sand_rl is 0, pay_way_ysf_rl 1, pay_way_wechat_rl 2,
        // pay_way_ali_rl 3; each callback runs before dismiss.
        view.findViewById<RelativeLayout>(R.id.pay_way_sand_rl)!!
            .setOnClickListener {
                mIOnClickInterface?.onClick(0)
                dismiss()
            }
        view.findViewById<RelativeLayout>(R.id.pay_way_ysf_rl)!!
            .setOnClickListener {
                mIOnClickInterface?.onClick(1)
                dismiss()
            }
        view.findViewById<RelativeLayout>(R.id.pay_way_wechat_rl)!!
            .setOnClickListener {
                mIOnClickInterface?.onClick(2)
                dismiss()
            }
        view.findViewById<RelativeLayout>(R.id.pay_way_ali_rl)!!
            .setOnClickListener {
                mIOnClickInterface?.onClick(3)
                dismiss()
            }
    }

    override fun setSubView() {}
    override fun onCancel() {}
    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // Same window setup as the password dialog: the final attributes assignment sets full
        // width, wrapped height and bottom gravity, replacing the setLayout size above.
        dialog?.window?.attributes?.height?.let { height ->
            dialog?.window?.setLayout(
                getScreenWidthPx(),
                height
            )
        }
        val window = dialog?.window
        val attributes = window?.attributes
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes?.gravity = Gravity.BOTTOM
        dialog?.window?.attributes = attributes
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setOnClickPayWayListener(iOnClickInterface: IOnClickInterface) {
        this.mIOnClickInterface = iOnClickInterface
    }
}
