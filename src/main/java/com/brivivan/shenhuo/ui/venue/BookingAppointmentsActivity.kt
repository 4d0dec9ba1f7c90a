/*
 * Drives a cascading booking picker. initView wires six lists and then asks the view model for the
 * store's config. The config result fills dates, sports and venues and preselects them. Each later
 * change of date, sport or venue clears the picked sessions and reloads the session grid for the
 * selected venue and date. Picks in the session grid flow through its listener into the selected
 * strip and the total price, and confirm sends store, venue, date and those picks. The adapters'
 * select values and bookingBean are the shared state every request reads, and all results arrive
 * only through the observers registered in observe.
 */
package com.brivivan.shenhuo.ui.venue

import com.gyf.immersionbar.ImmersionBar
import android.util.ArrayMap
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.adapter.venue.BookingAppointmentDateAdapter
import com.brivivan.shenhuo.adapter.venue.BookingAppointmentTypeAdapter
import com.brivivan.shenhuo.adapter.venue.BookingAppointmentVenueAdapter
import com.brivivan.shenhuo.adapter.venue.BookingVenueSelectAdapter
import com.brivivan.shenhuo.adapter.venue.BookingVenueTimeAdapter
import com.brivivan.shenhuo.adapter.venue.BookingVenueTimeLeftAdapter
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.venue.BookingAppointmentsBean
import com.brivivan.shenhuo.model.bean.venue.VenueSessionBean
import com.brivivan.shenhuo.viewmode.VenueBookingViewModel
import unnamed.ActivityHelper
import unnamed.showToast
import java.math.BigDecimal

/**
 * 场馆订场预约: date, sport type and venue of a store, then the sessions of that venue on that
 * date; the picked sessions go to the order confirmation (VenueCreateOrderActivity, venue_type 0).
 */
class BookingAppointmentsActivity : BaseVmActivity<VenueBookingViewModel>() {
    companion object {
        /**
         * venueId 0 means no venue is preselected. The keys must match the ones read in initData.
         */
        fun goPage(storeId: Int, venueId: Int = 0) {
            // Both ids go as Int values, matching the getIntExtra reads in initData.
            ActivityHelper.startActivity(
                BookingAppointmentsActivity::class.java,
                mapOf("store_id" to storeId, "venue_id" to venueId)
            )
        }
    }

    /**
     * Both stay 0 when the extras are missing. storeId goes into every request, while venueId only
     * steers the preselection when the config arrives.
     */
    var storeId = 0
    var venueId = 0
    /**
     * Set only by the config observer. The sport click reads it to swap the venue list, and while
     * it is still null that list is set to null.
     */
    private var bookingBean: BookingAppointmentsBean? = null

    /**
     * All six are created in initView, and the listeners and observers reach across them, so every
     * one must exist before any click or result is handled.
     */
    private lateinit var bookingAppointmentDateAdapter: BookingAppointmentDateAdapter
    private lateinit var bookingAppointmentTypeAdapter: BookingAppointmentTypeAdapter
    private lateinit var bookingAppointmentVenueAdapter: BookingAppointmentVenueAdapter
    private lateinit var bookingVenueTimeLeftAdapter: BookingVenueTimeLeftAdapter
    private lateinit var bookingVenueTimeAdapter: BookingVenueTimeAdapter
    private lateinit var bookingVenueSelectAdapter: BookingVenueSelectAdapter

    override fun viewModelClass(): Class<VenueBookingViewModel> {
        return VenueBookingViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.activity_booking_appointments
    }

    override fun initData() {
        super.initData()
        // storeId must be read before initView finishes, because the config request made at its
        // end sends it.
        storeId = intent.getIntExtra("store_id", 0)
        venueId = intent.getIntExtra("venue_id", 0)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // White status bar with dark text, and the title view laid out under it.
        ImmersionBar.with(this, false).apply {
            titleBar(findViewById<View>(R.id.title_activity))
            statusBarColor(R.color.white)
            statusBarDarkFont(true, 0.2f)
            showStatusBar()
            init()
        }
    }

