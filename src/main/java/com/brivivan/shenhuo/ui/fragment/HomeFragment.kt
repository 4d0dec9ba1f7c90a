/*
 * Builds the home screen from one home-index response and sends every tap to a native screen, a
 * login screen or a web page. onResume asks the view model for the index, and the homeIndexResult
 * observer fills three banners, an icon grid, an equity-package list, two matching brand tab bars
 * and a sectioned brand grid, then measures where each section starts. Taps on banners, grid icons
 * and brands go through determineSkip and goWeb. Some web pages first need a token from the view
 * model and sometimes a one-shot location fix. webDataBean holds the pending page between these
 * asynchronous steps.
 */
package com.brivivan.shenhuo.ui.fragment

import core.view.touch.focus.TouchFocusUtil
import timber.log.Timber

import android.content.Intent
import android.os.Build
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cn.mtjsoft.www.gridviewpager_recycleview.GridViewPager

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ktx.statusBarHeight
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.adapter.HomeChwlAdapter
import com.brivivan.shenhuo.adapter.HomeEquityPackageAdapter
import com.brivivan.shenhuo.adapter.HomeWaistAdapter
import com.brivivan.shenhuo.adapter.SimpleAdapter
import com.brivivan.shenhuo.adapter.TopSimpleAdapter
import com.brivivan.shenhuo.base.BaseVmFragment
import com.brivivan.shenhuo.model.bean.Brand
import com.brivivan.shenhuo.model.bean.DataList
import com.brivivan.shenhuo.model.bean.DiamondPositionBean
import com.brivivan.shenhuo.model.bean.EquityPackageBean
import com.brivivan.shenhuo.model.bean.HomeChwlBean
import com.brivivan.shenhuo.model.bean.SliderBean
import com.brivivan.shenhuo.model.bean.TopExternalBean
import com.brivivan.shenhuo.model.bean.Vajra
import com.brivivan.shenhuo.model.bean.VipInfoBean
import com.brivivan.shenhuo.model.bean.WaistListBean
import com.brivivan.shenhuo.model.bean.WebDataBean
import com.brivivan.shenhuo.ui.MainActivity
import com.brivivan.shenhuo.ui.account.SandLifeAccountActivity
import com.brivivan.shenhuo.ui.account.SandLifeWebActivity
import com.brivivan.shenhuo.ui.login.LoginActivity
import com.brivivan.shenhuo.ui.membership.EquityDetailsActivity
import com.brivivan.shenhuo.ui.membership.MemberInterestsActivity
import com.brivivan.shenhuo.ui.membership.MemberShipActivity
import com.brivivan.shenhuo.ui.venue.VenueBookingActivity
import com.brivivan.shenhuo.util.GlideImageLoader
import com.brivivan.shenhuo.view.decoration.GridSectionAverageGapItemDecoration
import com.brivivan.shenhuo.viewmode.HomeFragmentViewModel
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.indicator.IndicatorView

import unnamed.ActivityHelper
import unnamed.showToast
import unnamed.color
import unnamed.getMkvStrValue
import unnamed.getMkvObjectValue
import unnamed.dpToPx

class HomeFragment : BaseVmFragment<HomeFragmentViewModel>() {

    /**
     * The web page waiting to open while a token request or location fix is in flight. goWeb sets
     * it, and the lifeSandTokenResult observer and locationListener read and change it.
     */
    var webDataBean: WebDataBean? = null
    /**
     * The latest slider, waist and top lists are kept so each banner's click listener can map a
     * page position back to its item.
     */
    private var sliderList: List<SliderBean>? = null
    private var waistList: List<WaistListBean>? = null
    private var topList: List<TopExternalBean>? = null
    /**
     * Titles and subtitles for the brand tabs, index-matched to brand_list.header. Both tab bars
     * are built from these same two arrays.
     */
    private lateinit var tabNames: Array<String?>
    private lateinit var tabTwoNames: Array<String?>
    /**
     * Vajra names, index-matched to the icon URLs built beside them in the observer.
     */
    private lateinit var titleNames: Array<String?>
    private lateinit var mBannerViewPager: BannerViewPager<SliderBean>
    private lateinit var mGirdleBannerViewPager: BannerViewPager<WaistListBean>
    private lateinit var mTopBannerViewPager: BannerViewPager<TopExternalBean>

    /**
     * When true, selecting a home_tab tab only restyles it and does not smooth-scroll. It is set
     * before tabs are rebuilt and cleared only once the posted measurement of home_tab has run, so
     * scrolling waits for measured positions.
     */
    private var isInitTabLayout = true

    //地理位置相关
    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null

    /**
     * Number of adapter items (one header plus its brands per DataList) that belong to each
     * parent_id category. initAdapter fills these, and they become the adapter index at which the
     * next category starts.
     */
    private lateinit var chwlDataList: List<DataList>
    private var eatingTotal = 0
    private var drinkTotal = 0
    private var playTotal = 0
    private var happyTotal = 0
    private var buyTotal = 0

    /**
     * Measured offsets in pixels. The five *Position fields are the y of each category's first
     * item inside the scroll view's content, and homeTabForRootLocation is the y of home_tab used
     * to show the sticky tab bar.
     */
    private var homeChwlTop = 0
    private var homeTwoTop = 0
    private var eatingPosition = 0
    private var drinkPosition = 0
    private var playPosition = 0
    private var happyPosition = 0
    private var buyPosition = 0
    /**
     * Measured height of home_tab, subtracted so a scrolled-to section lands just below the sticky
     * bar.
     */
    private var vtoTabTopLLHeight = 0
    private var homeTabY = 0
    private var homeTabForRootLocation = 0


    //权益包
    private var homeEquityPackageAdapter = HomeEquityPackageAdapter()

