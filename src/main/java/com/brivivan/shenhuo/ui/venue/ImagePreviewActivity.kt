/*
 * Shows a swipeable preview of a list of image URLs passed in by goPage, with a "current/total"
 * counter. initDate builds one page view per image up front and gives them to a PagerAdapter that
 * only attaches and detaches those stored views. onCreate then adds the page listener that keeps
 * the counter in step.
 */
package com.brivivan.shenhuo.ui.venue

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseActivity
import com.brivivan.shenhuo.util.GlideImageLoader
import com.gyf.immersionbar.ImmersionBar
import unnamed.ActivityHelper

class ImagePreviewActivity : BaseActivity() {
    override fun layoutRes(): Int = R.layout.activity_image_preview
    /**
     * Filled in initDate. The page listener reads its size, so it must be set before any page
     * change fires.
     */
    var imgList = ArrayList<String>()
    companion object {
        // The list goes under the "list" key, which is the key initDate reads back as a
        // Serializable.
        fun goPage(list: ArrayList<String>) {
            val map = HashMap<String, Any>()
            map["list"] = list
            ActivityHelper.startActivity(ImagePreviewActivity::class.java, map)
        }
    }

    private fun initDate() {
        var bundle = intent.extras
        // The screen must be started with a "list" extra, because the result is cast straight to
        // ArrayList<String> with no fallback.
        imgList = bundle?.getSerializable("list") as ArrayList<String>
        // The pager opens on its first page, so the counter starts at 1. For example, three images
        // give "1/3".
        findViewById<TextView>(R.id.tv_count).text  = ("1/" + imgList.size)
        val inflater = LayoutInflater.from(this)
        val views = ArrayList<View>()
        // Every page is inflated and its image load started here, so the views list holds one view
        // per URL in the same order. An empty list gives no pages.
        imgList.forEachIndexed { index, s ->
            val view = inflater.inflate(R.layout.welcome_view, null)
            // Tapping the last image closes the preview
            if(index==imgList.size-1){
                view.setOnClickListener{finish()}
            }
            val imageView = view.findViewById<AppCompatImageView>(R.id.img)
            GlideImageLoader.displayImage(s,imageView)
            views.add(view)
        }
        val adapter: PagerAdapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return views.size
            }

            override fun isViewFromObject(
                arg0: View,
                arg1: Any,
            ): Boolean {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough to match them.
                return arg0 === arg1
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return ""
            }

            // Attaches the pre-built view for this position. destroyItem removes that same view,
            // so it can be attached again later.
            override fun instantiateItem(
                container: View,
                position: Int,
            ): Any {
                (container as ViewPager).addView(
                    views[position]
                )
                return views[position]
            }

            override fun destroyItem(
                container: View,
                position: Int,
                `object`: Any,
            ) {
                (container as ViewPager).removeView(
                    views[position]
                )
            }
        }
        findViewById<ViewPager>(R.id.welcome_viewpager).adapter = adapter
    }

    override fun initImmersionBar() {
        var statusBarConfig: ImmersionBar = ImmersionBar.with(this, false)
        statusBarConfig.titleBar(findViewById<View>(R.id.title_activity))
        statusBarConfig.statusBarColor(R.color.white)
        statusBarConfig.statusBarDarkFont(true, 0.2f)
        showStatusBar()
        statusBarConfig.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitle("预览")

        initDate()
        findViewById<ViewPager>(R.id.welcome_viewpager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    arg0: Int,
                    arg1: Float,
                    arg2: Int,
                ) {
                }

                override fun onPageSelected(arg0: Int) {
                    // The pager reports a zero-based index, hence the +1. Selecting index 2 of 3
                    // images shows "3/3".
                    findViewById<TextView>(R.id.tv_count).text =( arg0+1).toString()+ "/" + imgList.size
                }

                override fun onPageScrollStateChanged(arg0: Int) {}
            })
    }
}
