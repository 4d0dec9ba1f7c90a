/*
 * Renders coupon rows in a load-more list: logo, SKU name, expiry, an optional HTML rules panel in
 * a WebView, and a status-dependent button or stamp. Each item's showRules flag decides whether
 * the rules WebView and divider are visible and which way the arrow points. A caller toggles the
 * flag and rebinds the row to expand or collapse it.
 */
package com.brivivan.shenhuo.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.webkit.WebView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.common.loadmore.BaseLoadMoreAdapter
import com.brivivan.shenhuo.model.bean.CouponItemBean
import com.brivivan.shenhuo.util.GlideImageLoader
import unnamed.color

class MembershipCouponsAdapter(layoutResId: Int = R.layout.item_coupons) : BaseLoadMoreAdapter<CouponItemBean, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: CouponItemBean) {


        // If the logo fails to load, mysand_icon is shown instead.
        GlideImageLoader.displayImage(item.logo,
            holder.getView(R.id.iv_logo),true,errorResId = R.mipmap.mysand_icon)
        holder.setText(R.id.tv_coupon_plot,item.sku_name)
        // Dashes in end_time become dots, so a value shaped like yyyy-MM-dd is shown as yyyy.MM.dd
        // after the "valid until" prefix.
        holder.setText(R.id.tv_hours,"有效期至"+item.end_time.replace("-","."))
        // Non-empty rules show the ll_rules container and load the HTML string with no base URL.
        // Empty rules hide the whole container, whatever showRules says.
        if (item.rules.length>0){
            holder.setGone(R.id.ll_rules,false)
            holder.getView<WebView>(R.id.wv_rules).loadDataWithBaseURL(
                null,
                item.rules,
                "text/html",
                "utf-8",
                null
            )
        }else{
            holder.setGone(R.id.ll_rules,true)
        }

        // When expanded, the arrow is rotated to -90 degrees and the WebView and line are shown.
        // When collapsed, it is rotated to 90 and both are gone.
        val ivhead = holder.getView<ImageView>(R.id.iv_item_fgt_my_goods)
        if (item.showRules){
            holder.setGone(R.id.wv_rules,false)
            holder.setGone(R.id.line,false)
            ivhead.rotation = -90F
        }else{
            holder.setGone(R.id.wv_rules,true)
            holder.setGone(R.id.line,true)
            ivhead.rotation = 90F
        }
        // Status 0 shows the "go use" button at full opacity. Status 1 swaps the button for the
        // used stamp.
        when(item.status){
            //待使用
            0->{
                holder.setVisible(R.id.tv_go_use,true)
                holder.setVisible(R.id.iv_not_in_use,false)
                holder.setText(R.id.tv_go_use,"去使用")
                holder.setBackgroundResource(R.id.ll_coupons_bg,R.drawable.bg_coupons)
                holder.getView<LinearLayout>(R.id.ll_coupons_bg).alpha = 1f
            }

            //已使用
            1->{
                holder.setVisible(R.id.tv_go_use,false)
                holder.setVisible(R.id.iv_not_in_use,true)
                holder.setImageResource(R.id.iv_not_in_use,R.mipmap.me_used)
                holder.setBackgroundResource(R.id.ll_coupons_bg,R.drawable.bg_coupons)
                holder.getView<LinearLayout>(R.id.ll_coupons_bg).alpha = 1f
            }

            //已过期
            3->{
                // Status 3 shows the expired stamp, greys the name and expiry text, and switches
                // to the used background at half alpha.
                holder.setVisible(R.id.tv_go_use,false)
                holder.setVisible(R.id.iv_not_in_use,true)
                holder.setImageResource(R.id.iv_not_in_use,R.mipmap.me_expired)
                holder.setTextColor(R.id.tv_coupon_plot,context.color(R.color.color_999999))
                holder.setTextColor(R.id.tv_hours,context.color(R.color.color_999999))
                holder.setBackgroundResource(R.id.ll_coupons_bg,R.drawable.bg_coupons_used)
                holder.getView<LinearLayout>(R.id.ll_coupons_bg).alpha = 0.5f
            }

        }


    }
}
