/*
 * Binds a card by its authorisation code and posts that code to the view model's postBindLifeCard.
 * The code can come from a "scan_result" Intent extra read in initData, from typing, or from a
 * scanned QR code. For a QR code, the "code" query parameter is taken from the scanned value. The
 * bind button is enabled for any non-empty input, but the click handler rejects codes shorter than
 * 16 characters. On a bindCardResult, the screen posts true on the "update_user_info" bus channel
 * and opens SuccForResultActivity, whose text includes the bound amount.
 */
package com.brivivan.shenhuo.ui.cardbind

import com.gyf.immersionbar.ImmersionBar
import timber.log.Timber
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.ArrayMap
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import com.gyf.immersionbar.ktx.showStatusBar
import com.huawei.hms.ml.scan.HmsScan
import com.brivivan.shenhuo.App.Companion.getInstance
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.ui.scancode.ScanCodeActivity
import com.brivivan.shenhuo.ui.traincode.SuccForResultActivity
import com.brivivan.shenhuo.util.PermissionUtil
import com.brivivan.shenhuo.viewmode.BindCardRechageViewModel
import unnamed.ActivityHelper
import unnamed.Bus
import unnamed.showToast

class BindCardRechargeActivity : BaseVmActivity<BindCardRechageViewModel>() {

    /**
     * Empty means there is nothing to pre-fill. initData fills it only when the launching Intent
     * has the extra.
     */
    private var scan_result: String = ""

    /**
     * Registered as a property initialiser, so registration happens while the activity is being
     * constructed. AndroidX requires registerForActivityResult to be called before the activity
     * reaches STARTED.
     */
    private val startScanActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Results other than RESULT_OK, such as a cancelled scan, are ignored without a message.
        if (it.resultCode == Activity.RESULT_OK) {
            if (it.data == null) {
                Timber.e("data 为空")
                getInstance().showToast("识别错误")
                return@registerForActivityResult
            }
            val hmsScan = it.data?.getParcelableExtra<HmsScan>("scanResult")
            if (hmsScan == null) {
                Timber.e("hmsScan 为空")
                getInstance().showToast("识别错误")
                return@registerForActivityResult
            }

            // Only QR scans are accepted; every other scan type gets the "incorrect QR code"
            // toast.
            if (hmsScan.scanType == HmsScan.QRCODE_SCAN_TYPE) {
                val uri = Uri.parse(hmsScan.originalValue)
                // getQueryParameter throws UnsupportedOperationException on opaque URIs such as
                // "mailto:x", hence the isHierarchical check. A hierarchical value with "code=ABC"
                // in its query yields "ABC". Plain text like "123456" parses as a relative URI
                // with no query, so it yields null.
                val qrCode = if (uri.isHierarchical) uri.getQueryParameter("code") else null
                if (qrCode != null) {
                    findViewById<EditText>(R.id.bind_card_auth_code_et).setText(qrCode)
                } else {
                    getInstance().showToast("您扫描的二维码不正确")
                }
            } else {
                getInstance().showToast("您扫描的二维码不正确")
            }

        }
    }

    override fun initData() {
        super.initData()

        if (intent.hasExtra("scan_result")) {
            scan_result = "${intent.getStringExtra("scan_result")}"
        }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        with(ImmersionBar.with(this, false)) {
            titleBar(findViewById<View>(R.id.title_activity))
            statusBarColor(R.color.white)
            statusBarDarkFont(true, 0.2f)
            showStatusBar()
            init()
        }
    }

    override fun initView() {
        super.initView()
        showTitle("绑卡充值")

        findViewById<TextView>(R.id.bind_card_recharge_bind_tv).setOnClickListener {

            // Codes shorter than 16 characters stop here. The button itself is enabled from one
            // character, so shorter input reaches this check.
            if (findViewById<EditText>(R.id.bind_card_auth_code_et).text.toString().length < 16) {
                showToast("申活卡授权码长度错误")
                return@setOnClickListener
            }

            val map: MutableMap<String, String> = ArrayMap()
            // The authorisation code is sent under the key "card_pwd".
            map["card_pwd"] = findViewById<EditText>(R.id.bind_card_auth_code_et).text.toString()
            mViewModel.postBindLifeCard(map)
        }


        findViewById<ImageView>(R.id.bind_scan_img).setOnClickListener {
            openScan()
        }

        findViewById<EditText>(R.id.bind_card_auth_code_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Enables the bind button for any non-empty text, not only for the 16 characters
                // the click handler requires.
                findViewById<TextView>(R.id.bind_card_recharge_bind_tv).isEnabled = findViewById<EditText>(R.id.bind_card_auth_code_et).text.toString().length > 0
            }
        })

        // Runs after the watcher is attached, so setText triggers afterTextChanged and the
        // pre-filled code enables the bind button.
        if (scan_result.isNotEmpty()) {
            findViewById<EditText>(R.id.bind_card_auth_code_et).setText(scan_result)
        }
    }

    /**
     * The scanner starts only from onGranted, after the CAMERA permission check passes.
     */
    private fun openScan() {
        PermissionUtil.checkPermission(object : PermissionUtil.IPermissionGrantResult {
            override fun onGranted() {
                startScanActivity.launch(Intent(applicationContext, ScanCodeActivity::class.java))
            }
        }, this, Manifest.permission.CAMERA)
    }

    override fun observe() {
        super.observe()
        with(mViewModel) {
            submitting.observe(this@BindCardRechargeActivity) {
                if (it) {
                    showProgressDialog(R.string.loading)
                } else {
                    dismissProgressDialog()
                }
            }

            bindCardResult.observe(this@BindCardRechargeActivity) {
                // Tells whatever listens on the "update_user_info" channel that user data changed,
                // so it can be reloaded after the bind.
                Bus.get<Boolean>("update_user_info").post(true)

                // The "tip_two" value is "成功绑定" followed by the result's bind_amount. For example,
                // a bind_amount of "50" gives "成功绑定50".
                ActivityHelper.startActivity(SuccForResultActivity::class.java, mapOf("title_str" to "绑定成功",
                        "success_tip" to "绑定成功",
                        "open_type" to 1,
                        "tip_two" to StringBuilder("成功绑定").append(it.bind_amount).toString()))

            }
        }
    }

    override fun viewModelClass() = BindCardRechageViewModel::class.java

    override fun layoutRes() = R.layout.activity_bus_card_recharge
}
