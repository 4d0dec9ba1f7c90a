/*
 * Shows a splash advertisement taken from the "adData" intent extra, counts down on the skip
 * label, and goes to MainActivity when the count ends unless the image or the skip label was
 * tapped first. Tapping the image copies the ad into a DiamondPositionBean, which determineSkip
 * routes either to a native screen or to goWeb. goWeb stores the target in webDataBean and usually
 * asks the view model for a token. The lifeSandTokenResult observer then fills userkey and either
 * opens the web page or calls getLocation, whose listener writes coordinates and user_key into the
 * URL before opening it. The submitting flag drives the progress dialog across these steps.
 */
package com.brivivan.shenhuo.ui

import core.view.touch.focus.TouchFocusUtil
import permission.request.core.PermissionRequester
import android.Manifest
import android.util.ArrayMap
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.gyf.immersionbar.ktx.hideStatusBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.AdBean
import com.brivivan.shenhuo.model.bean.DiamondPositionBean
import com.brivivan.shenhuo.model.bean.Spread
import com.brivivan.shenhuo.model.bean.VipInfoBean
import com.brivivan.shenhuo.model.bean.WebDataBean
import com.brivivan.shenhuo.ui.account.SandLifeAccountActivity
import com.brivivan.shenhuo.ui.account.SandLifeWebActivity
import com.brivivan.shenhuo.ui.login.LoginActivity
import com.brivivan.shenhuo.ui.membership.MemberInterestsActivity
import com.brivivan.shenhuo.ui.membership.MemberShipActivity
import com.brivivan.shenhuo.ui.venue.VenueBookingActivity
import com.brivivan.shenhuo.util.GlideImageLoader
import com.brivivan.shenhuo.util.SystemUtil
import com.brivivan.shenhuo.viewmode.MainActivityViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import unnamed.ActivityHelper
import unnamed.getMkvObjectValue
import unnamed.getMkvStrValue

class AdvertisementActivity : BaseVmActivity<MainActivityViewModel>() {
    /**
     * Job of the countdown flow started in initData. Both click handlers cancel it, and cancelling
     * still runs onCompletion, so onFinish fires on a tap as well.
     */
    private var countDownCoroutines: Job? = null
    private var adBean: Spread? = null
    /**
     * Seconds to count down. initData replaces it with the ad's show_time before the countdown
     * starts, so the 10 is overwritten.
     */
    private var refreshTime: Int? = 10
    /**
     * Set by either click handler so that onFinish, which also runs when the job is cancelled,
     * does not start MainActivity a second time.
     */
    private var isClickImage: Boolean = false
    /**
     * The countdown loop emits only while this is true. Clicks set it false, so any remaining
     * iterations pass without emitting or waiting.
     */
    private var isStopCountDown: Boolean = true

    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    /**
     * Target page shared by goWeb, the token observer, getLocation and locationListener. Each step
     * reads and mutates this one instance, so its URL gathers lat, lng and user_key as the flow
     * goes on.
     */
    var webDataBean: WebDataBean? = null
    override fun layoutRes(): Int = R.layout.activity_ad

    override fun viewModelClass(): Class<MainActivityViewModel> = MainActivityViewModel::class.java

    override fun initView() {
        super.initView()
        // Stops the countdown first, then copies the ad into a DiamondPositionBean and routes it
        // through determineSkip. link_url is passed twice, as the second and the eighth argument.
        findViewById<ImageView>(R.id.ad_image).setOnClickListener {
            isClickImage = true
            isStopCountDown = false
            countDownCoroutines?.cancel()
            determineSkip(
                DiamondPositionBean(
                    adBean!!.title,
                    adBean!!.link_url,
                    adBean?.type,
                    adBean?.app_type,
                    null,
                    adBean?.apply_id,
                    adBean?.need_token,
                    adBean?.link_url,
                    adBean?.need_user,
                )
            )
        }
        // Uses the same stop sequence as the image, then goes straight to MainActivity.
        findViewById<TextView>(R.id.tv_ad_skip).setOnClickListener {
            isClickImage = true
            isStopCountDown = false
            countDownCoroutines?.cancel()
            ActivityHelper.startActivityFinishOther(MainActivity::class.java)
        }
    }

