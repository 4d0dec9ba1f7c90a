/*
 * Shows equity packages in a load-more list. Each row has a rounded icon, the name, a description,
 * the sale price with a yuan sign, and a struck-through market price followed by 元.
 */
package com.brivivan.shenhuo.adapter

import android.graphics.Paint
import android.text.TextPaint
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.common.loadmore.BaseLoadMoreAdapter
import com.brivivan.shenhuo.model.bean.EquityPackageBean
import com.brivivan.shenhuo.util.GlideImageLoader

class HomeEquityPackageAdapter(layoutResId: Int = R.layout.item_home_equity_package) :BaseLoadMoreAdapter<EquityPackageBean, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: EquityPackageBean) {
        GlideImageLoader.displayRoundedImage(
            context,
            item.icon,
            holder.getView(R.id.iv_package)
        )

        holder.setText(R.id.tv_packagename,item.package_name)
        holder.setText(R.id.tv_desc,item.desc)
        holder.setText(R.id.tv_price, "¥"+item.price)

        holder.setText(R.id.tv_market_price, item.market_price+"元")
        // The strike-through is added by OR-ing STRIKE_THRU_TEXT_FLAG into the view's paint flags.
        // This keeps flags already set, and repeating it on a recycled row leaves the flags
        // unchanged.
        val tvprice = holder.getView<TextView>(R.id.tv_market_price)
        val textPaint: TextPaint = tvprice.getPaint()
        textPaint.flags = textPaint.flags or Paint.STRIKE_THRU_TEXT_FLAG
    }
}
