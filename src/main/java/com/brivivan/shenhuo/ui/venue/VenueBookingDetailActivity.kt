/*
 * Shows one store's detail screen: it reads the VenueBookingBean passed under the "data" extra,
 * asks VenueBookingViewModel for details by store_id, and fills the views once venueDetailResult
 * delivers a VenueBookingDetailBean. The loaded bean is kept in venueDetailBean, which the phone
 * and booking click handlers read later. A scroll listener fades the toolbar icon, title and
 * status bar, using the cover image height as the scroll range; that height is measured after
 * layout. The status bar starts transparent so the cover image shows beneath it.
 */
package com.brivivan.shenhuo.ui.venue

import com.gyf.immersionbar.ImmersionBar
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.adapter.venue.VenueBookingDetailAdapter
import com.brivivan.shenhuo.adapter.venue.VenueBookingDetailTypeAdapter
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.venue.VenueBookingBean
import com.brivivan.shenhuo.model.bean.venue.VenueBookingDetailBean
import com.brivivan.shenhuo.util.GlideImageLoader
import com.brivivan.shenhuo.viewmode.VenueBookingViewModel
import unnamed.ActivityHelper

/**
 * 场馆详情
 */
class VenueBookingDetailActivity : BaseVmActivity<VenueBookingViewModel>() {
  /**
   * Cover image height in pixels. It stays 0 until the post in initView runs after layout.
   */
  private var topHeight = 0
  var venueDetailBean: VenueBookingDetailBean? = null
  var venueBookingBean: VenueBookingBean? = null
  override fun layoutRes(): Int {
    return R.layout.activity_venue_booking_detail
  }

  override fun viewModelClass(): Class<VenueBookingViewModel> {
    return VenueBookingViewModel::class.java
  }

  override fun initData() {
    super.initData()
    // If the extra is absent this is null, and store_id below is then put into the map as null.
    venueBookingBean = intent.getParcelableExtra("data")
    //取出来根据id请求详情
    val hashMap = ArrayMap<String, Any?>()
    hashMap["store_id"] = venueBookingBean?.store_id
    hashMap["latitude"] = ""
    hashMap["longitude"] = ""
    // The result comes back through venueDetailResult, which observe() turns into a setData call.
    mViewModel.getVenueDetail(hashMap)
  }

