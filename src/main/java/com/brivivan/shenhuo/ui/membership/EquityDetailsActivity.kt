/*
 * Shows an equity package's details and lets the user buy it. initData reads the packageId extra
 * and requests the detail. The detail observer fills the cover, name, prices, tips and
 * description, and copies the package items into parallel arrays for a paged grid. It enables the
 * buy button only while buy_num is below limit_num. A buy tap creates an order for the same
 * packageId, and the order observer hands the trade id, with the name and price shown on screen,
 * to OrderPayActivity. packageItems and titleNames are assigned only in the detail observer, so
 * the grid callbacks depend on it having run first.
 */
package com.brivivan.shenhuo.ui.membership

import android.graphics.Paint
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.mtjsoft.www.gridviewpager_recycleview.GridViewPager
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.EquityDetailBean
import com.brivivan.shenhuo.model.bean.MembershipLevelId
import com.brivivan.shenhuo.model.bean.PackageItem
import com.brivivan.shenhuo.ui.login.PrivacyPolicyActivity
import com.brivivan.shenhuo.ui.venue.OrderPayActivity
import com.brivivan.shenhuo.util.GlideImageLoader
import com.brivivan.shenhuo.viewmode.MemberShipViewModel
import com.gyf.immersionbar.ImmersionBar

