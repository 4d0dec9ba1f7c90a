/*
 * Shows a centred agreement dialog with two texts in which fixed character ranges act as links to
 * the user service agreement and the privacy policy. Each link opens PrivacyPolicyActivity with a
 * title and a URL constant. The agree and disagree buttons report true or false to the listener
 * set by setOnClickListener, and either button closes the dialog. onStart sizes the window to 86%
 * of the screen width.
 */
package com.brivivan.shenhuo.view.dialog

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.constants.URL_PRIVACY_POLICY
import com.brivivan.shenhuo.constants.URL_USER_SERVICE_AGREEMENT
import com.brivivan.shenhuo.ui.login.PrivacyPolicyActivity
import com.brivivan.shenhuo.util.getScreenHeightPx
import com.brivivan.shenhuo.util.getScreenWidthPx
import com.brivivan.shenhuo.view.TextColorSpanSet
import kotlinx.android.synthetic.main.dialog_privacy.view.*

/**
 * 隐私政策
 */
class PrivacyDialog : BaseDialogFragment() {

    // Set by setOnClickListener; if it is never set, the buttons only close the dialog.
    private var mIOnClickInterface: IOnClickInterface? = null

    override fun getLayoutResId() = R.layout.dialog_privacy

    override fun setSubView() {

    }

    override fun initView(view: View) {

        view.btn_agree.setOnClickListener {
            mIOnClickInterface?.onClick(true)
            dismiss()
        }
        view.tv_disagree.setOnClickListener {
            mIOnClickInterface?.onClick(false)
            dismiss()
        }
        // 用户协议
        val clickUserServiceAgreement = TextColorSpanSet(R.color.colorTitle).apply {
            setOnClickListener(object : TextColorSpanSet.InterfaceOnClick {
                override fun onClick(widget: View) {
                    PrivacyPolicyActivity.goPage("用户服务协议", URL_USER_SERVICE_AGREEMENT)
                }
            })
        }
        // 隐私条例
        val clickPrivacy = TextColorSpanSet(R.color.colorTitle).apply {
            setOnClickListener(object : TextColorSpanSet.InterfaceOnClick {
                override fun onClick(widget: View) {
                    PrivacyPolicyActivity.goPage("隐私政策", URL_PRIVACY_POLICY)
                }
            })
        }
        SpannableString(getString(R.string.alert_content_1)).apply {
            // The offsets are fixed character positions, with the end excluded, so 11–19 covers
            // eight characters. alert_content_1 must be at least 26 characters long, or setSpan
            // throws. Offsets must be updated whenever the string text changes.
            setSpan(clickUserServiceAgreement, 11, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(clickPrivacy, 20, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.also {
            view.dialog_privacy_one_tv.text = it
            // Lets the text view pass taps on the spans to their listeners; without it, the spans
            // only colour the text.
            view.dialog_privacy_one_tv.movementMethod = LinkMovementMethod.getInstance()
        }

        SpannableString(getString(R.string.alert_content_2)).apply {
            // alert_content_2 uses its own offsets and needs at least 45 characters.
            setSpan(clickUserServiceAgreement, 30, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(clickPrivacy, 39, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.also {
            view.dialog_privacy_two_tv.text = it
            view.dialog_privacy_two_tv.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.let {
            dialog?.window?.setLayout(getScreenHeightPx(), it.attributes.height)
        }
        val params = dialog?.window?.attributes
        // For example, a 1080 px wide screen gives 1080 × 0.86 = 928.8, which truncates to 928 px.
        // This value replaces the width passed to setLayout above.
        params?.width = (getScreenWidthPx() * 0.86F).toInt()
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.CENTER
        dialog?.window?.attributes = params
    }

    override fun onCancel() {

    }

    fun setOnClickListener(iOnClickInterface: IOnClickInterface) {
        mIOnClickInterface = iOnClickInterface
    }

    interface IOnClickInterface {
        fun onClick(isOk: Boolean)
    }
}
