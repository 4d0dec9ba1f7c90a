/*
 * Shows three onboarding pages in a ViewPager, each inflated from welcome_view with its own image.
 * A page listener swaps the skip text for a skip image on the last page. Tapping the skip text or
 * the third page calls goMain, which stores the first-enter flag as false and replaces this screen
 * with MainActivity.
 */
package com.brivivan.shenhuo.ui

import com.gyf.immersionbar.ImmersionBar
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseActivity
import unnamed.ActivityHelper
import unnamed.putSpValue

class WelcomeActivity : BaseActivity() {

    override fun layoutRes() = R.layout.activity_welcome

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_welcome_skip).setOnClickListener {
            goMain()
        }
        val mViewPager = findViewById<ViewPager>(R.id.welcome_viewpager)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Index 2 is the last of the three pages built in initDate; there the skip text is
                // hidden and the image is shown, and on every other page the reverse holds.
                if (position == 2) {
                    findViewById<TextView>(R.id.tv_welcome_skip).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.iv_welcome_skip).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_welcome_skip).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_welcome_skip).visibility = View.GONE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        initDate()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this, false).apply {
            navigationBarColor(R.color.app_bg)
            showStatusBar()
            init()
        }
    }

    private fun initDate() {
        val mLi = LayoutInflater.from(this)
        // Each page is inflated with a null parent because the adapter adds it to the ViewPager
        // itself in instantiateItem.
        val view1: View = mLi.inflate(R.layout.welcome_view, null);
        val iv_first = view1.findViewById<AppCompatImageView>(R.id.iv_status)
        iv_first.setImageResource(R.drawable.ic_welcome_one)
        val view2: View = mLi.inflate(R.layout.welcome_view, null);
        val iv_second = view2.findViewById<AppCompatImageView>(R.id.iv_status)
        iv_second.setImageResource(R.drawable.ic_welcome_two)
        val view3: View = mLi.inflate(R.layout.welcome_view, null);
        val iv_third = view3.findViewById<AppCompatImageView>(R.id.iv_status)
        iv_third.setImageResource(R.drawable.ic_welcome_three)

        val views = ArrayList<View>()
        views.add(view1)
        views.add(view2)
        views.add(view3)

        // Only the third page gets a click listener; tapping it leaves onboarding the same way the
        // skip text does.
        view3.setOnClickListener {
            goMain()
        }

        // The adapter hands out the prebuilt views by position, and instantiateItem returns the
        // view itself, which is why isViewFromObject can compare by identity.
        val mAdapter: PagerAdapter = object : PagerAdapter() {
            // Removes the page view when the ViewPager drops it, so instantiateItem can later add
            // the same view again without it already having a parent.
            override fun destroyItem(container: View, position: Int, `object`: Any) {

                (container as ViewPager).removeView(views[position])
            }

            override fun getPageTitle(position: Int): CharSequence {
                return ""
            }

            override fun instantiateItem(container: View, position: Int): Any {

                (container as ViewPager).addView(views[position])
                return views[position]
            }

            override fun getCount(): Int {
                return views.size
            }

            override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
                return arg0 === arg1
            }
        }
        findViewById<ViewPager>(R.id.welcome_viewpager).adapter = mAdapter

    }

    /**
     * Clearing IS_FIRST_ENTER makes SplashActivity skip this screen on later launches and go to
     * the OAID and ad flow instead.
     */
    private fun goMain() {
        putSpValue(this, "IS_FIRST_ENTER", false)
        ActivityHelper.startActivity(MainActivity::class.java)
        ActivityHelper.finish(WelcomeActivity::class.java)
    }
}