    override fun initData() {
        super.initData()
        val parcelableExtra = intent.getParcelableExtra<AdBean>("adData")
        // Only the first entry of spread_list is used. With no extra, adBean stays null.
        adBean = parcelableExtra?.spread_list?.get(0)
        GlideImageLoader.displayImage(adBean?.image, findViewById(R.id.ad_image), false)
        refreshTime = adBean?.show_time
        // onTick writes, for example, "5s跳过" to the skip label for each emitted second. onFinish
        // runs when the flow completes or is cancelled.
        countDownCoroutines = countDownCoroutines({
            "${it}s跳过".also { findViewById<TextView>(R.id.tv_ad_skip).text = it }
        }, {
            // Without this check, a tap that cancels the job would also trigger the automatic jump
            // to MainActivity.
            if (!isClickImage) {
                ActivityHelper.startActivityFinishOther(MainActivity::class.java)
            }
        })
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        hideStatusBar()
    }

    override fun observe() {
        super.observe()
        // submitting is set true before token requests and location lookups, and false before
        // navigating, so the progress dialog covers each network or location wait.
        mViewModel.submitting.observe(this) {
            if (it) {
                showProgressDialog(R.string.common_processing)
            } else {
                dismissProgressDialog()
            }
        }
        //项目token
        mViewModel.lifeSandTokenResult.observe(this) {
            // If no target is pending or the result is null, the observer only hides the progress
            // and stays on this screen.
            if (webDataBean == null || it == null) {
                mViewModel.submitting.value = false
                return@observe
            }
            // use_key is stored as userkey. getLocation and locationListener later append it as
            // the user_key query parameter.
            webDataBean?.userkey = it.use_key
            // A type 5 URL that contains "&lat" or "&lng" needs coordinates first, so submitting
            // stays true while getLocation runs. A URL with "?lat=" as its only parameter has no
            // "&lat" and opens directly.
            if (webDataBean?.type == 5) {
                if (!webDataBean?.webUrl.isNullOrEmpty() && webDataBean?.webUrl!!.contains("&lat")
                    || !webDataBean?.webUrl.isNullOrEmpty() && webDataBean?.webUrl!!.contains("&lng")
                ) {
                    getLocation()
                } else {
                    mViewModel.submitting.value = false
                    ActivityHelper.startActivityFinishOther(MainActivity::class.java)
                    SandLifeWebActivity.goPage(supportFragmentManager, webDataBean!!)
                }

            } else {
                mViewModel.submitting.value = false
                ActivityHelper.startActivityFinishOther(MainActivity::class.java)
                SandLifeWebActivity.goPage(supportFragmentManager, webDataBean!!)
            }
        }
    }

