/*
 * Shows a message with a single confirm action, using texts the caller supplies through setText.
 * The confirm button calls the IGoAuthenListener callback and then closes the dialog; the close
 * icon only closes it. onStart makes the window full width and centred.
 */
package com.brivivan.shenhuo.view.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.util.getScreenWidthPx
import kotlinx.android.synthetic.main.dialog_tips_view.view.*

class TipsDialog : BaseDialogFragment() {

    // Both texts default to empty, so the labels are blank if setText is not called.
    private var messageText = ""
    private var confirmText = ""
    private var clickAuth: IGoAuthenListener? = null

    override fun getLayoutResId() = R.layout.dialog_tips_view

    override fun setSubView() {

    }

    override fun initView(view: View) {
        // The texts are copied into the views only here, so setText must be called before the view
        // is created; a later call does not update the labels.
        view.tips_content_tv.text = messageText
        view.tips_confirm_tv.text = confirmText
        view.tips_confirm_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The listener runs before dismiss, so it runs while the dialog is still showing.
                clickAuth?.onClickAuthen()
                dismiss()
            }
        })
        view.close_dialog_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.let {
            dialog?.window?.setLayout(getScreenWidthPx(), it.attributes.height)
        }
        val params = dialog?.window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // This assignment replaces the BOTTOM gravity set above, so the dialog ends up centred.
        params?.gravity = Gravity.CENTER
        dialog?.window?.attributes = params
    }

    override fun onCancel() {

    }

    fun setOnGoAuthenLister(iGoAuthenListener: IGoAuthenListener) {
        clickAuth = iGoAuthenListener
    }

    fun setText(messageText: String, confirmText: String) {
        this.messageText = messageText
        this.confirmText = confirmText
    }

    interface IGoAuthenListener {
        fun onClickAuthen()
    }


}
