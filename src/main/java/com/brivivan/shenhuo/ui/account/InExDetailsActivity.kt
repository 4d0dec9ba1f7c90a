/*
 * Shows one account transaction record passed in through the launching intent and renders its
 * order number as a CODE128 barcode and a QR code. initData stores the record in accountInBean,
 * and initView then fills the labels from it, so the record must be read before the views are
 * filled. While the page scrolls, a listener recolours the title, the toolbar background and the
 * status bar according to how far scrollY has moved through topHeight. Both code images come from
 * HMS ScanUtil.buildBitmap, with sizes taken as fractions of screenWidthPx.
 */
package com.brivivan.shenhuo.ui.account

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.gyf.immersionbar.ktx.showStatusBar
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScanBase
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.AccountIndexListBean
import com.brivivan.shenhuo.util.screenWidthPx
import com.brivivan.shenhuo.viewmode.AccountShenLifeViewModel
import com.gyf.immersionbar.ImmersionBar
import unnamed.ActivityHelper
import unnamed.color
import unnamed.dpToPx

class InExDetailsActivity : BaseVmActivity<AccountShenLifeViewModel>() {

    /**
     * Scroll distance, in pixels, over which the toolbar goes from transparent to fully opaque;
     * the result of dpToPx(100).
     */
    private var topHeight: Float = dpToPx(100)
    var accountInBean: AccountIndexListBean? = null
    /**
     * generaQrCode reads only index 0, the QR type; generaBarCode passes CODE128 directly.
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


    override fun initData() {
        super.initData()
         // Stays null when the intent has no "data" extra; every later read of it uses a safe
         // call.
         accountInBean  = intent.getParcelableExtra("data")

    }

    override fun viewModelClass() = AccountShenLifeViewModel::class.java

    override fun initImmersionBar() {
        super.initImmersionBar()
        // The top view is registered as the status bar placeholder so page content does not sit
        // under the status bar; showStatusBar runs before init so the bar is visible when the
        // config is applied.
        val barConfig: ImmersionBar = ImmersionBar.with(this, false)
        val top = findViewById<View>(R.id.inex_top_view)
        if (top != null) {
            // The top view becomes the status bar anchor only when it exists in the layout.
            // 未设置模式时，使用顶部 View 作为状态栏占位
            barConfig.statusBarView(top)
        }
        showStatusBar()
        barConfig.init()
    }

    override fun initView() {

        findViewById<ImageView>(R.id.tool_bar_close_iv).setOnClickListener {
            ActivityHelper.finishTopStackActivity()
        }


        findViewById<NestedScrollView>(R.id.in_ex_nsv).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            //设置状态栏透明
            var statusBarConfig = ImmersionBar.with(this, false)
            // Each scroll event resets the bar first, so the white status bar and dark font set
            // past topHeight are cleared again when the user scrolls back above it.
            statusBarConfig.reset()
            statusBarConfig.init()
            if (scrollY < topHeight) {
                // At exactly 0 the toolbar is fully transparent, with a white title and the full
                // return icon; any other offset below topHeight uses the mini icon and a partial
                // alpha.
                if (scrollY == 0) {
                    findViewById<TextView>(R.id.tv_title_in_ex_details).setTextColor(
                        color(
                            this@InExDetailsActivity,
                            R.color.white
                        )
                    )
                    findViewById<LinearLayout>(R.id.in_ex_toobar_ll).setBackgroundColor(
                        color(
                            this@InExDetailsActivity,
                            com.huawei.hms.scankit.R.color.transparent
                        )
                    )

                    findViewById<ImageView>(R.id.tool_bar_close_iv)
                        .setImageResource(R.mipmap.return_icon)

                } else {
                    // 255 * scrollY is an Int divided by the Float topHeight, then truncated; for
                    // example, with topHeight 300 px and scrollY 150 the result is 127.5, giving
                    // an alpha of 127.
                    val newAlpha = (255 * scrollY / topHeight).toInt()
                    //字体、图标颜色
                    findViewById<TextView>(R.id.tv_title_in_ex_details).setTextColor(
                        Color.argb(
                            newAlpha, 0, 0, 0
                        )
                    )
                    //布局背景
                    findViewById<LinearLayout>(R.id.in_ex_toobar_ll).setBackgroundColor(
                        Color.argb(
                            newAlpha,
                            255,
                            255,
                            255
                        )
                    )
                    //设置返回按钮
                    findViewById<ImageView>(R.id.tool_bar_close_iv)
                        .setImageResource(R.mipmap.return_icon_mini)

                }
            } else {
                // At or past topHeight the bar is fully opaque: a black title on white, with a
                // white status bar and dark status icons.
                findViewById<TextView>(R.id.tv_title_in_ex_details).setTextColor(Color.argb(255, 0, 0, 0))
                findViewById<LinearLayout>(R.id.in_ex_toobar_ll).setBackgroundColor(Color.argb(255, 255, 255, 255))
                var statusBarConfig = ImmersionBar.with(this, false)
                statusBarConfig.statusBarColor(R.color.white)

                statusBarConfig.statusBarDarkFont(true, 0.2f)
                showStatusBar()
                statusBarConfig.init()



            }

        })


        findViewById<TextView>(R.id.in_ex_details_money_tv).text = "¥${accountInBean?.pay_amount}"
        if (accountInBean?.deduct_price!= null&&accountInBean?.deduct_price!!.isNotEmpty() && accountInBean?.deduct_price!!.toDouble()>0) {
            findViewById<RelativeLayout>(R.id.deduction_amount_rl).visibility=View.VISIBLE
            findViewById<TextView>(R.id.in_ex_details_deduction_amount_tv).text = "¥${accountInBean?.deduct_price}"
        } else {
            findViewById<RelativeLayout>(R.id.deduction_amount_rl).visibility=View.GONE

        }


        findViewById<TextView>(R.id.in_ex_details_balance_tv).text = "¥${accountInBean?.balance}"



        findViewById<TextView>(R.id.in_ex_details_pay_time_tv).text=accountInBean?.create_time

        findViewById<TextView>(R.id.in_ex_details_pay_way_tv).text= accountInBean?.pay_type_title


        findViewById<TextView>(R.id.in_ex_details_transaction_type_tv).text= accountInBean?.trade_type



        findViewById<TextView>(R.id.in_ex_details_trading_scene_tv).text= accountInBean?.trade_desc


        findViewById<TextView>(R.id.in_ex_details_order_no_tv).text= accountInBean?.order_no


        // Nothing in this code sets the balance row to visible; it is only hidden when the balance
        // is null or empty.
        if (accountInBean?.balance == null || accountInBean?.balance!!.isEmpty()) {
            findViewById<RelativeLayout>(R.id.in_ex_details_balance_rl).visibility =
                View.GONE
        }


        // Both images are drawn only when order_no is non-null; otherwise the image views keep
        // whatever the layout gives them.
        accountInBean?.order_no?.let { generaBarCode(it) }
        accountInBean?.order_no?.let { generaQrCode(it) }
    }

    override fun layoutRes() = R.layout.activity_in_ex_details


    /**
     * Builds a CODE128 bitmap 75% of the screen wide and 23% high, black on white with no margin;
     * on a 1080 px screen that is 810 by 248 (248.4 truncated).
     */
    fun generaBarCode(content: String) {


        val options = HmsBuildBitmapOption.Creator().setBitmapMargin(0)
            .setBitmapColor(color(this@InExDetailsActivity,R.color.black))
            .setBitmapBackgroundColor(color(this@InExDetailsActivity,R.color.white))
            .create()
        val mRequestBitmap = ScanUtil.buildBitmap(
            content,
            HmsScanBase.CODE128_SCAN_TYPE,
            (screenWidthPx * 0.75).toInt(),
            (screenWidthPx * 0.23).toInt(),
            options
        )




        findViewById<ImageView>(R.id.in_ex_bar_code_show_img).setImageBitmap(mRequestBitmap)
    }


    /**
     * Builds a square QR bitmap 41% of the screen wide, with the R.mipmap.minimum image set as its
     * logo; on a 1080 px screen that is 442 by 442 (442.8 truncated).
     */
    fun generaQrCode(content: String) {
        val logo: Bitmap = BitmapFactory.decodeResource(resources, R.mipmap.minimum)
        //生成带 logo 的二维码位图对象
        val options = HmsBuildBitmapOption.Creator().setBitmapMargin(0).setQRLogoBitmap(logo)
            .setBitmapColor(color(this@InExDetailsActivity,R.color.black))
            .setBitmapBackgroundColor(color(this@InExDetailsActivity,R.color.white))
            .create()
        val mRequestBitmap = ScanUtil.buildBitmap(
            content,
            BARCODE_TYPES[0],
            (screenWidthPx * 0.41).toInt(),
            (screenWidthPx * 0.41).toInt(),
            options
        )
        findViewById<ImageView>(R.id.in_ex_qr_code_show_img).setImageBitmap(mRequestBitmap)
    }
}
