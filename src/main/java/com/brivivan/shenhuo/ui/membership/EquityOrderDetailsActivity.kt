/*
 * Shows the details of one equity package order. initData requests the order by the trade_id
 * extra, observe fills the screen when the view model publishes the result, and initView wires the
 * copy and pay buttons, which read their values back from the text views that observe filled. The
 * submitting flag shows a progress dialog while it is true and dismisses it when false. When the
 * order has package items, their names, descriptions and images are copied into three parallel
 * arrays and handed to setMembershipClassify, which sets up a paged grid whose callbacks use the
 * same position to index those arrays and equityPackageList.
 */
package com.brivivan.shenhuo.ui.membership

import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import cn.mtjsoft.www.gridviewpager_recycleview.GridViewPager
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.EquityOrderPackageItem
import com.brivivan.shenhuo.ui.login.PrivacyPolicyActivity
import com.brivivan.shenhuo.ui.venue.OrderPayActivity
import com.brivivan.shenhuo.util.GlideImageLoader
import com.brivivan.shenhuo.viewmode.MemberShipViewModel
import unnamed.ActivityHelper
import unnamed.color
import unnamed.copyTextIntoClipboard

class EquityOrderDetailsActivity : BaseVmActivity<MemberShipViewModel>() {
    /**
     * Holds the trade_id from the launching intent; it is sent in the detail request and passed on
     * to the pay page.
     */
    private var tradeId: String = ""
    /**
     * Assigned only in the non-empty item branch of observe.
     */
    private lateinit var titleNames: Array<String>
    /**
     * Read by the grid click callback; it is set from item_list before setMembershipClassify runs,
     * so a clicked position maps to the same item as the title shown there.
     */
    private lateinit var equityPackageList: List<EquityOrderPackageItem>
    override fun layoutRes(): Int = R.layout.activity_equity_order_details
    override fun viewModelClass() = MemberShipViewModel::class.java
    override fun initData() {
        super.initData()
        // A missing extra becomes the text "null" through toString, so tradeId is never null.
        tradeId = intent.getStringExtra("trade_id").toString()
        // The reply arrives through equityOrderDetail, which observe renders.
        mViewModel.postEquityOrderDetail(ArrayMap<String, String>().also {
            it["trade_id"] = tradeId
        })

    }