  override fun initView() {
    super.initView()
    initClick()
    val top_bar = findViewById<Toolbar>(R.id.tool_bar_top)
    setMarginTopForRl(top_bar)
    findViewById<TextView>(R.id.tv_map).apply {
      paint.flags = (Paint.UNDERLINE_TEXT_FLAG)
      paint.isAntiAlias = true
    }
    findViewById<NestedScrollView>(R.id.nsv_detail).setOnScrollChangeListener(
      object : NestedScrollView.OnScrollChangeListener {
        override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
          val top = topHeight
          val top_bar = findViewById<Toolbar>(R.id.tool_bar_top)
          // Scroll progress as a fraction of the cover height minus the toolbar height. For
          // example, with a 600px cover, a 150px toolbar and scrollY 225, this is 225 / 450 = 0.5.
          var measuredHeight = scrollY.toFloat() / (top - top_bar.height)
          var logo = R.drawable.ic_arrow_back_white
          var color = R.color.white
          // Below 0.8, the white arrow and title fade out as scrolling goes on, so 0.5 gives alpha
          // 0.5. From 0.8 up, they switch to dark resources and fade in with alpha equal to the
          // progress. At 0.8 the alpha therefore jumps from about 0.2 to 0.8.
          if(measuredHeight<0.8f){
            findViewById<ImageView>(R.id.tool_bar_close_iv).apply {
              this.alpha = 1 - measuredHeight
            }
            findViewById<TextView>(R.id.tv_title).apply {
              this.alpha = 1 - measuredHeight
            }
          }else{
            logo = R.drawable.ic_arrow_back_black
            color = R.color.text_color_333
            // Caps the progress so alpha never goes past 1 once the view has scrolled beyond the
            // cover.
            if(measuredHeight>1) measuredHeight = 1f
            findViewById<ImageView>(R.id.tool_bar_close_iv).apply {
              this.alpha = measuredHeight
            }
            findViewById<TextView>(R.id.tv_title).apply {
              this.alpha = measuredHeight
            }
          }
          findViewById<ImageView>(R.id.tool_bar_close_iv).setImageResource(logo)
          findViewById<TextView>(R.id.tv_title).apply {
            setTextColor(ContextCompat.getColor(this@VenueBookingDetailActivity, color))
          }
          // Rebuilt on every scroll event. The status bar and toolbar blend toward white as the
          // progress grows, and the status bar font turns dark once the progress passes 0.8.
          val statusUtil = ImmersionBar.with(this@VenueBookingDetailActivity,false)
          statusUtil.addViewSupportTransformColor(top_bar, R.color.white)
          statusUtil.statusBarColorTransform(R.color.white)
          statusUtil.statusBarDarkFont(measuredHeight > 0.8f, measuredHeight)
          statusUtil.statusBarAlpha(measuredHeight)
          statusUtil.init()

        }
      })
    // Deferred with post so the height is read after the view has been measured; read earlier, it
    // would be 0.
    findViewById<ImageView>(R.id.iv_cover).post {
      topHeight = findViewById<ImageView>(R.id.iv_cover).height
    }
    venueBookingDetailTypeAdapter = VenueBookingDetailTypeAdapter()
    findViewById<RecyclerView>(R.id.rv_venue_type).run {
      // Sport types scroll sideways in a single row.
      layoutManager = LinearLayoutManager(this@VenueBookingDetailActivity, RecyclerView.HORIZONTAL, false)
      adapter = venueBookingDetailTypeAdapter
    }
    venueBookingDetailTypeAdapter?.setOnItemClickListener(object : OnItemClickListener {
      override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

      }
    })

  }

  override fun initImmersionBar() {
    super.initImmersionBar()
    val statusUtil = ImmersionBar.with(this, false)
    // Transparent at start so the cover image sits under the status bar until the scroll listener
    // recolours it.
    statusUtil.transparentStatusBar()
    showStatusBar()
    statusUtil.init()
  }

  private fun initClick() {
    findViewById<ImageView>(R.id.tool_bar_close_iv).setOnClickListener { ActivityHelper.finishTopStackActivity() }
    findViewById<TextView>(R.id.tv_map).setOnClickListener {
    }
    findViewById<ImageView>(R.id.tv_phone).setOnClickListener {
      //点击拨打电话
      startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(StringBuilder().append("tel:").append(venueDetailBean?.phone).toString())))
    }
    findViewById<TextView>(R.id.tv_buy).setOnClickListener {
      //跳转预定
      venueDetailBean?:return@setOnClickListener
      BookingAppointmentsActivity.goPage(venueDetailBean!!.store_id)
    }
  }
  var venueBookingDetailTypeAdapter:VenueBookingDetailTypeAdapter? = null
  /**
   * 设置数据
   */
  private fun setData(){
    // Nothing is bound until a detail bean exists.
    venueDetailBean?:return
    GlideImageLoader.displayImage(venueDetailBean?.store_image, findViewById<ImageView>(R.id.iv_cover))
    findViewById<TextView>(R.id.tv_name).text = venueDetailBean?.store_name
    findViewById<TextView>(R.id.tv_distance).text = venueDetailBean?.distance
    findViewById<TextView>(R.id.tv_price).apply {
      val sb = StringBuilder().apply {
        // The price range is shown after a currency sign.
        append("\u00a5")
        append(venueDetailBean?.price_range)
      }
      text = sb.toString()
    }
    findViewById<TextView>(R.id.tv_price_type).text = venueDetailBean?.price_unit
    findViewById<TextView>(R.id.tv_address).text = venueDetailBean?.address
    findViewById<TextView>(R.id.tv_info).text = ""
    // A missing venue list counts as zero venues.
    val venueSize: Int = venueDetailBean?.venue_list?.size ?: 0
    //个数大于一个,用网格,否则列
    if (venueSize > 1) {
      // Two or more venues use a two-column grid; zero or one uses a vertical list. Both managers
      // turn off scrolling, so the outer NestedScrollView does all the scrolling.
      findViewById<RecyclerView>(R.id.rv_venue).layoutManager = object : GridLayoutManager(this, 2) {
        override fun canScrollHorizontally(): Boolean {
          return false
        }
        override fun canScrollVertically(): Boolean {
          return false
        }
      }
    } else {
      findViewById<RecyclerView>(R.id.rv_venue).layoutManager =
        object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
          override fun canScrollHorizontally(): Boolean {
            return false
          }
          override fun canScrollVertically(): Boolean {
            return false
          }
        }
    }
    // Copied into a mutable list; a null venue list gives an empty adapter.
    val venueBookingDetailAdapter = VenueBookingDetailAdapter((venueDetailBean?.venue_list ?: listOf()).toMutableList())
    findViewById<RecyclerView>(R.id.rv_venue).adapter = venueBookingDetailAdapter
    venueBookingDetailAdapter.setOnItemClickListener(object : OnItemClickListener {
      override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = venueBookingDetailAdapter.getItem(position)
        //跳转场馆详情
        VenueDetailActivity.goPage(venueDetailBean?.store_id ?: 0, item.venue_id)
      }
    })
    // Sport types feed the horizontal adapter set up in initView.
    venueBookingDetailTypeAdapter?.setList(venueDetailBean?.sport_list)
  }
  override fun observe() {
    super.observe()
    mViewModel.run {
      // True shows a progress dialog with the under_commit text, and false hides it.
      submitting.observe(this@VenueBookingDetailActivity, Observer {
        if (it) {
          showProgressDialog(R.string.under_commit)
        } else {
          dismissProgressDialog()
        }
      })
      venueDetailResult.observe(this@VenueBookingDetailActivity,Observer{
        // Every result replaces the stored bean and rebinds all views, including fresh venue
        // adapters.
        venueDetailBean = it
        setData()
      })
    }
  }
}
