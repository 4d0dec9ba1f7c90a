/*
 * Base for the app's activities. onCreate sets the subclass's layoutRes() as the content view and
 * then runs initImmersionBar(), so subclasses override those hooks instead of calling
 * setContentView themselves. The other members are helpers that screens call: a title bar, a 500
 * ms click filter, one loading dialog kept in a lateinit field and reused, keyboard hiding, top
 * margins equal to the status bar height, a message window, and several confirm-dialog variants.
 * Every confirm variant builds its dialog through the same private factory. dismissProgressDialog
 * can be called before any showProgressDialog and then does nothing.
 */
package com.brivivan.shenhuo.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.gyf.immersionbar.ktx.statusBarHeight
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.common.ProgressDialogFragment
import com.brivivan.shenhuo.view.MessageWindow
import com.brivivan.shenhuo.view.dialog.BaseDialogFragment
import com.brivivan.shenhuo.view.dialog.ConfirmDialog

/**
 * Activity基类: sets layoutRes() as the content view, then calls initImmersionBar().
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * The default 0 goes straight into setContentView, so each subclass is expected to return a
     * real layout id.
     */
    open fun layoutRes(): Int {
        return 0
    }

    /**
     * Runs after setContentView, so overrides can already find views of the layout, such as
     * title_activity.
     */
    open fun initImmersionBar() {
    }

    /**
     * Time in milliseconds of the last click that canClickable accepted. Starting at 0 makes the
     * first difference huge, so the first click always passes.
     */
    private var lastClickTime: Long = 0
    /**
     * Created on the first showProgressDialog and then kept for the life of the activity.
     */
    private lateinit var progressDialogFragment: ProgressDialogFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content view first, status bar setup second. BaseVmActivity runs its own hooks after
        // this whole method, so they come after both steps.
        setContentView(layoutRes())
        initImmersionBar()
    }

    /**
     * Title bar of the layout: toolbar tool_bar as action bar without its own title, the text in
     * tv_title, and the navigation icon closes the screen.
     */
    fun showTitle(title: String) {
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<TextView>(R.id.tv_title).text = title
        toolbar.setNavigationOnClickListener { finish() }
    }

    // Ignores clicks that follow the previous accepted click within 500 ms (as in BaseFragment)
    fun canClickable(): Boolean {
        val currentTime = System.currentTimeMillis()
        val timeDifference = currentTime - lastClickTime
        // Example: a click accepted at 10000 and another at 10300 give a difference of 300, so the
        // second is rejected and lastClickTime stays 10000. A click at 10600 (difference 600) then
        // passes. A difference of 0 or a negative one fails the first test and is accepted.
        if (1L <= timeDifference && 500 >= timeDifference) {
            return false
        }
        lastClickTime = currentTime
        return true
    }

    fun showProgressDialog(@StringRes message: Int = R.string.loading) {
        // The first call creates the dialog. Later calls first remove the existing instance with a
        // commit that tolerates saved state, so show() adds the fragment afresh rather than to an
        // instance that is still attached.
        if (!this::progressDialogFragment.isInitialized) {
            progressDialogFragment = ProgressDialogFragment.newInstance()
        } else {
            supportFragmentManager.beginTransaction().remove(progressDialogFragment)
                .commitAllowingStateLoss()
        }
        // The message is stored before show, so the dialog's onViewCreated reads it. Passing true
        // lets the user cancel the dialog.
        progressDialogFragment.show(supportFragmentManager, message, true)
    }

    fun dismissProgressDialog() {
        // Does nothing if the dialog was never created, or if it was created but is not currently
        // added.
        if (this::progressDialogFragment.isInitialized) {
            if (progressDialogFragment.isAdded) {
                progressDialogFragment.dismissAllowingStateLoss()
            }
        }
    }

    fun hideSoftKeyboard() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (inputMethodManager?.isActive == true) {
            currentFocus?.windowToken?.let {
                inputMethodManager.hideSoftInputFromWindow(it, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    open fun setMarginTopForLll(viewId: View) {
        // Replaces the view's layout params entirely: width match_parent, height wrap_content, and
        // a top margin of statusBarHeight. Any other margins, weight or gravity are dropped. This
        // suits a view whose parent is a LinearLayout.
        val lllParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        lllParams.setMargins(0, statusBarHeight, 0, 0)
        viewId.layoutParams = lllParams
    }

    open fun setMarginTopForRl(viewId: View) {
        // Same as the LinearLayout version. The new params carry no RelativeLayout rules, so rules
        // from XML (below, alignParent…) are lost.
        val rlParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        rlParams.setMargins(0, statusBarHeight, 0, 0)
        viewId.layoutParams = rlParams
    }

    fun showMessageWindow(text: String) {
        MessageWindow(this).apply {
            setText(text)
            show()
        }
    }

    /**
     * A fresh ConfirmDialog on each call, with false passed for both the back and touch-outside
     * flags. The result is nullable, so every caller uses safe calls, and nothing is shown or
     * wired when it is null.
     */
    private fun confirmDialog(): ConfirmDialog? = BaseDialogFragment.newInstance(
        ConfirmDialog::class.java, Bundle().apply {
            putBoolean("dialog_back", false)
            putBoolean("dialog_cancelable_touch_out_side", false)
        }
    )

    fun showConfirmDialog(
        title: String,
        confirmText: String = "确定",
        onConfirm: (() -> Unit)? = null
    ) {
        val dialog = confirmDialog()
        dialog?.setText(title, "", confirmText)
        dialog?.show(supportFragmentManager, "confirm_dialog")
        // Listeners are attached after show(). A null onConfirm makes the confirm click invoke
        // nothing.
        dialog?.setOnConfirmClick { onConfirm?.invoke() }
    }

    fun showMessageConfirmDialog(
        title: String,
        message: String,
        confirmText: String = "确定",
        confirmFn: (() -> Unit)? = null
    ) {
        val dialog = confirmDialog()
        dialog?.setText(title, message, "", confirmText)
        dialog?.show(supportFragmentManager, "confirm_dialog")
        dialog?.setOnConfirmClick { confirmFn?.invoke() }
    }

    /**
     * onCancel is optional here. LogOffActivity passes an empty lambda for it explicitly.
     */
    fun showConfirmDialog(
        title: String,
        cancelText: String,
        confirmText: String,
        onCancel: (() -> Unit)? = null,
        onConfirm: () -> Unit
    ) {
        val dialog = confirmDialog()
        dialog?.setText(title, cancelText, confirmText)
        dialog?.show(supportFragmentManager, "confirm_dialog")
        dialog?.setOnCancelClick { onCancel?.invoke() }
        dialog?.setOnConfirmClick { onConfirm.invoke() }
    }

    fun showConfirmDialog(
        title: String,
        msg: String,
        cancel: String,
        sure: String,
        onCancel: (() -> Unit)? = null,
        onConfirm: () -> Unit
    ) {
        val dialog = confirmDialog()
        dialog?.setText(title, msg, cancel, sure)
        dialog?.show(supportFragmentManager, "confirm_dialog")
        dialog?.setOnCancelClick { onCancel?.invoke() }
        dialog?.setOnConfirmClick { onConfirm.invoke() }
    }

    fun showConfirmDialog(
        title: String,
        msg: String,
        cancel: String,
        sure: String,
        confirmTextColor: Int,
        onCancel: (() -> Unit)? = null,
        onConfirm: () -> Unit
    ) {
        val dialog = confirmDialog()
        dialog?.setText(title, msg, cancel, sure)
        // Differs from the previous variant only by setting the text colour before the dialog is
        // shown.
        dialog?.setTextColor(confirmTextColor)
        dialog?.show(supportFragmentManager, "confirm_dialog")
        dialog?.setOnCancelClick { onCancel?.invoke() }
        dialog?.setOnConfirmClick { onConfirm.invoke() }
    }
}
