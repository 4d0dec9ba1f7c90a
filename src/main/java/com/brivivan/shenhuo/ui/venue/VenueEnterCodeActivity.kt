/*
 * Shows a venue entry pass: it reads one order item from the launching intent, fills the text
 * views with the booker, venue, date, time slot, ground number and order id, and draws the order
 * id as a QR code. goPage stores the item under the key "data", and initData reads that same key.
 * initView depends on initData having set venueListBean first; otherwise every label shows "null"
 * and no code is drawn.
 */
package com.brivivan.shenhuo.ui.venue

import com.gyf.immersionbar.ktx.immersionBar
import com.gyf.immersionbar.ktx.showStatusBar
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScanBase
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.venue.VenueOrderDetailBean
import com.brivivan.shenhuo.viewmode.VenueBookingViewModel
import kotlinx.android.synthetic.main.venue_activity_enter_code.*
import unnamed.ActivityHelper
import unnamed.color
import unnamed.dpToPx

class VenueEnterCodeActivity : BaseVmActivity<VenueBookingViewModel>() {

    /**
     * Stays null if the intent carries no "data" extra; initView then shows "null" in every label.
     */
    var venueListBean:VenueOrderDetailBean.VenueListBean?=null

    override fun viewModelClass(): Class<VenueBookingViewModel> = VenueBookingViewModel::class.java
    override fun layoutRes(): Int = R.layout.venue_activity_enter_code

    /**
     * 生成二维码
     */
    fun generaQrCode(content: String) {
        // A zero margin lets the QR pattern fill the whole bitmap, drawn in the theme's teal on
        // the neutral background.
        val option =
            HmsBuildBitmapOption.Creator().setBitmapMargin(0).setBitmapColor(color(R.color.Teal_500))
                .setBitmapBackgroundColor(color(R.color.Neutral_1)).create()
        // The same 190 dp value is used for width and height, so the code is always square.
        val bitmap=ScanUtil.buildBitmap(content,HmsScanBase.QRCODE_SCAN_TYPE,190.dpToPx().toInt(),190.dpToPx().toInt(),option)
        iv_qrc.setImageBitmap(bitmap)
    }

    override fun initData() {
        super.initData()
        // The key must match the "data" key used in goPage.
        venueListBean=intent.getParcelableExtra("data")
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        immersionBar {
            titleBar(title_activity)
            statusBarColor(R.color.Neutral_1)
            statusBarDarkFont(true, 0.2f)
            showStatusBar()
        }
    }

    override fun initView() {
        super.initView()
        showTitle("入场凭证")
        val qcodeInfoBean=venueListBean?.qcode_info
        // A Kotlin string template prints a null value as "null", so a missing qcode_info shows
        // "姓名：null" rather than throwing.
        tv_user_name.text="姓名：${qcodeInfoBean?.user_name}"
        tv_user_phone.text="手机号：${qcodeInfoBean?.user_phone}"
        // The QR code is drawn only when order_id is non-null; otherwise iv_qrc keeps whatever the
        // layout gives it.
        venueListBean?.order_id?.let { generaQrCode(it) }
        tv_venue_name.text="场馆名：${venueListBean?.ground_name}"
        tv_date.text="日期：${qcodeInfoBean?.date}"
        tv_time.text="包场时间段：${qcodeInfoBean?.time}"
        tv_no.text="场地编号：${qcodeInfoBean?.ground_name}"
        tv_order_no.text="订单编号：${venueListBean?.order_id}"

    }

    override fun observe() {
        super.observe()
        mViewModel.apply {

        }

    }

    companion object {

        /**
         * Passes the whole order item as the "data" extra, so it must be Parcelable for initData
         * to read it back.
         */
        fun goPage(venueListBean: VenueOrderDetailBean.VenueListBean) {
            ActivityHelper.startActivity(VenueEnterCodeActivity::class.java, mapOf("data" to venueListBean))
        }

    }
}
