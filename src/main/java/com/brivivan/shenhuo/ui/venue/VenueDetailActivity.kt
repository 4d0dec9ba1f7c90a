/*
 * Shows one venue's detail screen, opened through goPage with a store and venue id. initData reads
 * both ids from the intent and asks VenueBookingViewModel for the detail; observe receives the
 * result, keeps it in venueDetailBean and calls setData to fill the cover, text fields and two
 * horizontal lists. The map, phone and buy handlers read that same venueDetailBean, so map and buy
 * do nothing until a detail has arrived. While the page scrolls, the toolbar and status bar fade
 * from white-on-image to dark-on-white, using the cover height measured after layout.
 */
package com.brivivan.shenhuo.ui.venue

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.text.TextPaint
import android.util.ArrayMap
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.venue.VenueGroundDetailBean
import com.brivivan.shenhuo.adapter.venue.VenueTypeAdapter
import com.brivivan.shenhuo.util.GlideImageLoader
import com.brivivan.shenhuo.viewmode.VenueBookingViewModel
import kotlinx.android.synthetic.main.activity_venue_detail.*
import unnamed.ActivityHelper
import com.gyf.immersionbar.ImmersionBar

/**
 * 场地详情页面
 */
class VenueDetailActivity : BaseVmActivity<VenueBookingViewModel>() {

    companion object {
        /**
         * The extra keys are the same strings initData reads back with getIntExtra.
         */
        fun goPage(store_id: Int, venue_id: Int) {
            ActivityHelper.startActivity(
                VenueDetailActivity::class.java,
                mapOf("store_id" to store_id, "venue_id" to venue_id)
            )
        }
    }

    /**
     * Filled from the intent in initData, where a missing extra becomes 0, and reused by the buy
     * button.
     */
    private var store_id: Int? = null
    private var venue_id: Int? = null

    var venueDetailBean: VenueGroundDetailBean? = null
    /**
     * Height of the cover image, set once layout has run; it stays 0 until then.
     */
    private var topHeight: Int = 0

    /**
     * The first adapter lists the venue's installation entries, the second its service_list
     * entries, both filled in setData.
     */
    var venueTypeAdapter: VenueTypeAdapter? = null
    var venueTypeAdapter2: VenueTypeAdapter? = null


    override fun initData() {
        super.initData()
        store_id = intent.getIntExtra("store_id", 0)
        venue_id = intent.getIntExtra("venue_id", 0)
        // Request parameters for the detail call; the ids go in as read, with 0 for a missing
        // extra.
        var map = ArrayMap<String, Any?>()
        map["store_id"] = store_id
        map["venue_id"] = venue_id
        map["latitude"] = ""
        map["longitude"] = ""

        mViewModel.getVenueGroundDetail(map)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        val immersionBar = ImmersionBar.with(this, false)
        // The status bar starts transparent over the cover, and the scroll listener later tints it
        // as the page scrolls.
        immersionBar.transparentStatusBar()
        showStatusBar()
        immersionBar.init()
    }


