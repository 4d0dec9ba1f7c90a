/*
 * Shows a two-button confirmation dialog. Cancel and the base onCancel hook only dismiss it.
 * Confirm dismisses it and then reports 1 to the optional OnClickBtnListener. onStart sizes the
 * window to full width and content height, centred.
 */
package com.brivivan.shenhuo.view.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.util.getScreenWidthPx

class BusAuthorizationDialog : BaseDialogFragment() {

    private var onClickBtnListener: OnClickBtnListener? = null

    override fun getLayoutResId(): Int {
        return R.layout.dialog_bus_authorization
    }

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.cancel_tv).setOnClickListener {
            dismiss()
        }

        view.findViewById<TextView>(R.id.confirm_tv).setOnClickListener {
            // The dialog closes before the listener runs, so the callback never sees it showing;
            // with no listener set, confirm only closes it.
            dismiss()
            onClickBtnListener?.onClick(1)
        }
    }

    override fun onCancel() {
      dismiss()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.let { window ->
            window.attributes?.let {
                val height = it.height
                dialog?.window?.setLayout(getScreenWidthPx(), height)
            }
        }

        // This overrides the earlier setLayout and gravity, giving a final width of MATCH_PARENT,
        // WRAP_CONTENT height and CENTER gravity.
        var params = dialog?.window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.CENTER
        dialog?.window?.attributes = params
    }

    /**
     * Must be called before the user taps confirm, or that tap is not reported.
     */
    fun setOnClickBtnListener(onClickBtnListener: OnClickBtnListener) {
        this.onClickBtnListener = onClickBtnListener
    }

    interface OnClickBtnListener {
        fun onClick(btnType: Int)
    }

    override fun setSubView() {}
}