    override fun initView() {
        super.initView()
        showTitle("订场预约")

        findViewById<RecyclerView>(R.id.rv_date).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        bookingAppointmentDateAdapter = BookingAppointmentDateAdapter()
        bookingAppointmentDateAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A new date keeps the sport and venue as they are and only refetches that venue's
                // sessions.
                bookingAppointmentDateAdapter.setSelect(position)
                getVenueGroundBlockList()
            }
        })
        findViewById<RecyclerView>(R.id.rv_date).adapter = bookingAppointmentDateAdapter

        findViewById<RecyclerView>(R.id.rv_type).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        bookingAppointmentTypeAdapter = BookingAppointmentTypeAdapter()
        bookingAppointmentTypeAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                bookingAppointmentTypeAdapter.setSelect(position)
                // Another sport shows its own venues, the first one selected.
                bookingAppointmentVenueAdapter.setList(bookingBean?.getVenueList(bookingAppointmentTypeAdapter.select))
                // Going through getVenueGroundBlockList afterwards also drops picks made under the
                // previous sport.
                bookingAppointmentVenueAdapter.setSelect(0)
                getVenueGroundBlockList()
            }
        })
        findViewById<RecyclerView>(R.id.rv_type).adapter = bookingAppointmentTypeAdapter

        findViewById<RecyclerView>(R.id.rv_sku).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        bookingAppointmentVenueAdapter = BookingAppointmentVenueAdapter()
        bookingAppointmentVenueAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                bookingAppointmentVenueAdapter.setSelect(position)
                getVenueGroundBlockList()
            }
        })
        findViewById<RecyclerView>(R.id.rv_sku).adapter = bookingAppointmentVenueAdapter

        // The time column and the session grid are two separate vertical lists; only the grid
        // reports picks.
        findViewById<RecyclerView>(R.id.rv_time).layoutManager = LinearLayoutManager(this)
        bookingVenueTimeLeftAdapter = BookingVenueTimeLeftAdapter()
        findViewById<RecyclerView>(R.id.rv_time).adapter = bookingVenueTimeLeftAdapter

        findViewById<RecyclerView>(R.id.rv_venue_time).layoutManager = LinearLayoutManager(this)
        bookingVenueTimeAdapter = BookingVenueTimeAdapter()
        bookingVenueTimeAdapter.setOnItemSelectChangeListener(object : BookingVenueTimeAdapter.OnItemSelectChangeListener {
            override fun onItemSelectChange(list: List<VenueSessionBean.VenueBlockItemBean>) {
                // The listener passes the grid's whole current pick list, so the strip and the
                // total are replaced each time, not appended to.
                bookingVenueSelectAdapter.setList(list)
                setTotalPrice(list)
            }
        })
        findViewById<RecyclerView>(R.id.rv_venue_time).adapter = bookingVenueTimeAdapter

        findViewById<RecyclerView>(R.id.rv_select).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        bookingVenueSelectAdapter = BookingVenueSelectAdapter()
        findViewById<RecyclerView>(R.id.rv_select).adapter = bookingVenueSelectAdapter

        findViewById<TextView>(R.id.tv_confirm_submit).setOnClickListener {
            // Taps are ignored while canClickable() is false.
            if (!canClickable()) {
                return@setOnClickListener
            }
            // Submitting needs at least one selected session.
            if (bookingVenueSelectAdapter.itemCount < 1) {
                showToast("请选择")
                return@setOnClickListener
            }
            getVenueOrderConfirm()
        }

        // Started last, after every adapter exists, because its observer fills and selects in all
        // of them.
        getVenueGroundApplyConfig()
    }

    /**
     * 计算总价
     */
    private fun setTotalPrice(list: List<VenueSessionBean.VenueBlockItemBean>) {
        // Prices are added exactly as decimals, so "30.00" and "25.5" give 55.50. A null price
        // counts as 0.00, an empty list shows "0.00", and a price that is not numeric makes the
        // BigDecimal constructor throw.
        var tot = BigDecimal("0.00")
        list.forEach {
            tot = tot.add(BigDecimal(it.price ?: "0.00"))
        }
        findViewById<TextView>(R.id.tv_money).text = tot.toString()
    }

    private fun getVenueGroundApplyConfig() {
        val params = ArrayMap<String, Any?>()
        // Only store_id is sent; the preselection by venueId is done on this side, in the config
        // observer.
        params["store_id"] = storeId
        mViewModel.getVenueGroundApplyConfig(params)
    }

    /**
     * Sessions of the selected venue on the selected date. The sessions picked before are dropped.
     */
    private fun getVenueGroundBlockList() {
        val venue = bookingAppointmentVenueAdapter.select
        // The picks are cleared before anything else, so the strip and total never show sessions
        // from another venue or date.
        bookingVenueSelectAdapter.setList(null)
        setTotalPrice(emptyList())
        if (venue == null) {
            bookingVenueTimeLeftAdapter.setList(null)
            bookingVenueTimeAdapter.setList(null)
            return
        }
        showProgressDialog()
        val params = ArrayMap<String, Any?>()
        params["store_id"] = storeId
        params["venue_id"] = venue.venue_id
        // When no date is selected, the key is still put into the map, with null as its value.
        params["date"] = bookingAppointmentDateAdapter.select?.date
        mViewModel.getVenueGroundBlockList(params)
    }

    private fun getVenueOrderConfirm() {
        showProgressDialog()
        val params = ArrayMap<String, Any?>()
        params["store_id"] = storeId
        params["venue_id"] = bookingAppointmentVenueAdapter.select?.venue_id
        params["date"] = bookingAppointmentDateAdapter.select?.date
        // The picks are read from the strip's data, which is the last list the grid reported.
        // Venue and date go as null if nothing is selected.
        params["list"] = bookingVenueSelectAdapter.data
        mViewModel.getVenueOrderConfirm(params)
    }

    override fun observe() {
        super.observe()

        mViewModel.submitting.observe(this, Observer {
            // Only true shows the dialog, with the R.string.empty text; false or null hides it.
            if (it == true) {
                showProgressDialog(R.string.empty)
            } else {
                dismissProgressDialog()
            }
        })

        // A null result is ignored, and what was loaded before stays on screen.
        mViewModel.venueGroundApplyConfigResult.observe(this, Observer {
            it?.let { bean ->
                bookingBean = bean
                bookingAppointmentDateAdapter.setList(bean.date_list)
                // Date 0 is selected before the sessions load, so the first request uses the first
                // date.
                bookingAppointmentDateAdapter.setSelect(0)
                // The venue passed in preselects its sport and itself; otherwise the first ones.
                val venue = bean.venue_list.firstOrNull { item -> item.venue_id == venueId }
                // Example: for venueId 7, whose sport_name is the third sport, typeIndex is 2 and
                // venueIndex is 7's place in that sport's list. When venueId matches nothing, both
                // indexes fall back to 0.
                val typeIndex = bean.sport_list.indexOfFirst { type -> type.name == venue?.sport_name }
                bookingAppointmentTypeAdapter.setList(bean.sport_list)
                bookingAppointmentTypeAdapter.setSelect(if (typeIndex < 0) 0 else typeIndex)
                val venues = bean.getVenueList(bookingAppointmentTypeAdapter.select)
                val venueIndex = venues.indexOfFirst { item -> item.venue_id == venueId }
                bookingAppointmentVenueAdapter.setList(venues)
                bookingAppointmentVenueAdapter.setSelect(if (venueIndex < 0) 0 else venueIndex)
                // Called once all three selections are set, so the first grid loads for them.
                getVenueGroundBlockList()
            }
        })

        // getVenueGroundBlockList and getVenueOrderConfirm leave submitting alone, so their
        // observers close the progress dialog opened before the request.
        mViewModel.venueGroundBlockResult.observe(this, Observer {
            // Dismissed before the null check, so a null result still closes the dialog.
            dismissProgressDialog()
            it?.let { bean ->
                bookingVenueTimeLeftAdapter.setList(bean.time_list)
                bookingVenueTimeAdapter.setList(bean.getBlockList())
            }
        })

        mViewModel.venueOrderConfirmResult.observe(this, Observer {
            dismissProgressDialog()
            // On null there is no navigation, and the picks stay on this screen.
            it?.let { bean ->
                ActivityHelper.startActivity(
                    VenueCreateOrderActivity::class.java, mapOf(
                        "data" to bean,
                        "venue_type" to 0,
                    )
                )
            }
        })
    }
}
