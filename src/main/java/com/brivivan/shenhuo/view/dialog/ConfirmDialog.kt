/*
 * A confirmation dialog fragment: the setters store its texts, confirm colour and click callbacks,
 * and initView reads them once to choose which title, message and button views to show. Callers
 * must set everything before the view is built, because later changes never reach views that
 * already exist. Each button click runs its callback, if there is one, and then dismisses the
 * dialog. onStart sizes the window to full width and content height, and show adds the fragment
 * through a transaction committed with state loss allowed.
 */
package com.brivivan.shenhuo.view.dialog

import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.util.screenWidthPx
import unnamed.color

class ConfirmDialog : BaseDialogFragment() {

    companion object {
        const val TEXT_STYLE_SAME = "text_style_same"  //相同的字体和粗细
        const val TEXT_STYLE_BOLD = "text_style_bold"  //(默认)显示加粗文字
    }

    /**
     * Empty strings act as switches in initView: an empty message hides both message views, and an
     * empty cancel text selects the single-button layout.
     */
    private var titleText: String = ""
    private var messageText: String = ""
    private var cancelText: String = ""
    private var confirmText: String = ""
    //确认按钮文字颜色资源id
    private var confirmTextColor: Int = R.color.confirm_text_default
    private var textStyle:String = TEXT_STYLE_BOLD

    override fun onCancel() {
        dismiss()
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_confirm
    }

    /**
     * Both callbacks may be null; the buttons still dismiss the dialog without them.
     */
    private var ionConfirmClick: OnIconClick? = null
    private var ionCancelClick: OnIconClick? = null

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.title_tv).setText(titleText)
        view.findViewById<TextView>(R.id.title_tv)
            .movementMethod = ScrollingMovementMethod.getInstance()
        // Three layouts are possible: the title alone when the message is empty, message_only_tv
        // alone when the title is empty, or the title above message_tv. For example, title "" with
        // message "Delete?" hides title_tv and shows only message_only_tv.
        if (messageText.isNotEmpty()) {
            if (titleText.isEmpty()) {
                view.findViewById<TextView>(R.id.title_tv).visibility = View.GONE
                view.findViewById<TextView>(R.id.message_tv).visibility = View.GONE
                view.findViewById<TextView>(R.id.message_only_tv).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.message_only_tv).setText(messageText)
                view.findViewById<TextView>(R.id.message_only_tv)
                    .movementMethod = ScrollingMovementMethod.getInstance()
            } else {
                view.findViewById<TextView>(R.id.message_tv).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.message_tv).setText(messageText)
                view.findViewById<TextView>(R.id.message_tv)
                    .movementMethod = ScrollingMovementMethod.getInstance()
            }
        }
        // An empty cancelText gives a single confirm button; any other value shows the cancel and
        // confirm pair.
        if (cancelText.isEmpty()) {
            view.findViewById<TextView>(R.id.single_btn).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.double_btn).visibility = View.GONE
            view.findViewById<TextView>(R.id.single_btn).setText(confirmText)
        } else {
            view.findViewById<TextView>(R.id.single_btn).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.double_btn).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.cancel_tv).setText(cancelText)
            view.findViewById<TextView>(R.id.confirm_tv).setText(confirmText)


        }
        // The colour is applied only when an activity is attached, and only to confirm_tv, so
        // single_btn keeps its layout colour.
        activity?.let {
            view.findViewById<TextView>(R.id.confirm_tv).setTextColor(it.color(confirmTextColor))
        }
        // single_btn and confirm_tv share the confirm callback, so both layouts report a confirm
        // the same way.
        view.findViewById<TextView>(R.id.single_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                ionConfirmClick?.onClick()
                dismiss()
            }
        })
        view.findViewById<TextView>(R.id.cancel_tv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                ionCancelClick?.onClick()
                dismiss()
            }
        })
        view.findViewById<TextView>(R.id.confirm_tv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                ionConfirmClick?.onClick()
                dismiss()
            }
        })
    }


    override fun setSubView() {
    }

    /**
     * The attributes assigned last replace the width from setLayout with MATCH_PARENT, set
     * WRAP_CONTENT height and replace BOTTOM gravity with CENTER; those final values are what the
     * window keeps.
     */
    override fun onStart() {
        super.onStart()
        //底部显示，宽度设为屏幕宽度
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.let {
            val height = it.attributes.height
            dialog?.window?.setLayout(screenWidthPx, height)
        }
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

    fun setOnCancelClick(mOnCancelClick: OnIconClick?) {
        this.ionCancelClick = mOnCancelClick
    }

    fun setOnConfirmClick(mOnConfirmClick: OnIconClick?) {
        this.ionConfirmClick = mOnConfirmClick
    }

    /**
     * Leaves messageText as it was, so a message from an earlier call stays; with the default
     * empty message only the title is shown.
     */
    fun setText(titleText: String, cancelText: String, confirmText: String) {
        this.titleText = titleText
        this.cancelText = cancelText
        this.confirmText = confirmText
    }


    fun setText(titleText: String, messageText: String, cancelText: String, confirmText: String) {
        this.titleText = titleText
        this.messageText = messageText
        this.cancelText = cancelText
        this.confirmText = confirmText
    }

    /**
     * Also records textStyle, which is meant to be one of the companion constants and defaults to
     * TEXT_STYLE_BOLD.
     */
    fun setText(titleText: String, messageText: String, cancelText: String, confirmText: String, textStyle:String = TEXT_STYLE_BOLD) {
        this.titleText = titleText
        this.messageText = messageText
        this.cancelText = cancelText
        this.confirmText = confirmText
        this.textStyle = textStyle
    }

    /**
     * Takes a colour resource id, like the field's default R.color.confirm_text_default, which
     * initView passes to the activity's color().
     */
    fun setTextColor(confirmTextColor: Int) {
        this.confirmTextColor = confirmTextColor
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the host has saved its state,
     * where a plain commit would throw; no back-stack entry is added.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()

    }

    /**
     * Declared as a fun interface so callers can pass a Kotlin lambda.
     */
    fun interface OnIconClick {
        fun onClick()
    }
}
