/*
 * Shows a venue's detail screen and lets the user pick a sport, a site and a date before moving on
 * to booking. initData sends the store id from the launching intent to the view model, and the
 * shangSaiDetailResult observer fills in the cover, name, address, facilities and sports.
 * siteList, selectSiteId and store_id are shared state: the observer and the sport click handler
 * write them, and the site picker and the booking button read them. The observer writes to
 * shangsaiVenueSAdapter, which is lateinit and only set in initView, so a result delivered before
 * initView would throw. Scrolling the page fades the toolbar and status bar between a light and a
 * dark look.
 */
package com.brivivan.shenhuo.ui.venue

import picker.view.view.OptionsPickerView
import com.gyf.immersionbar.ImmersionBar
import app.crypto.DateUtils
import android.content.Intent
import android.net.Uri
import android.util.ArrayMap
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.adapter.venue.ShangSaiVenueSeclectAdapter
import com.brivivan.shenhuo.adapter.venue.VenueTypeAdapter
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.PickerSelectBean
import com.brivivan.shenhuo.model.bean.Site
import com.brivivan.shenhuo.model.bean.venue.VenueBookingBean
import com.brivivan.shenhuo.util.GlideImageLoader
import com.brivivan.shenhuo.util.PickerViewUtil
import com.brivivan.shenhuo.viewmode.VenueBookingViewModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import unnamed.ActivityHelper

class ShangSaiDetailActivity : BaseVmActivity<VenueBookingViewModel>() {

    /**
     * Sites of the currently selected sport, assigned by the result observer or a sport click. It
     * is read only after checking isInitialized.
     */
    private lateinit var siteList: List<Site>
    /**
     * Last picker handed back through onClickClass, shared by the site and date pickers. show() is
     * called right after each build call, so it shows whichever picker was stored last.
     */
    private var receiptTypePicker: OptionsPickerView<*>? = null
    /**
     * Height of the cover image in pixels, measured once after layout. It stays 0 until then.
     */
    private var topHeight = 0
    lateinit var shangsaiVenueSAdapter: ShangSaiVenueSeclectAdapter
    var venueTypeAdapter: VenueTypeAdapter? = null
    var venueBookingBean: VenueBookingBean? = null
    /**
     * Id of the chosen site as text. It is empty while no site is chosen or when the selected
     * sport has no site.
     */
    private var selectSiteId = ""
    /**
     * Store id from the detail result. It is empty until the result arrives.
     */
    private var store_id = ""

