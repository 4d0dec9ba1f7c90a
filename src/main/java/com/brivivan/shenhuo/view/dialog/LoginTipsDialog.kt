/*
 * A centred login notice dialog whose two buttons report agree (true) or decline (false) to one
 * listener and then dismiss. initView also builds the notice text as a SpannableString with two
 * clickable spans, which open the service agreement and privacy policy pages through
 * PrivacyPolicyActivity.goPage. LinkMovementMethod is set on the text so those spans receive taps,
 * and onStart sizes the window to full width and content height.
 */
package com.brivivan.shenhuo.view.dialog

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.constants.URL_PRIVACY_POLICY
import com.brivivan.shenhuo.constants.URL_USER_SERVICE_AGREEMENT
import com.brivivan.shenhuo.ui.login.PrivacyPolicyActivity
import com.brivivan.shenhuo.util.screenHeightPx
import com.brivivan.shenhuo.view.TextColorSpanSet

/**
 * @ClassName LoginTipsDialog
 * @Description 登录提示弹窗
 */
class LoginTipsDialog : BaseDialogFragment() {

    private var mIOnClickInterface: IOnClickInterface? = null

    override fun getLayoutResId(): Int {
        return R.layout.dialog_login_tips
    }

    override fun setSubView() {
    }

    /**
     * Unlike ConfirmDialog, this hook is empty, so neither the listener nor dismiss runs from it.
     */
    override fun onCancel() {
    }

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.confirm_login_tv).setOnClickListener {
            mIOnClickInterface?.onClick(true)
            dismiss()
        }
        view.findViewById<TextView>(R.id.cancel_login_tv).setOnClickListener {
            mIOnClickInterface?.onClick(false)
            dismiss()
        }

        //协议链接文字颜色资源id
        val setBlue = TextColorSpanSet(R.color.link_blue, false)
        setBlue.setOnClickListener(object : TextColorSpanSet.InterfaceOnClick {
            override fun onClick(widget: View) {
                PrivacyPolicyActivity.goPage("用户服务协议", URL_USER_SERVICE_AGREEMENT)
            }
        })
        // Both spans are built with the same colour and flag; only their click targets differ.
        val setPrimary = TextColorSpanSet(R.color.link_blue, false)
        setPrimary.setOnClickListener(object : TextColorSpanSet.InterfaceOnClick {
            override fun onClick(widget: View) {
                PrivacyPolicyActivity.goPage("隐私政策", URL_PRIVACY_POLICY)
            }

        })

        val messageSpanned = SpannableString("请您认真阅读《用户服务协议》和《隐私政策》的全部条款，若您选择“同意”则代表您接受我们的条款并使用我们的服务")
        // The offsets count characters of the string: 6 to 14 covers 《用户服务协议》 with its brackets,
        // and 15 to 21 covers 《隐私政策》. Any edit to the text means recomputing them.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at the span edges out of the spans.
        messageSpanned.setSpan(setBlue, 6, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        messageSpanned.setSpan(setPrimary, 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        view.findViewById<TextView>(R.id.message_login_tv).text = messageSpanned
        // Without LinkMovementMethod the TextView would not pass taps on to the clickable spans.
        view.findViewById<TextView>(R.id.message_login_tv).movementMethod =
            LinkMovementMethod.getInstance()
    }

    override fun onStart() {
        super.onStart()
        //居中显示，根据屏幕尺寸设置窗口大小
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.let {
            val height = it.attributes.height
            dialog?.window?.setLayout(screenHeightPx, height)
        }
        // The attributes assigned at the end replace the setLayout width with MATCH_PARENT and set
        // WRAP_CONTENT height and centred gravity.
        val mWindow = dialog?.window
        val mLayoutParams = mWindow?.attributes

        //设置宽度充满屏幕
        mLayoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        //设置内容高度
        mLayoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        //设置居中
        mLayoutParams?.gravity = Gravity.CENTER

        dialog?.window?.attributes = mLayoutParams
    }

    /**
     * Holds one listener, and a later call replaces it; with no listener set the buttons only
     * dismiss.
     */
    fun setOnClickListener(iOnClickInterface: IOnClickInterface) {
        mIOnClickInterface = iOnClickInterface
    }

    interface IOnClickInterface {
        fun onClick(isOk: Boolean)
    }
}