    override fun initView() {
        super.initView()
        showTitle("订单详情")
        findViewById<Toolbar>(R.id.tool_bar).background = null
        setMarginTopForRl(findViewById(R.id.title_activity))

        // Copies the order number that observe wrote from trade_id, then shows a confirmation
        // message.
        findViewById<TextView>(R.id.equity_detail_copy_tv).setOnClickListener {
            copyTextIntoClipboard(this, findViewById<TextView>(R.id.equity_order_number_tv).text.toString(), "equity_order_code")
            showMessageWindow("复制成功")
        }

        // Title and price are read back from the views, so they are the subject and the raw money
        // value of the last rendered order.
        findViewById<TextView>(R.id.equity_order_detail_pay_tv).setOnClickListener {
            OrderPayActivity.goPageForEquityPackageBuy(tradeId = tradeId, equityPackageName = findViewById<TextView>(R.id.detail_equity_title_tv).text.toString(), equityMoney = findViewById<TextView>(R.id.detail_equity_pay_price_tv).text.toString())
            ActivityHelper.finishTopStackActivity()
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.apply {
            submitting.observe(this@EquityOrderDetailsActivity) {
                if (it) showProgressDialog(R.string.loading) else dismissProgressDialog()
            }

            equityOrderDetail.observe(this@EquityOrderDetailsActivity) {
                // Status 0 is the only case that reveals the pay button; any other code leaves its
                // visibility as the layout set it, and an unlisted code changes no status text.
                when(it.status){
                    "0"->{
                        findViewById<TextView>(R.id.equity_detail_pay_status_tv).text="待支付..."
                        findViewById<TextView>(R.id.equity_order_detail_pay_tv).visibility=View.VISIBLE
                        findViewById<TextView>(R.id.equity_detail_pay_way_tv).text="5分钟内不支付订单将自动取消"
                    }
                    "1"->findViewById<TextView>(R.id.equity_detail_pay_status_tv).text="已取消"
                    "2"->findViewById<TextView>(R.id.equity_detail_pay_status_tv).text="已支付"
                    "3"->findViewById<TextView>(R.id.equity_detail_pay_status_tv).text="已关闭"
                }
                // Runs after the status block, so for a pending order whose pay_channel is listed,
                // the cancellation notice written above is replaced by the channel label; an
                // unlisted channel such as 4 keeps the notice.
                when(it.pay_channel){
                    "0"->findViewById<TextView>(R.id.equity_detail_pay_way_tv).text="支付方式：申活钱包"
                    "1"->findViewById<TextView>(R.id.equity_detail_pay_way_tv).text="支付方式：杉德宝"
                    "2"->findViewById<TextView>(R.id.equity_detail_pay_way_tv).text="支付方式：微信"
                    "3"->findViewById<TextView>(R.id.equity_detail_pay_way_tv).text="支付方式：支付宝"
                    "5"->findViewById<TextView>(R.id.equity_detail_pay_way_tv).text="支付方式：云闪付"
                }
                // Codes 0 and 1 set only the text and the normal background, code 2 also changes
                // the text colour and uses the failed background, and any other value hides the
                // label.
                when (it.refund_status) {
                    "0" -> {
                        findViewById<TextView>(R.id.details_refund_status_tv).text = "退款中"
                        findViewById<TextView>(R.id.details_refund_status_tv).setBackgroundResource(R.drawable.refund_status_bg)
                    }
                    "1" -> {
                        findViewById<TextView>(R.id.details_refund_status_tv).text = "退款成功"
                        findViewById<TextView>(R.id.details_refund_status_tv).setBackgroundResource(R.drawable.refund_status_bg)
                    }
                    "2" -> {
                        findViewById<TextView>(R.id.details_refund_status_tv).text = "退款失败"
                        findViewById<TextView>(R.id.details_refund_status_tv).setTextColor(color(this@EquityOrderDetailsActivity, R.color.refund_failed_red))
                        findViewById<TextView>(R.id.details_refund_status_tv).setBackgroundResource(R.drawable.refund_status_failed_bg)
                    }
                    else -> findViewById<TextView>(R.id.details_refund_status_tv).visibility = View.GONE
                }
                findViewById<TextView>(R.id.detail_equity_title_tv).text=it.subject
                findViewById<TextView>(R.id.detail_describe_tv).text=it.desc
                findViewById<TextView>(R.id.item_equity_price_tv).text="¥${it.money}"
                findViewById<TextView>(R.id.equity_order_number_tv).text=it.trade_id
                findViewById<TextView>(R.id.detail_place_order_time_tv).text=it.create_time
                // The original price view shows market_price, while the two views above and beside
                // it show money with a ¥ prefix.
                findViewById<TextView>(R.id.detail_place_oriprice_tv).text="¥${it.market_price}"
                findViewById<TextView>(R.id.detail_place_sale_price_tv).text="¥${it.money}"
                // The pay price stays as the raw money value because it is read back and passed on
                // as equityMoney.
                findViewById<TextView>(R.id.detail_equity_pay_price_tv).text=it.money
                GlideImageLoader.displayRoundedImage(this@EquityOrderDetailsActivity,it.image,findViewById<ImageView>(R.id.detail_equity_img),radius = 8)

                // An empty item list hides the whole package section and skips the grid, so the
                // lateinit fields stay unassigned in that case.
                if(it.item_list.isEmpty()){
                    findViewById<LinearLayout>(R.id.equity_order_equity_ll).visibility=View.GONE
                }else{
                    findViewById<LinearLayout>(R.id.equity_order_equity_ll).visibility=View.VISIBLE
                    equityPackageList= listOf()
                    equityPackageList=it.item_list

                    //添加图标数据
                    titleNames = Array(it.item_list.size){""}
                    val descStr =  Array(it.item_list.size){""}
                    val iconS =  Array(it.item_list.size){""}

                    // Fills the three arrays in item order, so index i in each refers to
                    // item_list[i].
                    for (i in it.item_list.indices){
                        titleNames[i]=it.item_list[i].name
                        descStr[i]=it.item_list[i].desc
                        iconS[i]=it.item_list[i].image
                    }
                    setMembershipClassify(titleNames,iconS,descStr)
                }
            }
        }
    }
    /**
     * 设置会员专区图标分类
     */
    private fun setMembershipClassify(titleNames: Array<String>, iconS: Array<String>, descStr: Array<String>) {

        // One row for up to four items and two rows beyond that: 3 items give 1 row, 6 items give
        // 2.
        var rowNumber=1
        if (titleNames.size > 4) {
            rowNumber = 2
        }
        val mPager = findViewById<GridViewPager>(R.id.equity_detail_grid_viewpager)
        val total = titleNames.size


        mPager.run {
            // Assigned only for a positive count; observe calls this method only with a non-empty
            // list.
            total.let { if (it > 0) OooOoo = it }
            // 背景色
            setBackgroundColor(ContextCompat.getColor(App.instance, R.color.white))
            OooOOO(10)
            OooO0o0(10)
            OooO0Oo(16)
            OooO0OO(50)
            OooO0O0(50)
            Oooo00O = true
            Oooo00o = true
            Oooo0 = 0
            OooOO0O(5)
            OooOo0 = ContextCompat.getColor(App.instance, R.color.equity_grid_text)
            OooOo0O = ContextCompat.getColor(App.instance, R.color.equity_grid_text_second)
            OooOOO0(14)
            OooOO0o(12)
            rowNumber?.let{ if (it > 0) OooOoO = rowNumber }
            OooOoOO=4//列数
            Oooo000 = false
            OooOOO0 = true
            OooOO0(0x000000)
            OooO(10)
            OooO0oo(6)
            OooO0o(6)
            OooO0oO(8)
            OooOO0o = true
            OooOO0 = ContextCompat.getColor(App.instance, R.color.equity_grid_indicator_selected)
            OooOO0O = ContextCompat.getColor(App.instance, R.color.equity_grid_indicator_normal)

            // These callbacks capture the parameter arrays rather than the fields and look up
            // values by the position the grid passes in.
            Oooo0OO = object : GridViewPager.OooO0o_2 {
                override fun displayImageText(imgView: ImageView?, tvView: TextView?, position: Int) {
                    imgView?.let { GlideImageLoader.displayImage(iconS[position], it) }
                    tvView?.text = titleNames[position]
                }
            }
            Oooo0o0 = object : GridViewPager.OooO_2 {
                override fun displayTextSecond(tvView: TextView?, position: Int) {
                    tvView?.text = descStr[position]
                }
            }
            Oooo0O0 = object : GridViewPager.OooO0OO_2 {
                override fun click(position: Int) {
                    // Opens PrivacyPolicyActivity titled with the item name, at a page address
                    // built from the item's sku_code.
                    PrivacyPolicyActivity.goPage(equityPackageList[position].name,"http://app.example/wap/interest/${equityPackageList[position].sku_code}")

                }
            }
            // Called only after every setting and callback above has been assigned.
            OooOOOO()
        }
    }
}
