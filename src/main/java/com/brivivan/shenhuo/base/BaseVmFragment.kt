/*
 * Base for fragments that own a BaseViewModel. In onViewCreated the ViewModel is obtained scoped
 * to this fragment before initData, initView and observe run, so all three can use mViewModel.
 * lazyLoadData runs only on this instance's first onResume.
 */
package com.brivivan.shenhuo.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider

/**
 * Fragment with a ViewModel. Once the view exists: initData, initView, observe; lazyLoadData runs
 * once, on the first onResume.
 */
abstract class BaseVmFragment<VM : BaseViewModel> : BaseFragment() {

    lateinit var mViewModel: VM

    /**
     * The flag is not saved, so a newly created instance loads again.
     */
    private var lazyLoaded = false

    abstract fun viewModelClass(): Class<out VM>?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewModelClass() must not return null, since the !! throws.
        mViewModel = ViewModelProvider(this)[viewModelClass()!!]
        initData()
        initView()
        observe()
    }

    override fun onResume() {
        super.onResume()
        if (!lazyLoaded) {
            lazyLoaded = true
            lazyLoadData()
        }
    }

    open fun initData() {
    }

    open fun initView() {
    }

    open fun observe() {
    }

    open fun lazyLoadData() {
    }
}
