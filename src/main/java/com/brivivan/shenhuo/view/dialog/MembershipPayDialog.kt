/*
 * Shows a centered, full-width payment notice whose text is the "pay_tips" argument read in
 * onCreate, with one button that counts down before it is re-enabled. initView wires the button
 * and starts the countdown in the fragment's lifecycle scope, and onStart then sizes the window.
 * Pressing the button reports true to the registered IOnClickInterface and dismisses the dialog.
 */
package com.brivivan.shenhuo.view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.util.getScreenHeightPx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

class MembershipPayDialog : BaseDialogFragment() {

    private var mIOnClickInterface: IOnClickInterface? = null

    private var pay_tips: String? = ""

    // Counts down from 3 to 0, one tick per second
    @ExperimentalCoroutinesApi
    private fun countDownCoroutines(
        onTick: (Int) -> Unit,
        onFinish: () -> Unit
    ): Job = flow {
        (3 downTo 0).forEach {
            // Each value is emitted before its one-second pause. The label therefore shows 3, 2, 1
            // and 0 at roughly 0, 1, 2 and 3 seconds, and onFinish runs about 4 seconds after the
            // start.
            emit(it)
            delay(1000)
        }
    }.flowOn(Dispatchers.Main)
        .onEach { onTick(it) }
        .onCompletion { onFinish() }
        .launchIn(lifecycleScope)

    @ExperimentalCoroutinesApi
    override fun initView(view: View) {
        // If no listener has been registered, a tap only dismisses the dialog.
        view.findViewById<TextView>(R.id.single_btn).setOnClickListener {
            mIOnClickInterface?.onClick(true)
            dismiss()
        }

        // The returned Job is not kept. The countdown ends with lifecycleScope, and onCompletion
        // also runs when that scope is cancelled.
        countDownCoroutines(
            onTick = {
                view.findViewById<TextView>(R.id.single_btn).text = "我知道了(${it}s)"
            },
            onFinish = {
                view.findViewById<TextView>(R.id.single_btn).text = "我知道了"
                view.findViewById<TextView>(R.id.single_btn).isEnabled = true
            }
        )

        val counterStatisticsMessageNumberTextView = view.findViewById<TextView>(R.id.message_login_tv)
        counterStatisticsMessageNumberTextView.text = pay_tips
    }

    override fun getLayoutResId(): Int = R.layout.dialog_membership_pay

    override fun setSubView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // bundle must be non-null here or the !! throws. A missing key leaves pay_tips null.
        pay_tips = bundle!!.getString("pay_tips")
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.setGravity(Gravity.CENTER)
        val height = dialog?.window?.attributes?.height
        if (height != null) {
            dialog?.window?.setLayout(getScreenHeightPx(), height)
        }

        val dialogWindow = dialog?.window
        val lp = dialogWindow?.attributes
        // These attributes are applied last, so the dialog ends up full width, as tall as its
        // content, and centered.
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.CENTER
        dialog?.window?.attributes = lp
    }

    interface IOnClickInterface {
        fun onClick(isOk:Boolean)
    }

    /**
     * Register for transfer value callbacks
     * @param iOnClickInterface IOnClickInterface
     */
    fun setOnClickListener(iOnClickInterface: IOnClickInterface) {
        mIOnClickInterface = iOnClickInterface
    }

    /**
     * Cancelled operation things
     */
    override fun onCancel() {

    }

}
