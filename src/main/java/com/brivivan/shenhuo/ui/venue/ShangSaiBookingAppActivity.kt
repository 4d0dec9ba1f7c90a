/*
 * Runs a venue booking screen: it shows a horizontal strip of dates, loads the site's time and
 * field grid for the chosen date through VenueBookingViewModel, lets the user pick blocks with a
 * running price total, and submits the picks for order confirmation. goPage puts the extras,
 * initData reads them and asks for the grid, and initView builds the date strip and every adapter.
 * The view model's LiveData results then drive the screen: the config result fills the grid
 * through setBottom, and the confirm result opens VenueCreateOrderActivity. selectDate and
 * shangsaibookBean are the state that the click handlers, requests and observers share.
 */
package com.brivivan.shenhuo.ui.venue

import com.gyf.immersionbar.ImmersionBar
import android.util.ArrayMap
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.crypto.DateUtils
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.adapter.venue.BookingAppointmentDateAdapter
import com.brivivan.shenhuo.adapter.venue.BookingVenueTimeLeftAdapter
import com.brivivan.shenhuo.adapter.venue.ShangsaiBookingFieldAdapter
import com.brivivan.shenhuo.adapter.venue.ShangsaiBookingSelectTimeAdapter
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.venue.ShangSaiBookingBean
import com.brivivan.shenhuo.model.bean.venue.ShangsaiBlockItemBean
import com.brivivan.shenhuo.model.bean.venue.VenueBookingDateBean
import com.brivivan.shenhuo.viewmode.VenueBookingViewModel
import unnamed.ActivityHelper
import unnamed.showToast
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar

class ShangSaiBookingAppActivity :BaseVmActivity<VenueBookingViewModel>(){
    companion object {
        /**
         * The four map keys must match the extras that initData reads back by the same names.
         */
        fun goPage(siteId:String,storeId:String,dateStr:String,sitName:String) {
            val params = mapOf(
                "site_id" to siteId,
                "store_id" to storeId,
                "date" to dateStr,
                "sitName" to sitName,
            )
            ActivityHelper.startActivity(ShangSaiBookingAppActivity::class.java, params)
        }
    }
    /**
     * These fields are nullable because getStringExtra returns null for a missing extra, and they
     * are overwritten in initData.
     */
    var siteId:String? = ""
    var store_id:String? = ""
    /**
     * Holds a date string in the yyyy-MM-dd form; it is sent with each grid request and also used
     * to pick rows out of shangsaibookBean.
     */
    var selectDate:String? = ""
    var sitName:String? = ""
    override fun viewModelClass(): Class<VenueBookingViewModel> {
        return VenueBookingViewModel::class.java
    }
    override fun layoutRes(): Int {
        return R.layout.activity_booking_venue_shangsai
    }

    /**
     * Assigned only in the config-result observer, so setBottom must not run before the first
     * result arrives, or lateinit access throws.
     */
    private lateinit var shangsaibookBean: ShangSaiBookingBean
    private lateinit var bookingAppointmentDateAdapter: BookingAppointmentDateAdapter
    private lateinit var bookingVenueTimeLeftAdapter: BookingVenueTimeLeftAdapter
    private lateinit var bookingVenueTimeAdapter: ShangsaiBookingFieldAdapter
    lateinit var bookingVenueSelectAdapter: ShangsaiBookingSelectTimeAdapter

