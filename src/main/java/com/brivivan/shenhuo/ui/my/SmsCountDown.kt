package com.brivivan.shenhuo.ui.my

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

/**
 * The SMS-code countdown of this package's code screens (forgot password, change password, cancel account): 59 down to
 * 1, one tick per second, tied to lifecycleScope, so leaving the screen cancels it.
 */
internal fun LifecycleOwner.countDownCoroutines(onTick: (Int) -> Unit, onFinish: () -> Unit): Job = flow {
    for (i in 59 downTo 1) {
        emit(i)
        delay(1000)
    }
}.flowOn(Dispatchers.Main)
    .onEach { onTick(it) }
    .onCompletion { onFinish() }
    .launchIn(lifecycleScope)
