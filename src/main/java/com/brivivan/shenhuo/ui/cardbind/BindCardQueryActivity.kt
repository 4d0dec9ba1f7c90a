/*
 * Lets the user query a card by its number after passing a slider check, then opens a screen that
 * shows the result. The slider stays disabled until the number field holds at least 16 characters.
 * Releasing the thumb at the slider's maximum sets the seekBar_progress flag. The query button
 * needs both the 16-character number and that flag before it calls postLifeCardInfoQuery on the
 * view model. The view model's submitting data shows or hides a progress dialog, and each
 * lifeCardQueryResult value starts BindCardQueryResultActivity with the result passed under
 * "query_result".
 */
package com.brivivan.shenhuo.ui.cardbind

import com.gyf.immersionbar.ImmersionBar
import android.text.Editable
import android.text.TextWatcher
import android.util.ArrayMap
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.view.VerificationSeekBar
import com.brivivan.shenhuo.viewmode.BindCardRechageViewModel
import unnamed.ActivityHelper
import unnamed.color
import unnamed.showToast

class BindCardQueryActivity : BaseVmActivity<BindCardRechageViewModel>() {

    /**
     * Slider-verified flag. Only onStopTrackingTouch sets it, true on a release at max and false
     * on any other release. The query click handler reads it.
     */
    private var seekBar_progress: Boolean = false

    override fun layoutRes() = R.layout.activity_bus_card_query

    override fun viewModelClass() = BindCardRechageViewModel::class.java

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
        showTitle("查询")
        findViewById<TextView>(R.id.query_query_tv).setOnClickListener {

            // A number shorter than 16 characters is rejected before the slider flag is checked.
            // For example, 15 digits show the "complete card number" toast and send no request.
            // The limit of 16 is the same one that enables the slider in afterTextChanged.
            if (findViewById<EditText>(R.id.query_card_serial_number_et).text.toString().length < 16) {
                showToast("请输入完整的卡号")
                return@setOnClickListener
            }

            if (!seekBar_progress) {
                showToast("请先滑块验证")
                return@setOnClickListener
            }

            // The request carries the typed card number and a fixed "type" value of "3".
            val map: MutableMap<String, String> = ArrayMap()
            map["card_no"] = findViewById<EditText>(R.id.query_card_serial_number_et).text.toString()
            map["type"] = "3"
            mViewModel.postLifeCardInfoQuery(map)
        }

        // The slider starts disabled. Only the text watcher below enables it.
        findViewById<VerificationSeekBar>(R.id.sb_progress).isEnabled = false

        findViewById<EditText>(R.id.query_card_serial_number_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, so the slider is enabled again or disabled as the length
                // moves across 16 characters.
                findViewById<VerificationSeekBar>(R.id.sb_progress).isEnabled = findViewById<EditText>(R.id.query_card_serial_number_et).text.toString().length >= 16
            }
        })

        findViewById<VerificationSeekBar>(R.id.sb_progress).setPadding(0, 0, 0, 0)


        findViewById<VerificationSeekBar>(R.id.sb_progress).setOnSeekBarChangeListener(
        object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Only a release exactly at the maximum counts as verified. With a maximum of 100,
                // a release at 99 takes the else branch and the thumb snaps back to 0.
                if (seekBar?.progress == seekBar?.max) {
                    findViewById<TextView>(R.id.seekbar_tip_tv).text = "验证成功"
                    findViewById<TextView>(R.id.seekbar_tip_tv).setTextColor(color(R.color.white))
                    seekBar?.thumb = resources.getDrawable(R.drawable.seekbar_thumb_verified)
                    seekBar?.thumbOffset = 85
                    seekBar_progress = true
                } else {
                    // A failed slide resets the progress, the tip text, the tip colour and the
                    // thumb, and clears the flag, so the user must slide the whole way again.
                    seekBar?.progress = 0
                    findViewById<TextView>(R.id.seekbar_tip_tv).text = "滑动验证"
                    findViewById<TextView>(R.id.seekbar_tip_tv).setTextColor(color(R.color.seekbar_tip_grey))
                    seekBar?.thumb = resources.getDrawable(R.drawable.seekbar_thumb_default)
                    seekBar?.thumbOffset = -1
                    seekBar_progress = false
                }
            }
        })
    }

    override fun observe() {
        super.observe()
        with(mViewModel) {
            // true while a request is in flight, which shows the loading dialog; false hides it.
            submitting.observe(this@BindCardQueryActivity) {
                if (it) {
                    showProgressDialog(R.string.loading)
                } else {
                    dismissProgressDialog()
                }
            }

            //查询结果
            lifeCardQueryResult.observe(this@BindCardQueryActivity) {
                // The result goes in as an Intent extra under "query_result".
                // BindCardQueryResultActivity reads that key back as a Parcelable.
                ActivityHelper.startActivity(BindCardQueryResultActivity::class.java, mapOf("query_result" to it))
            }
        }
    }

}
