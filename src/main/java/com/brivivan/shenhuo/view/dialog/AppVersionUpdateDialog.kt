/*
 * Shows an app update notice built on the BaseDialogFragment hooks. onCreate reads a VersionBean
 * from the bundle key "update_info", and initView fills in the version name and the HTML
 * description. When update_sign is "3", initView hides the close icon. Taps go to
 * IOnClickInterface: 0 for close, which also dismisses, and 1 for install, which leaves the dialog
 * open. onStart makes the window full width.
 */
package com.brivivan.shenhuo.view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.VersionBean
import com.brivivan.shenhuo.util.getScreenWidthPx

class AppVersionUpdateDialog : BaseDialogFragment() {

    private var mIOnClickInterface: IOnClickInterface? = null
    private var updateInfo: VersionBean? = null

    override fun getLayoutResId(): Int {
        return R.layout.dialog_update
    }

    override fun onCancel() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the bundle or the key is missing, updateInfo stays null: initView then skips filling
        // in the texts but still attaches both click listeners.
        updateInfo = getBundle()?.getParcelable("update_info")
    }

    override fun initView(view: View) {
        updateInfo?.run {
            // For example, a version_no of "2.1" is shown as "V2.1".
            view.findViewById<TextView>(R.id.update_version_name_tv).text = "V${updateInfo!!.version_no}"
            view.findViewById<WebView>(R.id.dialog_update_wb).loadDataWithBaseURL(null, updateInfo!!.descption, "text/html", "utf-8", null)
            // With sign "3" the close icon is gone, and install does not dismiss, so the dialog
            // can only end through code or the platform's cancel path.
            if (updateInfo!!.update_sign == "3") {
                view.findViewById<ImageView>(R.id.update_close_dialog_img).visibility = View.GONE
            }
        }

        view.findViewById<ImageView>(R.id.update_close_dialog_img).setOnClickListener {
            mIOnClickInterface?.onClick(0)
            dismiss()
        }

        view.findViewById<TextView>(R.id.update_install_tv).setOnClickListener {
            // Unlike close, this does not dismiss; the listener decides what happens next.
            mIOnClickInterface?.onClick(1)
        }
    }

    fun setOnClickUpdateListener(iOnClickInterface: IOnClickInterface) {
        this.mIOnClickInterface = iOnClickInterface
    }

    interface IOnClickInterface {
        fun onClick(code: Int)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.let { window ->
            window.attributes?.let {
                // Keeps the current height and sets the width to the screen width in pixels.
                val height = it.height
                dialog?.window?.setLayout(getScreenWidthPx(), height)
            }
        }

        // These attributes then replace the layout above: width MATCH_PARENT, height WRAP_CONTENT
        // and gravity CENTER, which overrides the BOTTOM set earlier.
        var params = dialog?.window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.CENTER
        dialog?.window?.attributes = params
    }

    override fun setSubView() {

    }
}
