/*
 * Shows one coupon passed in by the caller: its name, its code, its expiry text, its HTML usage
 * rules and a QR code of the same code. initData must run before initView. It fills qrcodeInfo
 * from the "coupon_info" Parcelable extra, and initView reads that field for every view and for
 * the copy button.
 */
package com.brivivan.shenhuo.ui.membership

import com.gyf.immersionbar.ImmersionBar

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.gyf.immersionbar.ktx.showStatusBar
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScanBase
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.QrcodeInfo
import com.brivivan.shenhuo.viewmode.MemberShipViewModel

import unnamed.color
import unnamed.copyTextIntoClipboard
import unnamed.dpToPx

/**
 * 优惠券 二维码
 */
class MemberCouponDetailsActivity : BaseVmActivity<MemberShipViewModel>() {

    /**
     * Set once in initData from the intent, and read later by the copy click handler as well.
     */
    lateinit var qrcodeInfo: QrcodeInfo

    /**
     * Only the first entry, the QR code type, is used when the bitmap is built.
     */
    private val BARCODE_TYPES = intArrayOf(
        HmsScanBase.QRCODE_SCAN_TYPE,
        HmsScanBase.DATAMATRIX_SCAN_TYPE,
        HmsScanBase.PDF417_SCAN_TYPE,
        HmsScanBase.AZTEC_SCAN_TYPE,
        HmsScanBase.EAN8_SCAN_TYPE,
        HmsScanBase.EAN13_SCAN_TYPE,
        HmsScanBase.UPCCODE_A_SCAN_TYPE,
        HmsScanBase.UPCCODE_E_SCAN_TYPE,
        HmsScanBase.CODABAR_SCAN_TYPE,
        HmsScanBase.CODE39_SCAN_TYPE,
        HmsScanBase.CODE93_SCAN_TYPE,
        HmsScanBase.CODE128_SCAN_TYPE,
        HmsScanBase.ITF14_SCAN_TYPE
    )

    /**
     * 生成二维码
     */
    fun generaQrCode(content: String) {
        // Square image 190 dp on each side, converted to pixels for the current screen density.
        val width: Int = 190.dpToPx().toInt()
        val height: Int = 190.dpToPx().toInt()
        // Black modules on a white background, with a margin of 1 passed to the bitmap builder.
        val options = HmsBuildBitmapOption.Creator().setBitmapMargin(1).setBitmapColor(
            this.color(
                R.color.color_FF000000
            )
        )
            .setBitmapBackgroundColor(this.color(R.color.color_FFFFFFFF)).create()
        // Encodes content as a QR code through the HMS scan kit and puts the bitmap straight into
        // the image view.
        val bitmap = ScanUtil.buildBitmap(content, BARCODE_TYPES[0], width, height, options)
        findViewById<ImageView>(R.id.coupon_qr_code_img).setImageBitmap(bitmap)
    }

    override fun initData() {
        qrcodeInfo = intent.getParcelableExtra<QrcodeInfo>("coupon_info")!!
    }

    override fun layoutRes() = R.layout.activity_member_coupon_details

    override fun viewModelClass(): Class<MemberShipViewModel> = MemberShipViewModel::class.java

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this, false).run {
            titleBar(findViewById<View>(R.id.title_activity))

            statusBarColor(R.color.color_FFFFFFFF)

            statusBarDarkFont(true, 0.2f)

            this@MemberCouponDetailsActivity.showStatusBar()

            init()
        }
    }

    override fun initView() {
        super.initView()

        showTitle("权益")

        // 复制
        findViewById<TextView>(R.id.coupon_code_copy_tv).setOnClickListener {
            // Copies the code text with the label "coupon_code", then shows a confirmation
            // message.
            this@MemberCouponDetailsActivity.copyTextIntoClipboard(qrcodeInfo.msg_code, "coupon_code")
            showMessageWindow("复制成功")
        }

        findViewById<TextView>(R.id.coupon_name_tv).text = qrcodeInfo.sku_name
        findViewById<TextView>(R.id.coupon_code_tv).text = qrcodeInfo.msg_code
        findViewById<TextView>(R.id.coupon_end_time_tv).apply {
            // Prefixes the expiry time with "有效期至" ("valid until").
            text = StringBuilder("有效期至").append(qrcodeInfo.expire_time).toString()
        }
        // Renders the rules string as UTF-8 HTML with no base URL.
        findViewById<WebView>(R.id.currency_coupon_use_explain_wv).loadDataWithBaseURL(
            null,
            qrcodeInfo.rules,
            "text/html",
            "utf-8",
            null
        )

        // The QR code encodes msg_code, the same value shown in coupon_code_tv and copied by the
        // button.
        generaQrCode(qrcodeInfo.msg_code)
    }

}
