/*
 * Sets up app-wide state at process start: onCreate stores the instance in the companion object,
 * then init registers activity tracking, a Timber tree and the default pull-to-refresh header.
 * attachBaseContext installs MultiDex before onCreate runs. onCreate does not call initSDK, which
 * starts crash reporting, the native library, and the load-more, Coil and MMKV helpers.
 */
package com.brivivan.shenhuo

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap
import timber.log.Timber
import unnamed.ActivityHelper
import unnamed.CoilHelper
import unnamed.LoadMoreHelper

class App : Application() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        @get:JvmName("instance")
        lateinit var instance: App
        fun getInstance(): App = instance
        val concurrentHashMap = ConcurrentHashMap<String, String>()
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before init so helpers that read App.instance during setup find it; reading
        // instance before this throws because it is lateinit.
        instance = this@App
        init()

    }

    private fun init() {
        ActivityHelper.init(this)
        // Tree that logs nothing
        Timber.plant(object :Timber.DebugTree(){
            // Returning false for every tag and priority makes this tree drop all log calls.
            override fun isLoggable(tag: String?, priority: Int): Boolean {
                return false
            }

        })
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            // Classic header with the app's primary colors
            val ids= intArrayOf(com.brivivan.shenhuo.R.color.white, com.brivivan.shenhuo.R.color.color_A1A6AB)
            layout.setPrimaryColorsId(*ids)
            ClassicsHeader(context)
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    /**
     * 初始化各种SDK
     */
    fun initSDK() {
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false)
        System.loadLibrary("msaoaidsec")
        LoadMoreHelper.init()
        CoilHelper.init(this)
        MMKV.initialize(this)
    }

}