    @SuppressLint("NewApi")
    override fun initView() {
        super.initView()
        // This runs before the tv_map listener below is set, so that listener replaces the empty
        // one from clickListener.
        clickListener()
        val toolbar: Toolbar = findViewById(R.id.tool_bar_top)
        setMarginTopForRl(toolbar)

        val tvmap: TextPaint = tv_map.paint
        // Setting the flags replaces any existing paint flags, which is why anti-aliasing is
        // switched back on right after.
        tvmap.flags = Paint.UNDERLINE_TEXT_FLAG
        tvmap.isAntiAlias = true
        tv_map.setOnClickListener {
            if (venueDetailBean == null) {
                return@setOnClickListener
            }
            // A loaded detail with no plane_image does nothing here.
            val planeImage = venueDetailBean?.plane_image ?: return@setOnClickListener
            ImagePreviewActivity.goPage(planeImage)
        }

        nsv_detail.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val h: Int = scrollY
            // Scroll progress relative to the distance the cover extends below the toolbar; with a
            // 600 px cover and a 150 px toolbar, scrollY 225 gives 0.5, so the icon and title stay
            // white at alpha 0.5.
            var percentage = h.toFloat() / (topHeight - tool_bar_top.height)
            if (percentage < 0.8f) {
                tool_bar_close_iv.alpha = 1 - percentage
                tv_title.alpha = 1 - percentage
                tool_bar_close_iv.setImageResource(R.mipmap.app_icon_close_white)
                tv_title.setTextColor(ContextCompat.getColor(this@VenueDetailActivity, R.color.white))
            } else {
                // Past the cover the ratio exceeds 1, so scrollY 540 gives 1.2, which is clamped
                // to 1 for a fully opaque black icon and title.
                percentage = if (percentage > 1) {
                    1f
                } else {
                    percentage
                }
                tool_bar_close_iv.alpha = percentage
                tv_title.alpha = percentage
                tool_bar_close_iv.setImageResource(R.mipmap.app_icon_close_black)
                tv_title.setTextColor(ContextCompat.getColor(this@VenueDetailActivity, R.color.app_prezent_black_d))
            }

            val immersionBar = ImmersionBar.with(this@VenueDetailActivity, false)
            immersionBar.addViewSupportTransformColor(tool_bar_top, R.color.white)
            immersionBar.statusBarColor(R.color.white)
            // The status bar font turns dark only past 0.8, the same point where the icon switches
            // to black.
            immersionBar.statusBarDarkFont(percentage > 0.8f, percentage)
            immersionBar.statusBarAlpha(percentage)
            immersionBar.init()
        })
        // The view has no height until it is laid out, so the height is read in a posted runnable
        // after layout.
        iv_cover.post {
            topHeight = iv_cover.height
        }

        venueTypeAdapter = VenueTypeAdapter()

        // A horizontal row that never scrolls vertically, so the NestedScrollView handles all
        // vertical scrolling.
        rv_venue_type.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return super.canScrollHorizontally()
            }

            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_venue_type.adapter = venueTypeAdapter
        venueTypeAdapter?.setOnItemClickListener { adapter, view, position ->

        }

        venueTypeAdapter2 = VenueTypeAdapter()
        rv_venue_type2.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return super.canScrollHorizontally()
            }

            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_venue_type2.adapter = venueTypeAdapter2
        venueTypeAdapter2?.setOnItemClickListener { adapter, view, position ->

        }


    }

    override fun observe() {
        super.observe()
        // Shows a loading dialog while submitting is true and hides it when submitting turns
        // false.
        mViewModel.submitting.observe(this, Observer {
            if (it) {
                showProgressDialog(R.string.loading)
            } else {
                dismissProgressDialog()
            }
        })

        // Each new result replaces the stored detail and refills every view from it.
        mViewModel.venueGroundDetailResult.observe(this, Observer {
            venueDetailBean = it
            setData()
        })

    }


    private fun clickListener() {
        tool_bar_close_iv.setOnClickListener {
            ActivityHelper.finishTopStackActivity()
        }
        tv_map.setOnClickListener {
        }

        tv_phone.setOnClickListener {
            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user.
            val uri: Uri = Uri.parse("tel:${venueDetailBean?.phone}")
            val intent = Intent(Intent.ACTION_DIAL, uri)
            startActivity(intent)

        }
        tv_buy.setOnClickListener {
            if (venueDetailBean == null) {
                return@setOnClickListener
            }
            // Booking uses the ids from the intent, not ids taken from the loaded detail.
            BookingAppointmentsActivity.goPage(store_id ?: 0, venue_id ?: 0)
        }
    }

    private fun setData() {
        if (venueDetailBean == null) {
            return
        }
        GlideImageLoader.displayImage(venueDetailBean?.venue_image, iv_cover)
        tv_name.text = venueDetailBean?.venue_name
        tv_distance.text = venueDetailBean?.introduce
        // The province, city, district and street are joined with no separator between them.
        tv_address.text = "${venueDetailBean?.province}${venueDetailBean?.city}${venueDetailBean?.district}${venueDetailBean?.address}"
        tv_info.text=venueDetailBean?.introduce

        // The lists are replaced on every new detail.
        venueTypeAdapter?.setList(venueDetailBean?.installation)
        venueTypeAdapter2?.setList(venueDetailBean?.service_list)
    }

    override fun layoutRes(): Int {
        return R.layout.activity_venue_detail
    }

    override fun viewModelClass(): Class<VenueBookingViewModel> {
        return VenueBookingViewModel::class.java
    }


}