    /**
     * When need_token is "1", the title is cleared and the stored ACCESS_TOKEN is appended. For
     * example, "a?b=1" becomes "a?b=1&token=…" and "a" becomes "a?token=…". A null or empty link
     * is left alone. The bean is then dispatched on its type.
     */
    private fun determineSkip(it: DiamondPositionBean) {
        if (it.need_token == "1") {
            with(it) {
                title = ""
                if (!link_url.isNullOrEmpty() && link_url!!.contains("?")) {
                    link_url += "&token=${getMkvStrValue("ACCESS_TOKEN")}"
                } else if (!link_url.isNullOrEmpty()) {
                    link_url += ("?token=${getMkvStrValue("ACCESS_TOKEN")}")
                }
            }
        }

        when (it.type) {
            1 -> {
                // Native targets need a login. With no stored token, MainActivity is opened with
                // LoginActivity on top, and this activity is finished.
                if (getMkvStrValue("ACCESS_TOKEN").isEmpty()) {
                    ActivityHelper.startActivity(MainActivity::class.java)
                    ActivityHelper.startActivity(LoginActivity::class.java)
                    ActivityHelper.finish(AdvertisementActivity::class.java)
                    return
                }
                // app_type "1" returns to MainActivity and posts true on the "select_bus_tab" bus.
                // Values other than 1, 3, 4 and 7 do nothing, and the 3, 4 and 7 branches start
                // their screen without finishing this activity.
                when (it.app_type) {
                    "1" -> {
                        ActivityHelper.startActivityFinishOther(MainActivity::class.java)
                        LiveEventBus.get("select_bus_tab", Boolean::class.javaObjectType).post(true)
                    }
                    "3" -> {
                        ActivityHelper.startActivity(VenueBookingActivity::class.java)
                    }// 场馆预订
                    "4" -> {
                        goMembership()
                    } // 会员中心
                    "7" -> {
                        ActivityHelper.startActivity(MemberInterestsActivity::class.java)
                    } // 会员权益
                }
            }
            // Types 2 and 3 wrap title, URL and type in a WebDataBean. A null link_url means the
            // tap does nothing.
            2 -> {
                it.link_url?.let { url ->
                    goWeb(
                        WebDataBean(
                            title = it.title,
                            webUrl = url,
                            type = it.type
                        )
                    )
                }
            }
            3 -> {
                it.link_url?.let { url ->
                    goWeb(
                        WebDataBean(
                            title = it.title,
                            webUrl = url,
                            type = it.type
                        )
                    )
                }
            }
            // Type 5 also carries need_user, apply_id and need_token, which goWeb uses to decide
            // whether to request a token with an application id.
            5 -> {
                it.link_url?.let { url ->
                    goWeb(
                        WebDataBean(
                            title = it.title,
                            webUrl = url,
                            type = it.type,
                            neerUser = it.need_user,
                            applyId = it.apply_id,
                            need_token = it.need_token
                        )
                    )
                }
            }
            else -> {
                // Any other type builds the same bean as types 2 and 3, but goWeb then handles it
                // in its else branch, which requests a token.
                var goWebDataBean = it.link_url?.let { url ->
                    WebDataBean(
                        title = it.title,
                        webUrl = url,
                        type = it.type
                    )
                }
                goWebDataBean?.let { it1 -> goWeb(it1) }
            }
        }
    }

