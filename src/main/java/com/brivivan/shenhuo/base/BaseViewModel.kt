package com.brivivan.shenhuo.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.model.api.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import unnamed.showToast

open class BaseViewModel : ViewModel() {

    /**
     * Runs block on the main thread (blocks set LiveData.value). Any Throwable goes to error; a
     * server error (ApiException) is also shown as a toast.
     */
    fun launch(
        block: suspend CoroutineScope.() -> Unit,
        error: suspend (Throwable) -> Unit = {}
    ): Job = viewModelScope.launch {
        try {
            block()
        } catch (e: Throwable) {
            onError(e)
            error(e)
        }
    }

    /**
     * Same as launch, but off the main thread (blocks use postValue).
     */
    fun launchForSdk(
        block: suspend CoroutineScope.() -> Unit,
        error: suspend (Throwable) -> Unit = {}
    ): Job = viewModelScope.launch(Dispatchers.IO) {
        try {
            block()
        } catch (e: Throwable) {
            onError(e)
            error(e)
        }
    }

    private suspend fun onError(e: Throwable) {
        Timber.e(e)
        if (e is ApiException) {
            withContext(Dispatchers.Main) {
                App.instance.showToast(e.message)
            }
        }
    }
}
