package com.brivivan.shenhuo.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider

/**
 * Activity with a ViewModel. After the content view is set: initData, initView, observe.
 */
abstract class BaseVmActivity<VM : BaseViewModel> : BaseActivity() {

    lateinit var mViewModel: VM

    abstract fun viewModelClass(): Class<out VM>?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProvider(this)[viewModelClass()!!]
        initData()
        initView()
        observe()
    }

    open fun initData() {
    }

    open fun initView() {
    }

    open fun observe() {
    }
}
