/*
 * Shows a payment bar code across the screen. onCreate reads the "barCodeContent" argument, and
 * initView shows it as text, turns the content container 90 degrees and draws a CODE128 bitmap of
 * the same string. The bitmap's size is taken from the screen so that it fits the turned area.
 * Tapping the outer layout dismisses the dialog.
 */
package com.brivivan.shenhuo.view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScanBase
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.util.getScreenHeightPx
import com.brivivan.shenhuo.util.getScreenWidthPx
import unnamed.color

class PayBarCodeDialog : BaseDialogFragment() {

    private var content: String? = ""

    private lateinit var diaPayImageView: ImageView

    /**
     * Must run after initView has assigned diaPayImageView, or the lateinit access throws.
     */
    fun generaBarCode(content: String) {
        // options is null when the fragment has no activity. Otherwise it draws black on white
        // with no margin.
        val options = activity?.let {
            HmsBuildBitmapOption.Creator().setBitmapMargin(0)
                    .setBitmapColor(it.color(R.color.black))
                    .setBitmapBackgroundColor(it.color(R.color.white))
                    .create()
        }

        // Width comes from screen height and height from screen width because the container is
        // rotated. On a 1080x1920 screen, 1920*0.58=1113.6 and 1080*0.41=442.8, truncated to 1113
        // by 442 pixels.
        var bitmap = ScanUtil.buildBitmap(
                content,
                HmsScanBase.CODE128_SCAN_TYPE,
                (getScreenHeightPx() * 0.58).toInt(),
                (getScreenWidthPx() * 0.41).toInt(),
                options
        )

        diaPayImageView.setImageBitmap(bitmap)
    }


    override fun initView(view: View) {
        view.findViewById<LinearLayout>(R.id.dialog_pay_bar_ll).setOnClickListener {
            dismiss()
        }

        diaPayImageView = view.findViewById<View>(R.id.dialog_pay_bar_img) as ImageView

        val cardNumberTv = view.findViewById<TextView>(R.id.dialog_pay_bar_tv)
        cardNumberTv.text = content

        val barCodeContentLl = view.findViewById<LinearLayout>(R.id.dialog_pay_bar_content_ll)
        // 旋转90°
        barCodeContentLl.rotation = 90F

        // If the argument was absent, no bar code is drawn.
        content?.let {
            generaBarCode(it)
        }

    }

    override fun getLayoutResId(): Int = R.layout.dialog_pay_bar_code

    override fun setSubView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        content = bundle!!.getString("barCodeContent")
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.CENTER)
        val height = dialog?.window?.attributes?.height
        if (height != null) {
            dialog?.window?.setLayout(getScreenWidthPx(), height)
        }

        val dialogWindow = dialog?.window
        val lp = dialogWindow?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        // These attributes are applied last, so the window fills the whole screen.
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        lp?.gravity = Gravity.CENTER_HORIZONTAL
        dialog?.window?.attributes = lp
    }

    /**
     * Cancelled operation things
     */
    override fun onCancel() {
    }

}