   override fun initData() {
        super.initData()
       siteId = intent.getStringExtra("site_id")
       store_id = intent.getStringExtra("store_id")
       selectDate = intent.getStringExtra("date")
       sitName = intent.getStringExtra("sitName")
       // The dialog stays up until the submitting observer receives a false value.
       showProgressDialog()
       getDayOfField()
    }
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this, false).apply {
            titleBar(findViewById<View>(R.id.title_activity))
            //设置状态栏颜色
            statusBarColor(R.color.white)
            statusBarDarkFont(true,0.2f)
            showStatusBar()
            init()
        }
    }
    override fun initView() {
        super.initView()
        showTitle("订场预约")
        findViewById<TextView>(R.id.field_name_tv).isSelected=true
        findViewById<TextView>(R.id.field_name_tv).text = sitName
        findViewById<RecyclerView>(R.id.rv_date_shangsai_booking).layoutManager = LinearLayoutManager(this,RecyclerView.HORIZONTAL,false)
        bookingAppointmentDateAdapter = BookingAppointmentDateAdapter()
        bookingAppointmentDateAdapter.setOnItemClickListener (object :OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Before reloading, this tapped-date handler clears the selected blocks so picks
                // from the previous date cannot be submitted with the new one.
                bookingAppointmentDateAdapter.setSelect(position)
                findViewById<RecyclerView>(R.id.rv_date_shangsai_booking).scrollToPosition(position)
                selectDate = (bookingAppointmentDateAdapter.data[position] as VenueBookingDateBean).date_str
                bookingVenueSelectAdapter.setList(null)
                getDayOfField()
            }
        })
        findViewById<RecyclerView>(R.id.rv_date_shangsai_booking).adapter = bookingAppointmentDateAdapter
        // Each entry is parsed with the yyyy-MM-dd pattern below and sliced by substring(5, 10),
        // so it must have at least 10 characters in that form.
        val dates = DateUtils.nextDates(6, false)
        var list = arrayListOf<VenueBookingDateBean>()
        var selectIndex = 0
        for (i in dates.indices) {
            val date = dates[i]
            var dayOfWeek = ""
            // If parsing fails, the exception is swallowed and dayOfWeek stays empty.
            try {
                val originalFormat = SimpleDateFormat("yyyy-MM-dd")
                val calendar = Calendar.getInstance()
                calendar.time = originalFormat.parse(date)
                // Calendar numbers days from Sunday = 1 to Saturday = 7, so subtracting 1 gives an
                // index from 0 to 6 with Sunday at 0 in weekdayNames.
                val dayOfWeekNumber = calendar[Calendar.DAY_OF_WEEK] - 1
                dayOfWeek = DateUtils.weekdayNames[dayOfWeekNumber]
            } catch (e: Exception) {

            }
            // If no entry matches the date passed in, selectIndex stays 0 and the first date is
            // highlighted.
            if (selectDate.equals(dates[i])){
                selectIndex = i
            }
            // The first entry's weekday label is replaced with the today label.
            if (i==0){
                dayOfWeek = "今天"
            }
            // substring(5, 10) keeps the MM-dd part of the date for the short label.
            list.add(VenueBookingDateBean(dates[i], dayOfWeek, dates[i], dates[i].substring(5, 10)))
        }
        bookingAppointmentDateAdapter.setList(list)

        findViewById<RecyclerView>(R.id.rv_date_shangsai_booking).scrollToPosition(selectIndex)
        bookingAppointmentDateAdapter.setSelect(selectIndex)

        findViewById<RecyclerView>(R.id.rv_time_left).layoutManager = LinearLayoutManager(this)
        bookingVenueTimeLeftAdapter = BookingVenueTimeLeftAdapter()
        findViewById<RecyclerView>(R.id.rv_time_left).adapter = bookingVenueTimeLeftAdapter

        bookingVenueTimeAdapter = ShangsaiBookingFieldAdapter()
        bookingVenueTimeAdapter.setOnItemSelectChangeListener (object :ShangsaiBookingFieldAdapter.OnItemSelectChangeListener{
            // The total is rebuilt from the whole selection on every change. BigDecimal keeps two
            // decimals exactly, so prices "20.00" and "15.50" give 35.50. A null price counts as
            // "0.00", and a non-numeric string would throw.
            override fun onItemSelectChange(value: List<ShangsaiBlockItemBean>) {
                bookingVenueSelectAdapter.setList(value)
                //计算总价
                var tot = BigDecimal("0.00")
                value?.forEach {
                    val price = it.price?:"0.00"
                    tot = tot.add(BigDecimal(price))
                }
                findViewById<TextView>(R.id.tv_money).text = tot.toString()
            }
        })
        findViewById<RecyclerView>(R.id.rv_venue_field).adapter = bookingVenueTimeAdapter

        findViewById<RecyclerView>(R.id.rv_select_shangsai).layoutManager = LinearLayoutManager(this,RecyclerView.HORIZONTAL,false)
        bookingVenueSelectAdapter = ShangsaiBookingSelectTimeAdapter()
        findViewById<RecyclerView>(R.id.rv_select_shangsai).adapter = bookingVenueSelectAdapter

        findViewById<TextView>(R.id.tv_confirm_submit_shangsai).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (!canClickable()) {
                    return
                }
                // Submission needs at least one selected block; otherwise a toast is shown and
                // nothing is sent.
                if (bookingVenueSelectAdapter.itemCount<1){
                    showToast("请选择")
                    return
                }
                getVenueOrderConfirm()
            }
        })

    }
    private fun getVenueOrderConfirm(){
        showProgressDialog()
        // The date comes from the adapter's selected bean rather than from selectDate; if nothing
        // is selected, null is sent.
        val s = bookingAppointmentDateAdapter.select?.date
        val data = bookingVenueSelectAdapter.data
        val params = ArrayMap<String, Any?>()
        params["store_id"] = store_id
        params["site_id"] = siteId
        params["date"] = s
        // The selected block beans are passed unchanged as the field list.
        params["field_list"] = data
        mViewModel.getSSVenueOrderConfirm(params)
    }
    /**
     * Fills the left time column and the field grid from shangsaibookBean for the current
     * selectDate, then rebuilds the grid's layout manager to match.
     */
    private fun setBottom() {
        bookingVenueTimeLeftAdapter.setList(shangsaibookBean.time_list)
        bookingVenueTimeAdapter.setList(shangsaibookBean.getBlocList(selectDate))
        // 计算行数
        val rowCount: Int = shangsaibookBean.getBlocList(selectDate).size
        // In a horizontal GridLayoutManager the span count is the number of rows, one per list
        // returned by getBlocList. It must be at least 1 or the manager throws, hence the clamp: 0
        // or 1 lists give 1 row and 3 give 3 rows.
        val layoutManager: GridLayoutManager = object : GridLayoutManager(this, if (rowCount<=1) 1 else rowCount, RecyclerView.HORIZONTAL, false) {
            // 启用水平滚动
            override fun canScrollHorizontally(): Boolean {
                return true
            }

            // 启用垂直滚动
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        findViewById<RecyclerView>(R.id.rv_venue_field).layoutManager = layoutManager
    }
    /**
     * A null site id or date is sent as an empty string instead of being left out.
     */
    private  fun getDayOfField(){
        val mapLhr = ArrayMap<String, Any?>()
        mapLhr["site_id"] = siteId ?: ""
        mapLhr["date"] = selectDate ?: ""
        mViewModel.getArenaSiteApplyConfig(mapLhr)
    }
    override fun observe() {
        super.observe()

        //提交状态监听
        mViewModel.submitting.observe(this, Observer {
            // This observer also closes the dialog opened in initData and in getVenueOrderConfirm
            // once the view model reports that work has finished.
            if (it == true) {
                //显示加载对话框
                showProgressDialog(R.string.empty)
            } else {
                //隐藏对话框
                dismissProgressDialog()
            }
        })

        mViewModel.venueShangsaiApplyConfigResult.observe(this, Observer {
            // The adapters used here are created in initView, so a result must not arrive before
            // initView has run.
            it?.let {res->
                shangsaibookBean = it
                bookingVenueTimeLeftAdapter.setList(shangsaibookBean.time_list)
                setBottom()
            }
        })

        mViewModel.ssVenueOrderConfirmResult.observe(this, Observer {
            it?.let {res->
               val params = mapOf(
                   "site_id" to siteId,
                   "data" to it,
                   "venue_type" to 1,
               )
                // The confirmation result is forwarded as "data", with venue_type fixed at 1 and
                // the site id passed as a string.
                ActivityHelper.startActivity(VenueCreateOrderActivity::class.java, mapOf(
                    "data" to it,
                    "venue_type" to 1,
                    "site_id" to siteId.toString(),
                ))
            }
        })

    }
}
