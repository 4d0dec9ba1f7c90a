/*
 * Base fragment that other screens extend: onCreateView inflates the layout from layoutRes(), and
 * onViewCreated then calls initImmersionBar(). It also offers helpers for click debouncing, the
 * soft keyboard, status-bar top margins, one reusable progress dialog and several ConfirmDialog
 * variants. Each dialog helper builds its dialog through BaseDialogFragment.newInstance with two
 * boolean flags, casts it to ConfirmDialog, calls show(), and only then attaches the button
 * callbacks. The progress dialog is kept in one field and hosted by childFragmentManager, so
 * dismissProgressDialog has nothing to close until showProgressDialog has run once.
 */
package com.brivivan.shenhuo.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ktx.statusBarHeight
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.common.ProgressDialogFragment
import com.brivivan.shenhuo.view.dialog.BaseDialogFragment
import com.brivivan.shenhuo.view.dialog.ConfirmDialog

/**
 * Fragment基类
 * */
open class BaseFragment : Fragment() {

    /**
     * Subclasses override this to supply the layout resource that onCreateView inflates.
     */
    open fun layoutRes(): Int {
        return 0
    }

    /**
     * Empty hook that onViewCreated calls right after the view is inflated, so subclasses can
     * style the status bar here.
     */
    open fun initImmersionBar() {
    }

    /**
     * Time in ms of the last click that canClickable accepted; it starts at 0, so the first click
     * always passes.
     */
    private var lastClickTime: Long = 0
    /**
     * Created by the first showProgressDialog and reused after that; every access checks
     * isInitialized first.
     */
    private lateinit var progressDialogFragment: ProgressDialogFragment

    // Ignores clicks that follow the previous accepted click within 500 ms
    fun canClickable(): Boolean {
        val currentTime = System.currentTimeMillis()
        val timeDifference = currentTime - lastClickTime
        // Example: lastClickTime=1000, a click at 1300 gives a difference of 300 and is rejected,
        // and a click at 1600 gives 600 and passes. A difference of 0 or less, from the same
        // millisecond or a clock moved back, also passes.
        if (1L <= timeDifference && 500 >= timeDifference) {
            return false
        }
        // Only accepted clicks move the window, so taps are measured from the last accepted click,
        // not from the last tap.
        lastClickTime = currentTime
        return true
    }

    fun dismissProgressDialog() {
        // Does nothing before the first showProgressDialog, or when the dialog is not added;
        // allowing state loss lets this run after onSaveInstanceState.
        if (this::progressDialogFragment.isInitialized) {
            if (progressDialogFragment.isAdded) {
                progressDialogFragment.dismissAllowingStateLoss()
            }
        }
    }