    private fun setClick() {
        findViewById<ImageView>(R.id.tool_bar_close_iv).setOnClickListener { ActivityHelper.finishTopStackActivity() }
        findViewById<TextView>(R.id.sai_venue_field_tv).setOnClickListener {
            // Without loaded sites there is nothing to offer, so the tap does nothing.
            if (!::siteList.isInitialized || siteList.isEmpty()) return@setOnClickListener
            // Each site name becomes one picker entry, in the order of siteList.
            val list = siteList.map {
                val bean = PickerSelectBean()
                bean.contentStr = it.site_name
                bean
            }
            PickerViewUtil().getCustomOptionPicker(
                this,
                ArrayList(list),
                findViewById<TextView>(R.id.sai_field_show_tv).text.toString(),
                object : PickerViewUtil.OnClickListener {
                    override fun onClickClass(pvCustomVisit: OptionsPickerView<PickerSelectBean>) {
                        receiptTypePicker = pvCustomVisit
                    }

                    // The chosen name is matched back to a site by name. If several sites share
                    // that name the last one wins, and no match leaves selectSiteId unchanged.
                    override fun onClickReturn(date: String) {
                        findViewById<TextView>(R.id.sai_field_show_tv).text = date
                        siteList.forEachIndexed { index, site ->
                            if (site.site_name == date) {
                                selectSiteId = site.site_id.toString()
                            }
                        }
                    }
                })
            receiptTypePicker?.show()
        }

        findViewById<TextView>(R.id.sai_date_select_tv).setOnClickListener {
            // Candidate dates come from DateUtils as strings and are shown as they are. The picked
            // string is written to the date label without further parsing.
            val dates = DateUtils.nextDates(6, false)
            val list = dates.map {
                val bean = PickerSelectBean()
                bean.contentStr = it
                bean
            }
            PickerViewUtil().getCustomOptionPicker(
                this,
                ArrayList(list),
                findViewById<TextView>(R.id.sai_date_show_tv).text.toString(),
                object : PickerViewUtil.OnClickListener {
                    override fun onClickClass(pvCustomVisit: OptionsPickerView<PickerSelectBean>) {
                        receiptTypePicker = pvCustomVisit
                    }

                    override fun onClickReturn(date: String) {
                        findViewById<TextView>(R.id.sai_date_show_tv).text = date
                    }
                })
            receiptTypePicker?.show()
        }

        findViewById<TextView>(R.id.shang_sai_look_field_tv).setOnClickListener {
            // The values are passed exactly as stored or shown, so any of them may be empty if
            // nothing was loaded or chosen.
            ShangSaiBookingAppActivity.goPage(
                selectSiteId,
                store_id,
                findViewById<TextView>(R.id.sai_date_show_tv).text.toString(),
                findViewById<TextView>(R.id.sai_field_show_tv).text.toString()
            )
        }

        findViewById<TextView>(R.id.shangsai_phone_service_tv).setOnClickListener {
            // The number is the label's own text. ACTION_DIAL opens the dialer with the number
            // filled in and does not place the call.
            val data = Uri.parse("tel:" + findViewById<TextView>(R.id.shangsai_phone_service_tv).text)
            val intent = Intent(Intent.ACTION_DIAL, data)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.shangsai_private_space_phone1_tv).setOnClickListener {
            val data = Uri.parse("tel:" + findViewById<TextView>(R.id.shangsai_private_space_phone1_tv).text)
            val intent = Intent(Intent.ACTION_DIAL, data)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.shangsai_private_space_phone2_tv).setOnClickListener {
            val data = Uri.parse("tel:" + findViewById<TextView>(R.id.shangsai_private_space_phone2_tv).text)
            val intent = Intent(Intent.ACTION_DIAL, data)
            startActivity(intent)
        }
    }

