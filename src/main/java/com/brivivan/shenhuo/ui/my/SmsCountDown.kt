package com.brivivan.shenhuo.ui.my

import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

// The SMS-code button of this package's code screens (forgot password, change password, cancel account).

/** While the code is asked for, the button is disabled; [showSmsSent] gives it back. */
internal fun TextView.showSmsSending() {
    text = "请求中.."
    isSelected = false
    isEnabled = false
}

/**
 * The answer to a send: "短信已发送" and the countdown on the button, which is given back when the countdown ends, or
 * at once on a failed send.
 */
internal fun BaseActivity.showSmsSent(sendTv: TextView, sent: Boolean) {
    if (sent) {
        showMessageWindow("短信已发送")
        countDownCoroutines({ sendTv.text = getString(R.string.code_seconds, it) }, { sendTv.resetSmsButton() })
    } else sendTv.resetSmsButton()
}

private fun TextView.resetSmsButton() {
    text = "发送验证码"
    isSelected = true
    isEnabled = true
}

/** 59 down to 1, one tick per second, tied to lifecycleScope, so leaving the screen cancels it. */
private fun LifecycleOwner.countDownCoroutines(onTick: (Int) -> Unit, onFinish: () -> Unit): Job = flow {
    for (i in 59 downTo 1) {
        emit(i)
        delay(1000)
    }
}.flowOn(Dispatchers.Main)
    .onEach { onTick(it) }
    .onCompletion { onFinish() }
    .launchIn(lifecycleScope)