    /**
     * showType is "1" only for a cached VIP. It is "0" when no VIP info is cached or isVip is
     * false.
     */
    private fun goMembership() {
        val vipInfo = getMkvObjectValue("USER_VIP_INFO", VipInfoBean::class.java)
        if (vipInfo != null && vipInfo.isVip) {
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
    }

    /**
     * Type 2 opens the account page at once with no token. Types 3, 5 and the rest keep the bean
     * in webDataBean so the token observer or location listener can finish the navigation. The
     * "type" key falls back to "0" when type is null.
     */
    private fun goWeb(webDataBean: WebDataBean) {
        when (webDataBean.type) {
            2 -> {
                ActivityHelper.startActivityFinishOther(MainActivity::class.java)
                SandLifeAccountActivity.goPage(supportFragmentManager, webDataBean)
            }
            3 -> {
                this.webDataBean = webDataBean
                val map = ArrayMap<String, Any?>()
                map["type"] = webDataBean.type ?: "0"
                mViewModel.getLifeSandToken(map)
                mViewModel.submitting.value = true
            }
            5 -> {
                this.webDataBean = webDataBean
                // need_user "1" sends apply_id along with the token request. Otherwise no token is
                // fetched here, and the page opens at once or after a location lookup.
                if (webDataBean.neerUser == "1") {
                    //需要申请
                    val map = ArrayMap<String, Any?>()
                    map["apply_id"] = webDataBean.applyId
                    map["type"] = webDataBean.type ?: "0"
                    mViewModel.getLifeSandToken(map)
                    mViewModel.submitting.value = true
                } else {
                    if (!webDataBean?.webUrl.isNullOrEmpty() && webDataBean.webUrl!!.contains("&lat")
                        || !webDataBean?.webUrl.isNullOrEmpty() && webDataBean.webUrl!!.contains("&lng")
                    ) {
                        getLocation()
                    } else {
                        ActivityHelper.startActivityFinishOther(MainActivity::class.java)
                        SandLifeWebActivity.goPage(supportFragmentManager, webDataBean)
                    }
                }
            }
            else -> {
                this.webDataBean = webDataBean
                val map = ArrayMap<String, Any?>()
                map["type"] = webDataBean.type ?: "0"
                mViewModel.getLifeSandToken(map)
                mViewModel.submitting.value = true
            }

        }
    }

    /**
     * Shows an explanatory dialog first and requests the five permissions only after it is
     * confirmed. The subscriber receives one combined result for all of them.
     */
    private fun getLocation() {
        showMessageConfirmDialog(
            "",
            "为了能够更好的为您推荐附近商家，需要访问您的定位，存储权限以及手机状态",
            "我知道了"
        ) {
            PermissionRequester(this)
                .request(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
                ).subscribe { result ->
                    if (result.granted) {
                        // Privacy display and consent are recorded with AMap before initLocation
                        // constructs the client, since the client is created after these calls.
                        mViewModel.submitting.value = true
                        //通过定位获取
                        AMapLocationClient.updatePrivacyShow(this, true, true);
                        AMapLocationClient.updatePrivacyAgree(this, true);
                        initLocation()
                    } else {
                        // Denied but still askable: the page opens without coordinates, with only
                        // user_key appended to the URL.
                        if (result.shouldShowRequestPermissionRationale) {
                            timber.log.Timber.e("拒绝定位权限")
                            mViewModel.submitting.value = false
                            if (webDataBean != null)
                                webDataBean!!.webUrl =
                                    webDataBean!!.webUrl + "&user_key=" + webDataBean!!.userkey
                            ActivityHelper.startActivityFinishOther(MainActivity::class.java)
                            SandLifeWebActivity.goPage(supportFragmentManager, webDataBean!!)
                        } else {
                            // Denied with no rationale shown: both dialog buttons open the page
                            // with user_key appended. Confirm also opens this app's system
                            // settings page.
                            mViewModel.submitting.value = false
                            showConfirmDialog(
                                "温馨提示", "大众点评需要获取您的当前位置，是否去设置中开启相关权限？",
                                "取消",
                                "确认",
                                onCancel = {
                                    if (webDataBean != null)
                                        webDataBean!!.webUrl =
                                            webDataBean!!.webUrl + "&user_key=" + webDataBean!!.userkey
                                    ActivityHelper.startActivityFinishOther(MainActivity::class.java)
                                    SandLifeWebActivity.goPage(
                                        supportFragmentManager,
                                        webDataBean!!
                                    )
                                },
                                onConfirm = {
                                    if (webDataBean != null)
                                        webDataBean!!.webUrl =
                                            webDataBean!!.webUrl + "&user_key=" + webDataBean!!.userkey
                                    ActivityHelper.startActivityFinishOther(MainActivity::class.java)
                                    SandLifeWebActivity.goPage(
                                        supportFragmentManager,
                                        webDataBean!!
                                    )
                                    SystemUtil.openAppDetailsInSetting(
                                        this,
                                    )
                                }
                            )
                        }
                    }
                }
        }
    }

    /**
     * 默认的定位参
     */
    private val defaultOption: AMapLocationClientOption
        get() {
            // Builds a fresh option on every read: a single high-accuracy fix, no reverse-geocoded
            // address, cached locations allowed and a 30 s HTTP timeout. setLocationProtocol is
            // static, so it applies to every client and not only to this option.
            val mOption = AMapLocationClientOption()
            //可选，设置定位模式
            mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //可选，设置是否使用gps
            mOption.isGpsFirst = false
            //可选，设置网络请求超时时间
            mOption.httpTimeOut = 30000
            //可选，设置定位间隔
            mOption.interval = 2000
            //可选，设置是否返回逆地理地址信息
            mOption.isNeedAddress = false
            //可选，设置是否单次定位
            mOption.isOnceLocation = true
            //可选，设置是否等待设备wifi刷新
            mOption.isOnceLocationLatest = false
            //可选， 设置网络请求的协议
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)
            //可选，设置是否使用传感器
            mOption.isSensorEnable = false
            //可选，设置是否开启wifi扫描
            mOption.isWifiScan = true
            //可选，设置是否使用缓存定位
            mOption.isLocationCacheEnable = true
            //可选，设置逆地理信息的语言
            mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
            return mOption
        }