    override fun initData() {
        super.initData()
        // The store is read from the Parcelable extra under "data". If it is missing, store_id is
        // put into the request map as null.
        venueBookingBean = intent.getParcelableExtra("data")
        val map = ArrayMap<String, Any?>()
        map["store_id"] = venueBookingBean?.store_id
        mViewModel.getArenaDetail(map)
    }
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this, false).apply {
            transparentStatusBar()
            this@ShangSaiDetailActivity.showStatusBar()
            init()
        }
    }

    override fun initView() {
        super.initView()
        setMarginTopForRl(findViewById(R.id.tool_bar_top))

        setClick()

        // Switches the toolbar between its light and dark look as the cover scrolls away
        findViewById<NestedScrollView>(R.id.nsv_detail)
            .setOnScrollChangeListener { view, _, y, _, oldScrollY ->
                var alpha: Float = y / (topHeight - findViewById<ViewGroup>(R.id.tool_bar_top).height).toFloat()

                val resId: Int
                val alpha2: Float
                var textColor = R.color.colorDark
                // Below 0.8 the white back icon fades out as alpha grows, so 0.5 gives 0.5. From
                // 0.8 the dark icon fades in, clamped at 1. At the switch the opacity jumps from
                // 0.2 to 0.8.
                if (alpha < 0.8f) {
                    resId = R.mipmap.venue_back
                    alpha2 = 1f - alpha
                    textColor = R.color.white
                } else {
                    resId = R.mipmap.base_back
                    if (alpha > 1) alpha = 1f
                    alpha2 = alpha
                }
                findViewById<ImageView>(R.id.tool_bar_close_iv).alpha = alpha2
                findViewById<TextView>(R.id.tv_title_shangsai).alpha = alpha2
                findViewById<ImageView>(R.id.tool_bar_close_iv).setImageResource(resId)
                findViewById<TextView>(R.id.tv_title_shangsai).setTextColor(
                    ContextCompat.getColor(
                        this,
                        textColor
                    )
                )
                // The status bar and toolbar are rebuilt on every scroll event, blending toward
                // white by alpha. Dark status-bar text is used only above 0.8.
                ImmersionBar.with(this, false).apply {
                    addViewSupportTransformColor(findViewById<Toolbar>(R.id.tool_bar_top), R.color.white)
                    statusBarColorTransform(R.color.white)
                    statusBarDarkFont(alpha > 0.8f, alpha)
                    statusBarAlpha(alpha)
                    init()
                }
            }


        // The height is read in a posted runnable because it is still 0 before the first layout
        // pass.
        findViewById<ImageView>(R.id.iv_cover).post {
            topHeight = findViewById<ImageView>(R.id.iv_cover).height
        }
        val venueAdapter = VenueTypeAdapter()
        findViewById<RecyclerView>(R.id.rv_living_facilities).adapter = venueAdapter
        venueTypeAdapter = venueAdapter
        findViewById<RecyclerView>(R.id.rv_living_facilities).layoutManager =
            object : LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return super.canScrollHorizontally()
                }

                // Vertical scrolling is turned off so the facilities row does not take vertical
                // drags. The row scrolls horizontally only.
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }


        findViewById<RecyclerView>(R.id.rv_venue_select).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val adapter = ShangSaiVenueSeclectAdapter()
        // Choosing a sport resets the field to that sport's first site, or to none when it has no site.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.setSelect(position)
            findViewById<TextView>(R.id.sai_field_show_tv).text =
                adapter.data[position].site_list.firstOrNull()?.site_name

            // The site picker now lists only this sport's sites.
            siteList = adapter.data[position].site_list
            selectSiteId = adapter.data[position].site_list.firstOrNull()?.site_id?.toString() ?: ""
        }
        findViewById<RecyclerView>(R.id.rv_venue_select).adapter = adapter
        shangsaiVenueSAdapter = adapter

        // The date label starts at today until the user picks another date.
        findViewById<TextView>(R.id.sai_date_show_tv).text = getCurrentWeekDay()
    }

    /**
     * Returns today's date as yyyy-MM-dd in the device's default time zone. Formatting, parsing
     * and formatting again yields the same day text.
     */
    private fun getCurrentWeekDay(): String {
        var weekDays = DateUtils.weekdayNames
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val date = Date()
        val cal = Calendar.getInstance()
        cal.time = date
        cal[Calendar.DATE] = cal[Calendar.DATE] + 0
        var cal1: Date? = null
        try {
            cal1 = sdf.parse(sdf.format(cal.time))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return sdf.format(cal1)
    }

    override fun observe() {
        super.observe()
        mViewModel.run {

            // The progress dialog stays open while the view model reports it is submitting.
            submitting.observe(this@ShangSaiDetailActivity) {
                if (it) {
                    showProgressDialog(R.string.base_submit_tip)
                } else {
                    dismissProgressDialog()
                }
            }

            // Null results are ignored. Otherwise the first sport and its first site, if any, become
            // the default selection.
            shangSaiDetailResult.observe(this@ShangSaiDetailActivity) {
                if (it == null) return@observe
                GlideImageLoader.displayImage(it.store_image, findViewById(R.id.iv_cover))
                findViewById<TextView>(R.id.tv_name).text = it.store_name
                findViewById<TextView>(R.id.tv_address).text = it.address
                venueTypeAdapter?.setList(it.installation)
                shangsaiVenueSAdapter.setList(it.sport_list)
                // The first sport is highlighted so the list matches the default site set just
                // below.
                shangsaiVenueSAdapter.setSelect(0)
                val firstSites = it.sport_list.firstOrNull()?.site_list ?: emptyList()
                findViewById<TextView>(R.id.sai_field_show_tv).text = firstSites.firstOrNull()?.site_name

                selectSiteId = firstSites.firstOrNull()?.site_id?.toString() ?: ""

                // store_id is kept as text and later handed to the booking screen.
                store_id = it.store_id.toString()

                siteList = firstSites
            }

        }
    }

    override fun layoutRes() = R.layout.shangsai_fragment_detail

    override fun viewModelClass() = VenueBookingViewModel::class.java
}
