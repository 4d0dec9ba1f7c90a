/*
 * Base for dialog fragments. Arguments passed through newInstance decide whether the back key and
 * a touch outside close the dialog. The layout comes from getLayoutResId, and once the view exists
 * initView runs and then setSubView, in that order. A cancel of the dialog is forwarded to the
 * abstract onCancel().
 */
package com.brivivan.shenhuo.view.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * Dialog基类. Arguments: "dialog_back" (the back key may close it) and
 * "dialog_cancelable_touch_out_side" (a touch outside closes it).
 */
abstract class BaseDialogFragment : DialogFragment() {

    companion object {
        fun <T : BaseDialogFragment> newInstance(clazz: Class<T>, bundle: Bundle?): T? {
            return try {
                // Built through the no-argument constructor by reflection; a class without one, or
                // an abstract class, gives null after a printed stack trace.
                clazz.newInstance().apply { arguments = bundle }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    @get:JvmName("bundle")
    val bundle: Bundle?
        get() = arguments

    fun getBundle(): Bundle? = arguments

    abstract fun getLayoutResId(): Int

    abstract fun initView(view: View)

    abstract fun setSubView()

    abstract fun onCancel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Both flags default to true when the key is missing or there are no arguments.
        val back = arguments?.getBoolean("dialog_back", true) ?: true
        dialog.setCanceledOnTouchOutside(
            arguments?.getBoolean("dialog_cancelable_touch_out_side", true) ?: true
        )
        // Returning true consumes the key, so back is swallowed only when dialog_back is false,
        // and every other key passes through.
        dialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK && !back }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView gets the inflated layout first, so setSubView can rely on the views it has
        // found.
        initView(view)
        setSubView()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancel()
    }
}