    private val startScanActivity: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        }

    override fun viewModelClass(): Class<HomeFragmentViewModel> {
        return HomeFragmentViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_home
    }

    override fun initData() {
        super.initData()
    }

    /**
     * Wires the tab listeners first, then the grid layout and scroll listener, then the three
     * banners and the equity list. Data arrives later through observe.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun initView() {
        super.initView()
        setVp()

        // The brand grid has two columns. Headers and brands share it as the adapter defines.
        requireView().findViewById<RecyclerView>(R.id.home_chwl_rv).layoutManager =
            GridLayoutManager(activity, 2)
        requireView().findViewById<RecyclerView>(R.id.home_chwl_rv).addItemDecoration(
            GridSectionAverageGapItemDecoration(
                10.0F,
                10.0F,
                10.0F,
                5.0F
            )
        )
        // Shows the sticky tab bar once home_tab would scroll under the status bar. For example,
        // with homeTabForRootLocation 840 and a 60 px status bar, the bar appears from scrollY
        // 780.
        requireView().findViewById<NestedScrollView>(R.id.home_nsview)
            .setOnScrollChangeListener(object : View.OnScrollChangeListener {
                override fun onScrollChange(
                    v: View?,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    if (scrollY >= homeTabForRootLocation - statusBarHeight) {
                        requireView().findViewById<LinearLayout>(R.id.tab_top_ll)
                            .visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.tab_top_ll)
                            .visibility = View.GONE
                        // When the user scrolls back above the tabs, the first tab is reselected
                        // with isScroll false, so restoring the selection does not start a scroll
                        // back down.
                        setTabStyle(0, selected = true, isScroll = false)
                    }
                }
            })

        initTopBanner()
        initBanner()
        initGirdleBanner()
        initEquityPackage()
    }

    /**
     * Places the view a status-bar height plus 16 dp below the top. For example, a 72 px status
     * bar at density 3 gives a 120 px top margin.
     */
    override fun setMarginTopForRl(viewId: View) {
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, statusBarHeight + 16.dpToPx().toInt(), 0, 0)
        viewId.layoutParams = params
    }

    private fun initEquityPackage() {
        requireView().findViewById<RecyclerView>(R.id.equity_package_rv).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.equity_package_rv).adapter =
            homeEquityPackageAdapter
        // Opening package details needs a stored access token. With none, the login screen opens
        // instead. The position indexes the adapter's current data, whose items are cast to
        // EquityPackageBean.
        homeEquityPackageAdapter.setOnItemClickListener { adapter, view, position ->
            if (getMkvStrValue("ACCESS_TOKEN").isNotEmpty()) {
                ActivityHelper.startActivity(
                    EquityDetailsActivity::class.java,
                    mapOf("packageId" to (homeEquityPackageAdapter.data[position] as EquityPackageBean).package_id)
                )
            } else {
                ActivityHelper.startActivity(LoginActivity::class.java)
            }
        }
    }

    // Measures where each brand section starts inside the scroll view
    private fun initGetViewHeight() {
        // Everything is reset first because the index is reloaded on each resume and the values
        // are rebuilt from the new layout.
        homeChwlTop = 0
        eatingPosition = 0
        drinkPosition = 0
        playPosition = 0
        happyPosition = 0
        buyPosition = 0
        homeTabForRootLocation = 0
        homeTwoTop = 0
        // Tops are read in posted runnables so they come from the layout pass after the new data
        // is set. homeTabForRootLocation is the sum of the home_two_ll top and the home_tab top,
        // reached only after both runnables run.
        requireView().findViewById<LinearLayout>(R.id.home_two_ll).post {
            homeTwoTop = requireView().findViewById<LinearLayout>(R.id.home_two_ll).top
            homeTabForRootLocation += homeTwoTop
        }
        var homeTabTop = 0
        requireView().findViewById<TabLayout>(R.id.home_tab).post {
            homeTabTop = requireView().findViewById<TabLayout>(R.id.home_tab).top
            homeTabForRootLocation += homeTabTop
            // Tab taps may scroll from here on, since the tab's offset is now known.
            isInitTabLayout = false
        }

        requireView().findViewById<RecyclerView>(R.id.home_chwl_rv).post {
            homeChwlTop = requireView().findViewById<RecyclerView>(R.id.home_chwl_rv).top
        }

        // Runs after the next full layout and reads where each category's first item sits. Adapter
        // indexes come from the totals. With eatingTotal 9 and drinkTotal 6, play starts at index
        // 15. If a holder is not laid out at that moment, the reset value 0 is kept.
        activity?.window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                // The fragment view may already be gone when layout happens. The listener is then
                // dropped without reading anything.
                if (view?.findViewById<RecyclerView>(R.id.home_chwl_rv) == null) {
                    activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    return
                }
                var viewHolder =
                    requireView().findViewById<RecyclerView>(R.id.home_chwl_rv)
                        .findViewHolderForAdapterPosition(0)
                if (viewHolder != null) {
                    // The item top is relative to the RecyclerView, and the RecyclerView top is
                    // relative to home_two_ll, so both tops are added to get a y in the scroll
                    // content.
                    eatingPosition = viewHolder.itemView.top + homeChwlTop + homeTwoTop
                }

                viewHolder =
                    requireView().findViewById<RecyclerView>(R.id.home_chwl_rv)
                        .findViewHolderForAdapterPosition(eatingTotal)
                if (viewHolder != null) {
                    drinkPosition = viewHolder.itemView.top + homeChwlTop + homeTwoTop
                }

                viewHolder =
                    requireView().findViewById<RecyclerView>(R.id.home_chwl_rv)
                        .findViewHolderForAdapterPosition(eatingTotal + drinkTotal)
                if (viewHolder != null) {
                    playPosition = viewHolder.itemView.top + homeChwlTop + homeTwoTop
                }

                viewHolder =
                    requireView().findViewById<RecyclerView>(R.id.home_chwl_rv)
                        .findViewHolderForAdapterPosition(eatingTotal + drinkTotal + playTotal)
                if (viewHolder != null) {
                    happyPosition = viewHolder.itemView.top + homeChwlTop + homeTwoTop
                }

                viewHolder =
                    requireView().findViewById<RecyclerView>(R.id.home_chwl_rv)
                        .findViewHolderForAdapterPosition(eatingTotal + drinkTotal + playTotal + happyTotal)
                if (viewHolder != null) {
                    buyPosition = viewHolder.itemView.top + homeChwlTop + homeTwoTop
                }

                // The listener removes itself after the first layout
                activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })

        // The spacer is given exactly the status bar's height.
        requireView().findViewById<View>(R.id.top_view).layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { height = statusBarHeight }


        // The tab height is read once, after its first layout, and the listener then removes
        // itself so later layouts do not repeat the work.
        requireView().findViewById<TabLayout>(R.id.home_tab).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    vtoTabTopLLHeight =
                        requireView().findViewById<TabLayout>(R.id.home_tab).measuredHeight
                    requireView().findViewById<TabLayout>(R.id.home_tab).viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                }
            })

    }

    /**
     * The index is requested on every resume, so returning to this screen rebuilds banners, tabs
     * and sections from fresh data.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.postHomeIndex(ArrayMap<String, Any?>())
    }

    override fun observe() {
        super.observe()
        // A single flag drives the progress dialog, which covers both the index load and the
        // location lookup started in getLocation.
        mViewModel.submitting.observe(this, Observer {
            if (it) {
                showProgressDialog(R.string.double_click_tips)
            } else {
                dismissProgressDialog()
            }
        })

        // Rebuilds the whole page from one index response. initTabLayout must run with
        // isInitTabLayout true so selecting the first tab does not scroll. initAdapter must run
        // before initGetViewHeight because the measuring listener reads the totals it sets.
        mViewModel.homeIndexResult.observe(this, Observer {
            topList = it.top_list
            mTopBannerViewPager.OooO0Oo(topList)

            sliderList = it.slider_list
            mBannerViewPager.OooO0Oo(sliderList)

            // The names and icons are split into two index-matched arrays. The vajra list is
            // passed along too, so a grid position maps to its click target.
            titleNames = arrayOfNulls(it.vajra_list.size)
            val microUrllists: Array<String?> = arrayOfNulls(it.vajra_list.size)
            for (i: Int in it.vajra_list.indices) {
                titleNames[i] = it.vajra_list[i].name
                microUrllists[i] = it.vajra_list[i].icon
            }
            setClassifyData(titleNames, microUrllists, it.vajra_list)

            // An empty waist list hides the strip, and the stored waistList keeps its earlier
            // value.
            if (it.waist_list.isNotEmpty()) {
                requireView().findViewById<RelativeLayout>(R.id.girdle_view).visibility =
                    View.VISIBLE
                waistList = it.waist_list
                mGirdleBannerViewPager.OooO0Oo(waistList)
            } else {
                requireView().findViewById<RelativeLayout>(R.id.girdle_view).visibility = View.GONE
            }

            if (it.package_list.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.home_equity_package_ll).visibility =
                    View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.home_equity_package_ll).visibility =
                    View.VISIBLE
                homeEquityPackageAdapter.setList(it.package_list)
            }

            // Tab titles come from the brand headers. The tab order is what setTabStyle maps to
            // the five category offsets.
            tabNames = arrayOfNulls(it.brand_list.header.size)
            tabTwoNames = arrayOfNulls(it.brand_list.header.size)
            for (i: Int in it.brand_list.header.indices) {
                tabNames[i] = it.brand_list.header[i].title
                tabTwoNames[i] = it.brand_list.header[i].subtitle
            }
            isInitTabLayout = true
            initTabLayout()

            chwlDataList = it.brand_list.data_list
            initAdapter(it.brand_list.data_list)
            initGetViewHeight()
        })

        // The token answer for a pending page. Its use_key becomes the page's user key. A type-5
        // page whose URL carries &lat or &lng still needs a location fix, and any other page opens
        // at once. A null result or no pending page opens nothing.
        mViewModel.lifeSandTokenResult.observe(this, Observer {
            if (webDataBean != null) {
                if (it != null) {
                    webDataBean?.userkey = it.use_key
                    when (webDataBean?.type) {
                        5 -> {
                            if (webDataBean?.webUrl?.contains("&lat") == true || webDataBean?.webUrl?.contains(
                                    "&lng"
                                ) == true
                            ) {
                                getLocation()
                            } else {
                                SandLifeWebActivity.goPage(
                                    parentFragmentManager,
                                    webDataBean!!
                                )
                            }
                        }
                        else -> {
                            SandLifeWebActivity.goPage(
                                parentFragmentManager,
                                webDataBean!!
                            )
                        }
                    }

                }
            }
        })

        // Any event on this bus key shows a confirmation dialog while this fragment is observing.
        LiveEventBus.get("bus_train_code_close", Boolean::class.javaObjectType)
            .observe(this, Observer {
                showMessageConfirmDialog("提示", "关闭功能成功")
            })
    }

    /**
     * Keeps the two tab bars in step. Selecting in either bar styles and selects the same index in
     * the other. The echo stops because selecting a tab that is already selected reaches the empty
     * onTabReselected.
     */
    private fun setVp() {
        requireView().findViewById<TabLayout>(R.id.home_tab)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // A tap in the main bar goes through setTabStyle with the default isScroll
                    // true, so it scrolls to that category once measurements are ready.
                    setTabStyle(tab.position, selected = true)
                    setTabTopStyle(tab.position, selected = true)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    setTabStyle(tab.position, selected = false)
                    setTabTopStyle(tab.position, selected = false)
                }

                override fun onTabReselected(tab: TabLayout.Tab) {

                }

            })

        requireView().findViewById<TabLayout>(R.id.home_tab_top)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // A tap in the sticky bar also calls setTabStyle with isScroll true, so it
                    // scrolls the page the same way.
                    setTabTopStyle(tab.position, selected = true)
                    setTabStyle(tab.position, selected = true)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    setTabTopStyle(tab.position, false)
                    setTabStyle(tab.position, false)
                }

                override fun onTabReselected(tab: TabLayout.Tab) {

                }

            })
    }

    //分类 添加适配器
    private fun initAdapter(brandList: List<DataList>) {
        // Flattens brand_list into one list: a header item carrying the DataList image, followed
        // by one item per brand. It also counts items per category so section start indexes can be
        // found later.
        eatingTotal = 0
        drinkTotal = 0
        playTotal = 0
        happyTotal = 0
        buyTotal = 0
        val dataList: ArrayList<HomeChwlBean> = arrayListOf()
        brandList.indices.forEach loop@{ index ->
            dataList.add(
                HomeChwlBean(
                    isHeader = true,
                    any = brandList[index].image
                )
            )

            brandList.get(index).brand_list.indices.forEach loop1@{ childIndex ->
                dataList.add(
                    HomeChwlBean(
                        isHeader = false,
                        any = brandList.get(index).brand_list.get(childIndex)
                    )
                )
            }

            // A DataList adds 1 + its brand count to the total for its parent_id. For example, two
            // parent_id 1 entries with 3 and 4 brands give eatingTotal 9. Other parent_id values
            // are not counted, and the start indexes assume the categories appear in the order 1,
            // 2, 3, 4, 34.
            if (brandList.get(index).parent_id == 1) {
                eatingTotal = eatingTotal + 1 + brandList.get(index).brand_list.size
            }
            if (brandList.get(index).parent_id == 2) {
                drinkTotal = drinkTotal + 1 + brandList.get(index).brand_list.size
            }
            if (brandList.get(index).parent_id == 3) {
                playTotal = playTotal + 1 + brandList.get(index).brand_list.size
            }
            if (brandList.get(index).parent_id == 4) {
                happyTotal = happyTotal + 1 + brandList.get(index).brand_list.size
            }
            if (brandList.get(index).parent_id == 34) {
                buyTotal = buyTotal + 1 + brandList.get(index).brand_list.size
            }
        }

        Timber.e("吃喝玩乐 eatingTotal$eatingTotal  drinkTotal$drinkTotal  playTotal$playTotal  happyTotal$happyTotal   buyTotal$buyTotal")

        val homeChwlAdapter = HomeChwlAdapter(
            R.layout.item_home_chwl_head,
            R.layout.item_home_chwl,
            dataList
        )
        // Header taps do nothing. A brand tap becomes a WebDataBean with the brand's title, link
        // and type and goes through goWeb without determineSkip's token handling.
        homeChwlAdapter.setOnItemClickListener { adapter, view, position ->
            val bean: HomeChwlBean = homeChwlAdapter.getItem(position) as HomeChwlBean
            if (bean.isHeader) {
                return@setOnItemClickListener
            }

            val diamondPositionBean: Brand = bean.any as Brand
            goWeb(
                WebDataBean(
                    title = diamondPositionBean.title,
                    webUrl = diamondPositionBean.link_url,
                    type = diamondPositionBean.type
                )
            )
        }
        requireView().findViewById<RecyclerView>(R.id.home_chwl_rv).adapter = homeChwlAdapter
    }

    //*******************************************************************banner
    private fun initBanner() {
        // The three banners are set up with the same call sequence. They differ in adapter, item
        // type, click list and whether an indicator is attached. lifecycle.addObserver ties each
        // banner to this fragment's lifecycle.
        mBannerViewPager = requireView().findViewById<BannerViewPager<SliderBean>>(R.id.banner_view)
        mBannerViewPager.apply {
            OooOO0o(800)
            OooOO0O(4000)
            OooO0oo(TouchFocusUtil.dp2px(6.0F))
            OooOO0(0)
            OooO0o(0)
            lifecycle.addObserver(this)
            val dimensionPixelOffset = resources.getDimensionPixelOffset(R.dimen.dp_12)
            OooO.OooO00o().OooOO0O = dimensionPixelOffset
            OooO(7)
            // A fresh DiamondPositionBean is built on each click, so when determineSkip appends
            // the token it changes only that copy. Repeated clicks never stack tokens onto the
            // stored list item.
            OooO0o0 = object : BannerViewPager.OnPageClickListener {
                override fun onPageClick(view: View, position: Int) {
                    if (sliderList.isNullOrEmpty()) {
                        return
                    }

                    val bean = DiamondPositionBean(
                        sliderList!![position].title,
                        sliderList!![position].link_url,
                        sliderList!![position].type,
                        sliderList!![position].app_type,
                        apply_id = sliderList!![position].apply_id,
                        need_token = sliderList!![position].need_token,
                        link_url = sliderList!![position].link_url,
                        need_user = sliderList!![position].need_user
                    )
                    determineSkip(bean)
                }
            }

            OooOO0O = SimpleAdapter()
            OooO0oO(
                ContextCompat.getColor(context, com.just.agentweb.R.color.white),
                ContextCompat.getColor(context, R.color.grayBg)
            )
            OooO0O0()
        }
    }

    //*******************************************************************top 轮播
    private fun initTopBanner() {
        mTopBannerViewPager =
            requireView().findViewById<BannerViewPager<TopExternalBean>>(R.id.top_banner_view)
        mTopBannerViewPager.apply {
            OooOO0o(800)
            OooOO0O(4000)
            OooO0oo(TouchFocusUtil.dp2px(6.0F))
            OooOO0(0)
            OooO0o(0)
            lifecycle.addObserver(this)
            OooO(7)
            // The indicator is attached only if the layout contains indicator_view.
            val indicatorView = requireView().findViewById<IndicatorView>(R.id.indicator_view)
            if (indicatorView != null) {
                OooO0OO = true
                OooO0o = indicatorView
            }

            OooO0o0 = object : BannerViewPager.OnPageClickListener {
                override fun onPageClick(view: View, position: Int) {
                    if (topList.isNullOrEmpty()) {
                        return
                    }

                    val bean = DiamondPositionBean(
                        topList!![position].title,
                        topList!![position].link_url,
                        topList!![position].type,
                        topList!![position].app_type,
                        apply_id = topList!![position].apply_id,
                        need_token = topList!![position].need_token,
                        link_url = topList!![position].link_url,
                        need_user = topList!![position].need_user
                    )
                    determineSkip(bean)
                }
            }

            OooOO0O = TopSimpleAdapter()
            OooO0oO(
                ContextCompat.getColor(context, com.just.agentweb.R.color.white),
                ContextCompat.getColor(context, R.color.grayBg)
            )
            OooO0O0()
        }
    }

    //*******************************************************************腰带 轮播
    private fun initGirdleBanner() {
        mGirdleBannerViewPager =
            requireView().findViewById<BannerViewPager<WaistListBean>>(R.id.girdle_view)
        mGirdleBannerViewPager.apply {
            OooOO0o(800)
            OooOO0O(4000)
            OooO0oo(TouchFocusUtil.dp2px(6.0F))
            OooOO0(0)
            OooO0o(0)
            lifecycle.addObserver(this)
            val dimensionPixelOffset = resources.getDimensionPixelOffset(R.dimen.dp_12)
            OooO.OooO00o().OooOO0O = dimensionPixelOffset
            OooO(7)

            OooO0o0 = object : BannerViewPager.OnPageClickListener {
                override fun onPageClick(view: View, position: Int) {
                    if (waistList.isNullOrEmpty()) {
                        return
                    }

                    val bean = DiamondPositionBean(
                        waistList!![position].title,
                        waistList!![position].link_url,
                        waistList!![position].type,
                        waistList!![position].app_type,
                        apply_id = waistList!![position].apply_id,
                        need_token = waistList!![position].need_token,
                        link_url = waistList!![position].link_url,
                        need_user = waistList!![position].need_user
                    )
                    determineSkip(bean)
                }
            }

            OooOO0O = HomeWaistAdapter()
            OooO0oO(
                ContextCompat.getColor(context, com.just.agentweb.R.color.white),
                ContextCompat.getColor(context, R.color.grayBg)
            )
            OooO0O0()
        }
    }

    //*******************************************************************tab
    internal fun setTabStyle(position: Int, selected: Boolean, isScroll: Boolean = true) {
        val layout: View? =
            requireView().findViewById<TabLayout>(R.id.home_tab).getTabAt(position)?.customView
        if (layout != null) {
            if (selected) {
                activity?.run {
                    layout.findViewById<TextView>(R.id.brand_title_tv)
                        .setTextColor(color(R.color.topTabSelectedBrandFont))

                    layout.findViewById<TextView>(R.id.tab_details_tv)
                        .setTextColor(color(R.color.topTabSelectedBrandFontTop))
                }

                // select() below can fire onTabSelected, which calls back into this method with
                // isScroll true. Forcing the flag to true for a code-made selection keeps that
                // nested call from scrolling. The previous value is restored afterwards.
                val wasInitTabLayout = isInitTabLayout
                if (!isScroll) isInitTabLayout = true
                requireView().findViewById<TabLayout>(R.id.home_tab).getTabAt(position)?.select()
                isInitTabLayout = wasInitTabLayout

                // The scroll target is the category offset minus the tab height and status bar.
                // For example, with eatingPosition 1200, a 100 px tab and a 60 px status bar, the
                // page scrolls to 1040, which puts the section just under the sticky bar.
                // Positions above 4 have no target and do not scroll.
                if (!isInitTabLayout && isScroll) {
                    when (position) {
                        0 -> {
                            requireView().findViewById<NestedScrollView>(R.id.home_nsview)
                                .smoothScrollTo(
                                    0,
                                    eatingPosition - vtoTabTopLLHeight - statusBarHeight
                                )
                        }
                        1 -> {
                            requireView().findViewById<NestedScrollView>(R.id.home_nsview)
                                .smoothScrollTo(
                                    0,
                                    drinkPosition - vtoTabTopLLHeight - statusBarHeight
                                )
                        }
                        2 -> {
                            requireView().findViewById<NestedScrollView>(R.id.home_nsview)
                                .smoothScrollTo(
                                    0,
                                    playPosition - vtoTabTopLLHeight - statusBarHeight
                                )
                        }
                        3 -> {
                            requireView().findViewById<NestedScrollView>(R.id.home_nsview)
                                .smoothScrollTo(
                                    0,
                                    happyPosition - vtoTabTopLLHeight - statusBarHeight
                                )
                        }
                        4 -> {
                            requireView().findViewById<NestedScrollView>(R.id.home_nsview)
                                .smoothScrollTo(
                                    0,
                                    buyPosition - vtoTabTopLLHeight - statusBarHeight
                                )
                        }
                    }
                    // After a scroll the flag is left false, so later taps keep scrolling.
                    isInitTabLayout = false
                }

                layout.isSelected = true
                layout.findViewById<TextView>(R.id.tab_details_tv)
                    .setBackgroundResource(R.drawable.shape_bg_top_tab_font)
            } else {
                activity?.run {
                    layout.findViewById<TextView>(R.id.brand_title_tv)
                        .setTextColor(color(R.color.topTabBrandFont))

                    layout.findViewById<TextView>(R.id.tab_details_tv)
                        .setTextColor(color(R.color.topTabBrandFontTop))
                }
                layout.isSelected = false
                layout.findViewById<TextView>(R.id.tab_details_tv).background = null
            }
        }
    }

    /**
     * Same styling as setTabStyle for the sticky bar, without any scrolling. The select() call
     * also makes a selection made in the main bar show up in the sticky one.
     */
    private fun setTabTopStyle(position: Int, selected: Boolean) {
        val layout: View? =
            requireView().findViewById<TabLayout>(R.id.home_tab_top).getTabAt(position)?.customView
        if (layout != null) {
            if (selected) {
                activity?.run {
                    layout.findViewById<TextView>(R.id.brand_title_tv)
                        .setTextColor(color(R.color.topTabSelectedBrandFont))

                    layout.findViewById<TextView>(R.id.tab_details_tv)
                        .setTextColor(color(R.color.topTabSelectedBrandFontTop))
                }
                requireView().findViewById<TabLayout>(R.id.home_tab_top).getTabAt(position)?.select()
                layout.isSelected = true
                layout.findViewById<TextView>(R.id.tab_details_tv)
                    .setBackgroundResource(R.drawable.shape_bg_top_tab_font)
            } else {
                activity?.run {
                    layout.findViewById<TextView>(R.id.brand_title_tv)
                        .setTextColor(color(R.color.topTabBrandFont))

                    layout.findViewById<TextView>(R.id.tab_details_tv)
                        .setTextColor(color(R.color.topTabBrandFontTop))
                }
                layout.isSelected = false
                layout.findViewById<TextView>(R.id.tab_details_tv).background = null
            }
        }
    }

    /**
     * Both bars are cleared and rebuilt from the same arrays, so their tab indexes always match.
     * Tab 0 is then styled as selected in each, and because the flag is true at this point, this
     * does not scroll.
     */
    private fun initTabLayout() {
        requireView().findViewById<TabLayout>(R.id.home_tab).removeAllTabs()
        for (i in tabNames.indices) {
            requireView().findViewById<TabLayout>(R.id.home_tab).addTab(
                requireView().findViewById<TabLayout>(R.id.home_tab).newTab()
                    .setCustomView(R.layout.item_home_brand_item_title).apply {
                        customView?.let { tabView ->
                            val tv = tabView.findViewById<TextView>(R.id.brand_title_tv)
                            tv.text = tabNames[i]
                            tv.textSize = 17F
                            val tvTwo = tabView.findViewById<TextView>(R.id.tab_details_tv)
                            tvTwo.text = tabTwoNames[i]
                            tvTwo.textSize = 13F
                        }
                    }
            )
        }

        setTabStyle(0, selected = true)


        requireView().findViewById<TabLayout>(R.id.home_tab_top).removeAllTabs()
        for (i in tabNames.indices) {
            requireView().findViewById<TabLayout>(R.id.home_tab_top).addTab(
                requireView().findViewById<TabLayout>(R.id.home_tab_top).newTab()
                    .setCustomView(R.layout.item_home_brand_item_title).apply {
                        customView?.let { tabView ->
                            val tv = tabView.findViewById<TextView>(R.id.brand_title_tv)
                            tv.text = tabNames[i]
                            tv.textSize = 17F
                            val tvTwo = tabView.findViewById<TextView>(R.id.tab_details_tv)
                            tvTwo.text = tabTwoNames[i]
                            tvTwo.textSize = 13F
                        }
                    }
            )
        }

        setTabTopStyle(0, selected = true)


    }

    private fun getTabView(position: Int): View {
        val view = LayoutInflater.from(requireActivity()).inflate(
            R.layout.item_home_brand_item_title,
            null
        )
        val title = view.findViewById<TextView>(R.id.brand_title_tv)
        title.text = tabNames[position]
        title.textSize = 17F
        return view
    }

    private fun setClassifyData(
        titleNames: Array<String?>,
        lists: Array<String?>,
        vajraList: List<Vajra>
    ) {
        // The grid's count is set to the vajra count only when there is at least one entry. The
        // loader and click listener below index titleNames, lists and vajraList by the same
        // position, so all three must line up, as the observer builds them.
        val gridView = requireView().findViewById<GridViewPager>(R.id.home_grid_viewpager)
        if (titleNames.isNotEmpty()) {
            gridView.OooOoo = titleNames.size
        }
        gridView.setBackgroundResource(R.drawable.bg_home_classify)
        gridView.OooOOO(10)
        gridView.OooO0o0(10)
        gridView.OooO0Oo(10)
        gridView.OooO0OO(42)
        gridView.OooO0O0(42)
        gridView.Oooo00O = true
        gridView.Oooo0 = 0
        gridView.OooOO0O(7)
        gridView.OooOo0 = ContextCompat.getColor(App.instance, R.color.homePagerText)
        gridView.OooOOO0(11)
        gridView.OooOoO = 2
        gridView.OooOoOO = 5
        gridView.Oooo000 = false
        gridView.OooOOO0 = true
        gridView.OooOO0(0)
        gridView.OooO(10)
        gridView.OooO0oo(6)
        gridView.OooO0o(6)
        gridView.OooO0oO(8)
        gridView.OooOO0o = true
        gridView.OooOO0 = ContextCompat.getColor(App.instance, R.color.grayPress)
        gridView.OooOO0O = ContextCompat.getColor(App.instance, R.color.grayBg)
        gridView.Oooo0OO = object : GridViewPager.ImageTextLoaderInterface {
            override fun displayImageText(imageView: ImageView, textView: TextView, position: Int) {
                textView.text = titleNames[position]
                GlideImageLoader.displayImage(lists[position], imageView, false)
            }
        }

        gridView.Oooo0O0 = object : GridViewPager.GridItemClickListener {
            override fun click(position: Int) {
                val bean = DiamondPositionBean(
                    vajraList[position].name,
                    vajraList[position].link_url,
                    vajraList[position].type,
                    vajraList[position].app_type,
                    apply_id = vajraList[position].apply_id,
                    need_token = vajraList[position].need_token,
                    link_url = vajraList[position].link_url,
                    need_user = vajraList[position].need_user
                )
                determineSkip(bean)
            }
        }

        gridView.OooOOOO()
    }

    //*******************************************************************其他
    private fun determineSkip(diamondPositionBean: DiamondPositionBean) {
        // When need_token is "1", the access token is appended as a query parameter. "&" is used
        // if the link already has a query, and "?" for any other non-empty link. For example,
        // "a?b=1" becomes "a?b=1&token=…". The title is cleared in this case.
        if (diamondPositionBean.need_token == "1") {
            diamondPositionBean.title = ""
            if (diamondPositionBean.link_url?.contains("?") == true) {
                diamondPositionBean.link_url =
                    diamondPositionBean.link_url + "&token=${getMkvStrValue("ACCESS_TOKEN")}"
            } else if (!diamondPositionBean.link_url.isNullOrEmpty()) {
                diamondPositionBean.link_url =
                    diamondPositionBean.link_url + "?token=${getMkvStrValue("ACCESS_TOKEN")}"
            }
        }

        // Assigned exactly once in each non-1 branch. Every type-1 branch returns before it is
        // read.
        val mBean: WebDataBean?
        when (diamondPositionBean.type) {
            1 -> {
                when (diamondPositionBean.app_type) {
                    "1" -> {
                        goShenhuoCode()
                        return
                    }
                    "3" -> {
                        ActivityHelper.startActivity(
                            VenueBookingActivity::class.java,
                            parentFragmentManager
                        )
                        return
                    }
                    "4" -> {
                        goMembership()
                        return
                    }
                    "7" -> {
                        ActivityHelper.startActivity(
                            MemberInterestsActivity::class.java,
                            parentFragmentManager
                        )
                        return
                    }
                    else -> {
                        App.instance.showToast("暂未开放")
                        return
                    }
                }
            }
            2 -> {
                mBean = diamondPositionBean.link_url?.let {
                    WebDataBean(
                        diamondPositionBean.title,
                        it,
                        diamondPositionBean.type
                    )
                }
            }
            3 -> {
                mBean = diamondPositionBean.link_url?.let {
                    WebDataBean(
                        diamondPositionBean.title,
                        it,
                        diamondPositionBean.type
                    )
                }
            }
            5 -> {
                mBean = diamondPositionBean.link_url?.let {
                    WebDataBean(
                        diamondPositionBean.title,
                        it,
                        diamondPositionBean.type,
                        neerUser = diamondPositionBean.need_user,
                        applyId = diamondPositionBean.apply_id,
                        need_token = diamondPositionBean.need_token
                    )
                }
            }
            else -> {
                mBean = diamondPositionBean.link_url?.let {
                    WebDataBean(
                        diamondPositionBean.title,
                        it,
                        diamondPositionBean.type
                    )
                }
            }
        }
        if (mBean != null) {
            goWeb(mBean)
        }
    }

    /**
     * Without a token the login screen opens. Otherwise showType is "1" for a stored VIP record
     * with isVip set, and "0" when the record is missing or not VIP.
     */
    private fun goMembership() {
        if (getMkvStrValue("ACCESS_TOKEN").isNotEmpty()) {
            val vipInfoBean = getMkvObjectValue(
                "USER_VIP_INFO",
                VipInfoBean::class.java
            )
            if (vipInfoBean != null && vipInfoBean.isVip) {
                ActivityHelper.startActivity(
                    MemberShipActivity::class.java,
                    mapOf("showType" to "1")
                )
            } else {
                ActivityHelper.startActivity(
                    MemberShipActivity::class.java,
                    mapOf("showType" to "0")
                )
            }
        } else {
            ActivityHelper.startActivity(LoginActivity::class.java)
        }
    }

    /**
     * Needs a stored token. The host activity is cast to MainActivity to show the code.
     */
    private fun goShenhuoCode() {
        if (getMkvStrValue("ACCESS_TOKEN").isNotEmpty()) {
            (activity as MainActivity).showBusCode()
        } else {
            ActivityHelper.startActivity(
                LoginActivity::class.java
            )
        }
    }

    /**
     * Type 2 opens the account page directly. Every other type is stored in webDataBean and waits
     * for a token from the view model, which the lifeSandTokenResult observer handles. The
     * exception is type 5 with need_user other than "1": it skips the token and either opens at
     * once or asks for a location fix when the URL has &lat or &lng.
     */
    private fun goWeb(mBean: WebDataBean) {
        when (mBean.type) {
            5 -> {
                webDataBean = mBean
                val paramMap = ArrayMap<String, Any?>()
                if (mBean.neerUser == "1") {
                    paramMap["apply_id"] = mBean.applyId
                    // A null type is sent as the string "0".
                    paramMap["type"] = mBean.type ?: "0"
                    mViewModel.getLifeSandToken(paramMap)
                } else {
                    if (mBean.webUrl?.contains("&lat") == true || mBean.webUrl?.contains("&lng") == true) {
                        getLocation()
                    } else {
                        SandLifeWebActivity.goPage(
                            parentFragmentManager,
                            mBean
                        )
                    }
                }
            }
            3 -> {
                webDataBean = mBean
                val paramMap = ArrayMap<String, Any?>()
                paramMap["type"] = mBean.type ?: "0"
                mViewModel.getLifeSandToken(paramMap)
            }
            2 -> {
                SandLifeAccountActivity.goPage(parentFragmentManager, mBean)
            }
            else -> {
                webDataBean = mBean
                val paramMap = ArrayMap<String, Any?>()
                paramMap["type"] = mBean.type ?: "0"
                mViewModel.getLifeSandToken(paramMap)
            }
        }
    }

    //定位
    private fun getLocation() {
        // Location work starts only after the user closes the explanation dialog and grants the
        // storage, location and phone-state permissions. If they are denied, a toast is shown and
        // the page is not opened.
        showMessageConfirmDialog(
            "",
            "为了能够更好的为您推荐附近商家，需要访问您的定位，存储权限以及手机状态",
            "我知道了"
        ) {
            AndPermission.with(this)
                .runtime()
                .permission(
                    Permission.Group.STORAGE,
                    Permission.Group.LOCATION,
                    arrayOf(Permission.READ_PHONE_STATE)
                )
                .onGranted {
                    // Turns the progress dialog on. locationListener or a failure in initLocation
                    // turns it off again.
                    mViewModel.submitting.value = true
                    // as AdvertisementActivity does: without them the AMap client refuses to start
                    AMapLocationClient.updatePrivacyShow(requireContext(), true, true)
                    AMapLocationClient.updatePrivacyAgree(requireContext(), true)
                    initLocation()
                }
                .onDenied {
                    App.instance.showToast("因定位，存储权限以及手机状态权限被禁止，暂时无法使用生活页")
                }
                .start()
        }
    }

    /**
     * Measures the view at its current width with unbounded height, after it is laid out, and
     * gives the pager that height. The layout params are set again only when the height actually
     * changes.
     */
    internal fun updatePagerHeightForChild(view: View, pager: ViewPager2) {
        view.post {
            val widthSpec = View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(widthSpec, heightSpec)
            if (pager.layoutParams.height != view.measuredHeight) {
                pager.layoutParams = pager.layoutParams.also { it.height = view.measuredHeight }
            }
        }
    }

    /**
     * The current lat and lng parameters are replaced with the fix, user_key is appended, and the
     * page opens. A null or failed fix still opens the page, but without coordinates.
     */
    var locationListener: AMapLocationListener = AMapLocationListener {
        it?.takeIf { loc -> loc.errorCode == 0 }?.let { location ->
            webDataBean?.webUrl = TouchFocusUtil.changeParam(
                webDataBean?.webUrl.toString(),
                "lat",
                location.latitude.toString()
            )
            webDataBean?.webUrl = TouchFocusUtil.changeParam(
                webDataBean?.webUrl.toString(),
                "lng",
                location.longitude.toString()
            )

            webDataBean?.webUrl = webDataBean?.webUrl + "&user_key=${webDataBean?.userkey}"
            // Query parameters carry the user key and token, so only the base address is logged
            Timber.e("dazhong  ${webDataBean?.webUrl?.substringBefore("?")}")
            SandLifeWebActivity.goPage(
                parentFragmentManager,
                webDataBean!!
            )

            Timber.e("经度  ${it.longitude}" + "    纬度  ${it.latitude}")
        } ?: let {
            webDataBean?.webUrl = webDataBean?.webUrl + "&user_key=${webDataBean?.userkey}"
            SandLifeWebActivity.goPage(
                parentFragmentManager,
                webDataBean!!
            )
        }
        // Runs for both a good and a failed fix, so the progress dialog always closes once the
        // client reports.
        mViewModel.submitting.value = false
    }


    /**
     * Any earlier client is destroyed first, so only one client and listener are live. Any
     * exception while creating or starting the client is caught and clears the progress flag,
     * because the listener would then never fire.
     */
    fun initLocation() {
        try {
            destroyLocation()
            locationClient = AMapLocationClient(App.instance)
            locationOption = getDefaultOption()
            locationClient?.setLocationOption(locationOption)
            locationClient!!.setLocationListener(locationListener)
            locationClient!!.startLocation()
        } catch (t: Throwable) {
            t.printStackTrace()

            mViewModel.submitting.value = false
        }
    }

    /**
     * Asks for a single high-accuracy fix without GPS priority or address lookup, allowing a
     * cached location and a 30 s network timeout.
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        val option = AMapLocationClientOption()
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        option.isGpsFirst = false
        option.httpTimeOut = 30000
        option.interval = 2000
        option.isNeedAddress = false
        option.isOnceLocation = true
        option.isOnceLocationLatest = false
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)
        option.isSensorEnable = false
        option.isWifiScan = true
        option.isLocationCacheEnable = true
        option.geoLanguage = AMapLocationClientOption.GeoLanguage.DEFAULT
        return option
    }


    /**
     * Releases the client and clears both references. It does nothing when no client exists, so it
     * can be called again safely.
     */
    private fun destroyLocation() {
        if (null != locationClient) {
            locationClient!!.onDestroy()
            locationClient = null
            locationOption = null
        }
    }

    //*******************************************************************others
    override fun onDestroy() {
        super.onDestroy()

        // Frees any location client still held when the fragment is destroyed.
        destroyLocation()
    }

}