    fun hideSoftKeyboard() {
        // Does nothing when the fragment is detached (activity is null) or when no view has focus,
        // because the window token comes from the activity's focused view.
        val inputMethodManager =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (inputMethodManager?.isActive == true) {
            activity?.currentFocus?.windowToken?.let {
                inputMethodManager.hideSoftInputFromWindow(
                    it,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the container only supplies layout params; the fragment
        // manager adds the view itself.
        return inflater.inflate(layoutRes(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initImmersionBar()
    }

    open fun setMarginTopForLll(viewId: View) {
        val lllParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // New params replace the view's current ones, so any size or margins set in XML are lost;
        // the top margin equals the status bar height.
        lllParams.setMargins(0, statusBarHeight, 0, 0)
        viewId.layoutParams = lllParams
    }

    open fun setMarginTopForRl(viewId: View) {
        val rlParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // A fresh RelativeLayout.LayoutParams has no rules, so rules such as below or alignParent
        // that were set on the view are dropped.
        rlParams.setMargins(0, statusBarHeight, 0, 0)
        viewId.layoutParams = rlParams
    }

    fun showConfirmDialog(
        title: String,
        confirmText: String = "确定",
        confirmFn: (() -> Unit)? = null
    ) {
        // Both flags are false. This three-argument setText is the same one the last
        // showConfirmDialog fills with (title, cancelText, confirmText), so the empty string here
        // takes the cancel-text slot. If newInstance returns null, every following safe call is
        // skipped and nothing is shown.
        val dialog = BaseDialogFragment.newInstance(
            ConfirmDialog::class.java, Bundle().apply {
                putBoolean("dialog_back", false)
                putBoolean("dialog_cancelable_touch_out_side", false)
            }
        ) as ConfirmDialog?
        dialog?.setText(title, "", confirmText)
        dialog?.show(
            parentFragmentManager,
            "confirm_dialog"
        )
        // A null confirmFn makes the confirm click do nothing here.
        dialog?.setOnConfirmClick(object : ConfirmDialog.OnIconClick {
            override fun onClick() {
                confirmFn?.invoke()
            }
        })
    }

    fun showMessageConfirmDialog(
        title: String,
        message: String,
        confirmText: String = "确定",
        confirmFn: (() -> Unit)? = null
    ) {
        // Calls the four-argument setText in the same order as the cancel/confirm overload, with
        // an empty string as the cancel text.
        val dialog = BaseDialogFragment.newInstance(
            ConfirmDialog::class.java, Bundle().apply {
                putBoolean("dialog_back", false)
                putBoolean("dialog_cancelable_touch_out_side", false)
            }
        ) as ConfirmDialog?
        dialog?.setText(
            title,
            message,
            "",
            confirmText
        )
        dialog?.show(
            parentFragmentManager,
            "confirm_dialog"
        )
        dialog?.setOnConfirmClick(object : ConfirmDialog.OnIconClick {
            override fun onClick() {
                confirmFn?.invoke()
            }
        })
    }

    /**
     * message is a string resource id and defaults to R.string.loading.
     */
    fun showProgressDialog(@StringRes message: Int = R.string.loading) {
        if (!this::progressDialogFragment.isInitialized) {
            progressDialogFragment = ProgressDialogFragment.newInstance()
        } else {
            // On later calls the existing instance is first removed from childFragmentManager.
            childFragmentManager.beginTransaction().remove(progressDialogFragment)
                .commitAllowingStateLoss()
        }

        // The queued remove runs before this add, so the dialog shows again even while it is
        // still added.
        progressDialogFragment.show(childFragmentManager, message, true)
    }

    fun showSoftKeyboard(view: View) {
        // If requestFocus fails, for example because the view can't take focus, the keyboard is
        // not requested.
        if (view.requestFocus()) {
            val inputMethodManager =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputMethodManager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    fun showUpdateDialog(
        version: String,
        fn1: () -> Unit,
        fn2: () -> Unit
    ) {
        val cancelable = false
        var versionText = ""
        // Example: "1.2.0" becomes "V1.2.0"; an empty version leaves the title without a version.
        if (version.isNotEmpty()) {
            versionText = "V$version"
        }
        val dialog = BaseDialogFragment.newInstance(
            ConfirmDialog::class.java, Bundle().apply {
                // Unlike the confirm dialogs, dialog_back is true here; the outside-touch flag
                // stays false.
                putBoolean("dialog_back", true)
                putBoolean("dialog_cancelable_touch_out_side", cancelable)
            }
        ) as ConfirmDialog?
        dialog?.setText(
            "检测到新版本$versionText",
            "是否立即更新?",
            "暂不更新",
            "立即更新",
            "text_style_same"
        )
        // The tag is the simple class name "BaseFragment", not "confirm_dialog".
        dialog?.show(parentFragmentManager, BaseFragment::class.simpleName)
        // fn1 is bound to the cancel-side button ("暂不更新") and fn2 to the confirm button ("立即更新").
        dialog?.setOnCancelClick(object : ConfirmDialog.OnIconClick {
            override fun onClick() {
                fn1.invoke()
            }
        })
        dialog?.setOnConfirmClick(object : ConfirmDialog.OnIconClick {
            override fun onClick() {
                fn2.invoke()
            }
        })
    }

    /**
     * Same flow as showUpdateDialog with different title and button texts; fn1 is again bound to
     * the cancel-side button.
     */
    fun showUpdateNotice(
        version: String,
        fn1: () -> Unit,
        fn2: () -> Unit
    ) {
        val cancelable = false
        var versionText = ""
        if (version.isNotEmpty()) {
            versionText = "V$version"
        }
        val dialog = BaseDialogFragment.newInstance(
            ConfirmDialog::class.java, Bundle().apply {
                putBoolean("dialog_back", true)
                putBoolean("dialog_cancelable_touch_out_side", cancelable)
            }
        ) as ConfirmDialog?
        dialog?.setText(
            "最新版本$versionText" + "已发布",
            "是否更新?",
            "查看更新",
            "立即更新",
            "text_style_same"
        )
        dialog?.show(parentFragmentManager, BaseFragment::class.simpleName)
        dialog?.setOnCancelClick(object : ConfirmDialog.OnIconClick {
            override fun onClick() {
                fn1.invoke()
            }
        })
        dialog?.setOnConfirmClick(object : ConfirmDialog.OnIconClick {
            override fun onClick() {
                fn2.invoke()
            }
        })
    }

    /**
     * confirmFn is required, while cancelFn may be null, in which case the cancel click only
     * reaches the dialog's own handling.
     */
    fun showConfirmDialog(
        title: String,
        messageText: String,
        cancelText: String,
        confirmText: String,
        cancelFn: (() -> Unit)? = null,
        confirmFn: () -> Unit
    ) {
        val cancelable = false
        val dialog = BaseDialogFragment.newInstance(
            ConfirmDialog::class.java, Bundle().apply {
                putBoolean("dialog_back", false)
                putBoolean("dialog_cancelable_touch_out_side", cancelable)
            }
        ) as ConfirmDialog?
        dialog?.setText(
            title,
            messageText,
            cancelText,
            confirmText
        )
        dialog?.show(parentFragmentManager, "confirm_dialog")
        dialog?.setOnCancelClick(object : ConfirmDialog.OnIconClick {
            override fun onClick() {
                cancelFn?.invoke()
            }
        })
        dialog?.setOnConfirmClick(object : ConfirmDialog.OnIconClick {
            override fun onClick() {
                confirmFn.invoke()
            }
        })
    }

    /**
     * confirmTextColor is a color resource id; it is passed to setTextColor before the dialog is
     * shown.
     */
    fun showConfirmDialog(
        title: String,
        messageText: String,
        cancelText: String,
        confirmText: String,
        confirmTextColor: Int = R.color.color_FF3B30,
        cancelFn: (() -> Unit)? = null,
        confirmFn: () -> Unit
    ) {
        val cancelable = false
        val dialog = BaseDialogFragment.newInstance(
            ConfirmDialog::class.java, Bundle().apply {
                putBoolean("dialog_back", false)
                putBoolean("dialog_cancelable_touch_out_side", cancelable)
            }
        ) as ConfirmDialog?
        dialog?.setText(
            title,
            messageText,
            cancelText,
            confirmText
        )
        dialog?.setTextColor(confirmTextColor)
        // Unlike the other helpers, this one shows the dialog in childFragmentManager, so it
        // belongs to this fragment rather than to its parent.
        dialog?.show(childFragmentManager, "confirm_dialog")
        dialog?.setOnCancelClick(object : ConfirmDialog.OnIconClick {
            override fun onClick() {
                cancelFn?.invoke()
            }
        })
        dialog?.setOnConfirmClick(object : ConfirmDialog.OnIconClick {
            override fun onClick() {
                confirmFn.invoke()
            }
        })
    }

    /**
     * Variant without a message: it uses the three-argument setText with real cancel text and
     * attaches callbacks for both buttons.
     */
    fun showConfirmDialog(
        title: String,
        cancelText: String,
        confirmText: String,
        cancelFn: (() -> Unit)? = null,
        confirmFn: () -> Unit
    ) {
        val cancelable = false
        val dialog = BaseDialogFragment.newInstance(
            ConfirmDialog::class.java, Bundle().apply {
                putBoolean("dialog_back", false)
                putBoolean("dialog_cancelable_touch_out_side", cancelable)
            }
        ) as ConfirmDialog?
        dialog?.setText(
            title,
            cancelText,
            confirmText
        )
        dialog?.show(parentFragmentManager, "confirm_dialog")
        dialog?.setOnCancelClick(object : ConfirmDialog.OnIconClick {
            override fun onClick() {
                cancelFn?.invoke()
            }
        })
        dialog?.setOnConfirmClick(object : ConfirmDialog.OnIconClick {
            override fun onClick() {
                confirmFn.invoke()
            }
        })
    }
}