class EquityDetailsActivity: BaseVmActivity<MemberShipViewModel>() {
    private var packageId: String = ""
    /**
     * lateinit, so reading it before the detail observer runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var titleNames: Array<String?>
    private lateinit var packageItems: List<PackageItem>

    override fun layoutRes(): Int {
        return R.layout.activity_equity_details
    }

    override fun viewModelClass(): Class<MemberShipViewModel>? {
        return MemberShipViewModel::class.java
    }

    override fun initData() {
        super.initData()
        // toString on a missing extra produces the text "null", and that text is what gets sent as
        // package_id.
        packageId = intent.getStringExtra("packageId").toString()
        val params: MutableMap<String, String> = ArrayMap()
        params["package_id"] = "$packageId"
        mViewModel.postEquityPackageDetail(params)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        val bar = ImmersionBar.with(this, false)
        bar.titleBar(findViewById<View>(R.id.title_activity))
        bar.statusBarColor(R.color.white)
        //設置狀態欄圖標為深色
        bar.statusBarDarkFont(true, 0.2f)
        //強制顯示狀態欄(適用於全面屏)
        showStatusBar()
        bar.init()
    }

    override fun initView() {
        super.initView()
        showTitle("权益包详情")
        // Disabled until the detail arrives; the detail observer then decides whether it is
        // enabled.
        findViewById<TextView>(R.id.equity_detail_buy_tv).isEnabled = false
        findViewById<TextView>(R.id.equity_detail_buy_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Uses the packageId read in initData, not anything from the loaded detail.
                val map: MutableMap<String, String?> = ArrayMap()
                map["package_id"] = packageId
                mViewModel.postCreateEquityOrder(map)
            }
        })
    }

    override fun observe() {
        super.observe()
        mViewModel.submitting.observe(this) { aBoolean: Boolean? ->
            if (aBoolean!!) {
                showProgressDialog(R.string.loading)
            } else {
                dismissProgressDialog()
            }
        }
        mViewModel.equityPackageDetailResult.observe(this) { equityDetailBean: EquityDetailBean? ->
            val imageUrl = equityDetailBean!!.package_info.image
            GlideImageLoader.displayImage(imageUrl, findViewById<ImageView>(R.id.iv_cover))
            val equityDetailNameTv = findViewById<TextView>(R.id.equity_detail_name_tv)
            equityDetailNameTv.text = equityDetailBean.package_info.package_name
            val detailEquityPriceTv = findViewById<TextView>(R.id.detail_equity_price_tv)
            // Shown without a prefix. The order observer reads this text back as the price, so
            // changing its format changes what OrderPayActivity receives.
            detailEquityPriceTv.text = equityDetailBean.package_info.price
            val detailEquityOripriceTv = findViewById<TextView>(R.id.detail_equity_oriprice_tv)
            // The market price gets a ¥ prefix and is struck through by OR-ing
            // STRIKE_THRU_TEXT_FLAG into the existing paint flags, which keeps the flags already
            // set.
            detailEquityOripriceTv.text = "¥" + equityDetailBean.package_info.market_price
            val paint = detailEquityOripriceTv.paint
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            // An empty prompt shows the placeholder "无" instead of a blank line.
            if (equityDetailBean.package_info.prompt.isEmpty()) {
                val tipsTv = findViewById<TextView>(R.id.equity_detail_tips_tv)
                tipsTv.text = "无"
            } else {
                val tipsTv = findViewById<TextView>(R.id.equity_detail_tips_tv)
                tipsTv.text = equityDetailBean.package_info.prompt
            }
            val equityDetailDescribeTv = findViewById<TextView>(R.id.equity_detail_describe_tv)
            equityDetailDescribeTv.text = equityDetailBean.package_info.detail
            packageItems = equityDetailBean.package_items
            // The three arrays share one length, and index i in each refers to package_items[i].
            // For example, 3 items give three arrays of 3 that the grid callbacks read by the same
            // index.
            titleNames = arrayOfNulls(equityDetailBean.package_items.size)
            val describeNames = arrayOfNulls<String>(equityDetailBean.package_items.size)
            val images = arrayOfNulls<String>(equityDetailBean.package_items.size)
            for (i in equityDetailBean.package_items.indices) {
                titleNames[i] = equityDetailBean.package_items[i].name
                describeNames[i] = equityDetailBean.package_items[i].desc
                images[i] = equityDetailBean.package_items[i].image
            }
            setMembershipClassify(titleNames, images, describeNames)
            val equityDetailBuyTv = findViewById<TextView>(R.id.equity_detail_buy_tv)
            equityDetailBuyTv.visibility = View.VISIBLE
            // For example, buy_num 1 with limit_num 1 disables the button with the limit-reached
            // text, while buy_num 0 enables it. A limit_num of 0 always disables it.
            if (equityDetailBean.package_info.buy_num >= equityDetailBean.package_info.limit_num) {
                equityDetailBuyTv.text = "您已达到购买次数"
                equityDetailBuyTv.isEnabled = false
                equityDetailBuyTv.setBackgroundResource(R.drawable.equity_buy_disabled_bg)
            } else {
                equityDetailBuyTv.text = "立即购买"
                equityDetailBuyTv.isEnabled = true
                equityDetailBuyTv.setBackgroundResource(R.drawable.equity_buy_enabled_bg)
            }
        }
        mViewModel.createEquityOrderResult.observe(this) { membershipLevelId: MembershipLevelId ->
            val tradeId = membershipLevelId.trade_id
            // Name and price are read back from the TextViews that the detail observer filled.
            val name = findViewById<TextView>(R.id.equity_detail_name_tv).text.toString()
            val price = findViewById<TextView>(R.id.detail_equity_price_tv).text.toString()
            OrderPayActivity.goPageForEquityPackageBuy(tradeId, name, price)
        }
    }
    //权益包项目的分页网格
    private fun setMembershipClassify(
        titleNames: Array<String?>,
        images: Array<String?>,
        describeNames: Array<String?>
    ) {
        val gridViewPager: GridViewPager = findViewById(R.id.equity_detail_grid_viewpager)
        // With no items this assignment is skipped, and the grid keeps its existing value.
        if (titleNames.size > 0) {
            gridViewPager.OooOoo = titleNames.size
        }
        gridViewPager.setBackgroundColor(ContextCompat.getColor(App.instance, R.color.white))
        //网格的边距、分页点、文字与颜色样式
        gridViewPager.OooOOO(10)
        gridViewPager.OooO0o0(10)
        gridViewPager.OooO0Oo(16)
        gridViewPager.OooO0OO(50)
        gridViewPager.OooO0O0(50)
        gridViewPager.Oooo00O = true
        gridViewPager.Oooo00o = true
        gridViewPager.Oooo0 = 0
        gridViewPager.OooOO0O(5)
        gridViewPager.OooOo0 = ContextCompat.getColor(App.instance, R.color.equity_grid_text)
        gridViewPager.OooOo0O =
            ContextCompat.getColor(App.instance, R.color.equity_grid_text_second)
        gridViewPager.OooOOO0(14)
        gridViewPager.OooOO0o(12)
        gridViewPager.OooOoO = 2
        gridViewPager.OooOoOO = 4
        gridViewPager.Oooo000 = false
        gridViewPager.OooOOO0 = true
        gridViewPager.OooOO0(0)
        gridViewPager.OooO(10)
        gridViewPager.OooO0oo(6)
        gridViewPager.OooO0o(6)
        gridViewPager.OooO0oO(8)
        gridViewPager.OooOO0o = true
        gridViewPager.OooOO0 = ContextCompat.getColor(App.instance, R.color.equity_grid_indicator_selected)
        gridViewPager.OooOO0O =
            ContextCompat.getColor(
                App.instance,
                R.color.equity_grid_indicator_normal
            )
        // i indexes images and titleNames. Null views are skipped, so only the parts that are
        // present get filled.
        gridViewPager.Oooo0OO = object : GridViewPager.OooO0o_2 {
            override fun displayImageText(imageView: ImageView?, textView: TextView?, i: Int) {
                if (imageView != null) {
                    GlideImageLoader.displayImage(images[i], imageView)
                }
                if (textView != null) {
                    textView.text = titleNames[i]
                }
            }
        }
        // Fills the second text line from describeNames at the same index.
        gridViewPager.Oooo0o0 = object : GridViewPager.OooO_2 {
            override fun displayTextSecond(textView: TextView?, i: Int) {
                if (textView != null) {
                    textView.text = describeNames[i]
                }
            }
        }
        gridViewPager.Oooo0O0 = object : GridViewPager.OooO0OO_2 {
            // position indexes packageItems. The item name becomes the page title, and the URL is
            // the item's sku_code appended to a fixed shop address.
            override fun click(position: Int) {
                PrivacyPolicyActivity.goPage(
                    packageItems[position].name,
                    "http://shop.example/wap/interest/" + packageItems[position].sku_code
                )
            }
        }
        gridViewPager.OooOOOO()
    }

}
