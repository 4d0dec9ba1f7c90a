package com.brivivan.shenhuo.ui.scancode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.huawei.hms.hmsscankit.RemoteView
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseActivity

/**
 * 扫一扫: the Scan Kit's camera view (RemoteView). The first code it finds ends the screen with
 * RESULT_OK and the extra "scanResult" (an HmsScan), which the callers read; back ends it with
 * RESULT_CANCELED.
 */
class ScanCodeActivity : BaseActivity() {

    private lateinit var remoteView: RemoteView

    override fun layoutRes(): Int = R.layout.activity_scan_code

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        remoteView = RemoteView.Builder().setContext(this).build()
        remoteView.setOnResultCallback { result ->
            if (!result.isNullOrEmpty()) {
                setResult(Activity.RESULT_OK, Intent().putExtra("scanResult", result[0]))
                finish()
            }
        }
        remoteView.onCreate(savedInstanceState)
        findViewById<FrameLayout>(R.id.scan_frame).addView(remoteView, 0)
    }

    override fun onStart() { super.onStart(); remoteView.onStart() }

    override fun onResume() { super.onResume(); remoteView.onResume() }

    override fun onPause() { super.onPause(); remoteView.onPause() }

    override fun onStop() { super.onStop(); remoteView.onStop() }

    override fun onDestroy() { super.onDestroy(); remoteView.onDestroy() }
}