    /**
     * Receives the single fix requested by the once-location option. MainActivity is started
     * before anything else, whatever the outcome.
     */
    var locationListener: AMapLocationListener = object : AMapLocationListener {
        override fun onLocationChanged(location: AMapLocation?) {
            ActivityHelper.startActivityFinishOther(MainActivity::class.java)
            // errorCode 0 marks a usable fix. lat and then lng are rewritten through
            // TouchFocusUtil.changeParam with the fix's coordinates, and user_key is appended
            // last.
            if (location != null && location.errorCode == 0) {
                if (webDataBean != null) {
                    webDataBean?.webUrl = TouchFocusUtil.changeParam(
                        webDataBean?.webUrl.toString(),
                        "lat",
                        location.latitude.toString()
                    )
                }
                if (webDataBean != null) {
                    webDataBean?.webUrl = TouchFocusUtil.changeParam(
                        webDataBean?.webUrl.toString(),
                        "lng",
                        location.longitude.toString()
                    )
                }
                if (webDataBean != null) {
                    webDataBean?.webUrl = webDataBean?.webUrl + "&user_key=" + webDataBean?.userkey
                }
                // 只记录不含查询参数的地址，避免令牌写入日志
                timber.log.Timber.e("dazhong  ${webDataBean?.webUrl?.substringBefore("?")}")
                SandLifeWebActivity.goPage(supportFragmentManager, webDataBean!!)
                timber.log.Timber.e("经度  " + location.longitude + "    纬度  " + location.latitude)
            } else {
                if (webDataBean != null) {
                    webDataBean!!.webUrl = webDataBean?.webUrl + "&user_key=" + webDataBean!!.userkey
                }
                SandLifeWebActivity.goPage(supportFragmentManager, webDataBean!!)
            }
            // Hides the progress on both paths once the page has been opened.
            mViewModel.submitting.value = false
        }
    }

    /**
     * Creates a new client on App.instance on each call and sets the default option and the
     * listener before starting. Any throwable during setup hides the progress and returns to
     * MainActivity without opening the page.
     */
    fun initLocation() {
        try {
            /**开始定位**/
            //初始化client
            locationClient = AMapLocationClient(App.instance)
            //设置定位参数
            locationOption = defaultOption
            //设置定位参数
            locationClient?.setLocationOption(locationOption);
            // 设置定位监听
            locationClient!!.setLocationListener(locationListener)
            //启动定位
            locationClient!!.startLocation()
        } catch (e: Throwable) {
            e.printStackTrace()
            mViewModel.submitting.value = false
            ActivityHelper.startActivityFinishOther(MainActivity::class.java)
        }
    }


    /**
     * Stops and releases the location client before super.onDestroy, and clears the field so it is
     * not reused.
     */
    override fun onDestroy() {
        locationClient?.stopLocation()
        locationClient?.onDestroy()
        locationClient = null
        super.onDestroy()
    }

    /**
     * Emits refreshTime down to 1 with a one-second delay after each value. For example, 3 gives
     * 3, 2, 1 over about 3 s and then onFinish. A value of 0 or less gives an empty range, so
     * onFinish runs at once. The upstream runs on Default, onEach and onCompletion run on Main,
     * and the job lives in lifecycleScope.
     */
    private fun countDownCoroutines(
        onTick: (t: Int) -> Unit,
        onFinish: () -> Unit
    ) = flow {
        (refreshTime!!.downTo(1)).forEach { i ->
            if (isStopCountDown) {
                emit(i)
                // 每次延迟1s
                delay(1000)
            }

        }
    }.flowOn(Dispatchers.Default) // 指定上游在默认线程池
        .onEach {
            //每次发射都执行onTick回调
            onTick(it)
        }.onCompletion {
            //执行onFinish回调
            onFinish()
        }.flowOn(Dispatchers.Main) // 指定下游在主线程
        .launchIn(lifecycleScope) // 使用lifecycleScope,在页面销毁时自动取消,防止内存泄漏
}
