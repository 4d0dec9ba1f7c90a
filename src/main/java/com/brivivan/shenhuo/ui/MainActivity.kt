/*
 * Hosts the app's bottom-tab screen, where a five-button radio group drives a four-page ViewPager2
 * and the business tab opens other screens instead of a page. Tab clicks, LiveEventBus events and
 * the back key all end up checking a radio button. That button's listener calls changeFragment,
 * which switches the page and restyles the old and new tabs through lastSelectedTab. On create it
 * starts bus-code SDK init, fetches app config and runs a version check keyed by the device OAID,
 * read from preferences or requested and then cached. ViewModel results are saved to stores, shown
 * as an update dialog, or used to open web pages.
 */
package com.brivivan.shenhuo.ui

import device.oaid.sdk.helper.OaidHelper
import com.gyf.immersionbar.ImmersionBar
import timber.log.Timber

import android.os.Bundle
import android.util.ArrayMap
import android.view.KeyEvent
import android.widget.RadioButton

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.gyf.immersionbar.ktx.showStatusBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.king.app.updater.AppUpdater
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.TabBusinessBean
import com.brivivan.shenhuo.model.bean.VersionBean
import com.brivivan.shenhuo.model.bean.WebDataBean
import com.brivivan.shenhuo.model.store.AppConfigStore
import com.brivivan.shenhuo.model.store.UserInfoStore
import com.brivivan.shenhuo.ui.account.SandLifeAccountActivity
import com.brivivan.shenhuo.ui.account.SandLifeWebActivity
import com.brivivan.shenhuo.ui.fragment.BusFragmentV2
import com.brivivan.shenhuo.ui.fragment.HomeFragment
import com.brivivan.shenhuo.ui.fragment.MyFragment
import com.brivivan.shenhuo.ui.fragment.OrderFragment
import com.brivivan.shenhuo.ui.login.LoginActivity
import com.brivivan.shenhuo.ui.membership.MemberInterestsActivity
import com.brivivan.shenhuo.ui.traincode.OpenTrainCodeActivity
import com.brivivan.shenhuo.ui.venue.VenueBookingActivity
import com.brivivan.shenhuo.view.dialog.AppVersionUpdateDialog
import com.brivivan.shenhuo.view.dialog.BaseDialogFragment
import com.brivivan.shenhuo.viewmode.MainActivityViewModel

import kotlinx.android.synthetic.main.activity_main.*

import unnamed.ActivityHelper
import unnamed.color
import unnamed.getListValue
import unnamed.getMkvStrValue
import unnamed.getSpValue
import unnamed.putMkvStrValue
import unnamed.putSpValue
import unnamed.showToast
import unnamed.versionName

class MainActivity : BaseVmActivity<MainActivityViewModel>(), OaidHelper.IdsListener {
    /**
     * TAB_* values are child positions in radioGroup (five buttons), while PAGE_* values are
     * ViewPager2 pages (four). The business tab has no page, so every tab from TAB_BUS onward sits
     * one above its page.
     */
    companion object {
        const val TAB_HOME = 0 //首页
        const val TAB_BUSINESS = 1 //企业
        const val TAB_BUS = 2 //乘车码
        const val TAB_ORDER = 3 //订单
        const val TAB_USER = 4 //个人

        const val PAGE_HOME = 0 //首页
        const val PAGE_BUS = 1 //乘车码
        const val PAGE_ORDER = 2 //订单
        const val PAGE_USER = 3 //个人
    }

    private var pressBackTime = 0L
    /**
     * Indexed by tab position, the same index setTabStyle uses for the radioGroup child; the
     * TAB_BUS entry is never applied because the bus tab keeps its own drawable.
     */
    private val iconSelect = intArrayOf(
        R.drawable.select_home_tab,
        R.drawable.select_order_tab,
        R.drawable.select_bus_tab,
        R.drawable.select_code_tab,
        R.drawable.select_my_tab,
    )
    private val iconDefault = intArrayOf(
        R.drawable.unsel_home_tab,
        R.drawable.unsel_order_tab,
        R.drawable.select_bus_tab,
        R.drawable.unsel_code_tab,
        R.drawable.unsel_my_tab,
    )

    //未选中颜色
    private val unselectedTextColor by lazy {
        color(
            MainActivity@ this,
            R.color.color_666666
        )
    }

    //选中颜色
    private val selectedTextColor by lazy { color(MainActivity@ this, R.color.color_404040) }

    // 底栏文字
    private val tabNames = arrayOf("首页", "企业", "乘车", "订单", "我的")
    /**
     * Holds a tab index, not a page index; changeFragment updates it after every page switch so
     * the previous tab can be restyled as unselected.
     */
    private var lastSelectedTab = TAB_HOME
    /**
     * Set by goWeb before a token request and read when lifeSandTokenResult arrives; it is kept
     * after use.
     */
    private var webDataBean: WebDataBean? = null//webview携带参数
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initBusCodeSDK()
        // Each of these calls only starts a request; the results arrive through the LiveData
        // observed in observe.
        mViewModel.postGetAppConfig(ArrayMap())
        appVersionUpdate()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this, false).also {
            showStatusBar()
        }.init()
    }

    override fun viewModelClass(): Class<out MainActivityViewModel> = MainActivityViewModel::class.java

    override fun layoutRes(): Int = R.layout.activity_main

    override fun initView() {
        // ViewPager2是把Fragment封装成RecyclerView中的一项来展示出来的.通过RecyclerView.Adapter适配的.
        // 所以我们需要配置一个适配器,以实现多Fragment的分页功能
        vp.adapter = object : FragmentStateAdapter(this@MainActivity) {
            // Positions 0 to 3 map to the PAGE_* constants; the business tab has no page here.
            override fun getItemCount(): Int = 4
            override fun createFragment(position: Int): Fragment {
                return when (position) {
                    PAGE_HOME -> HomeFragment()
                    PAGE_BUS -> BusFragmentV2()
                    PAGE_ORDER -> OrderFragment()
                    PAGE_USER -> MyFragment()
                    else -> HomeFragment()
                }
            }
        }
        // 禁止用户手动滑动
        vp.isUserInputEnabled = false
        // False jumps without the smooth-scroll animation, and PAGE_HOME matches the initial tab
        // styling and lastSelectedTab.
        vp.setCurrentItem(PAGE_HOME, false)
        vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Page positions: home uses dark status-bar text, order and user use light text,
                // and the bus page (1) keeps whatever bar settings were already in place.
                when (position) {
                    0 -> {
                        ImmersionBar.with(this@MainActivity, false).also { s ->
                            s.transparentStatusBar()
                            s.statusBarDarkFont(true, 0.2f)
                        }.init()
                    }
                    2 -> {
                        ImmersionBar.with(this@MainActivity, false).also { s ->
                            s.transparentStatusBar()
                            s.statusBarDarkFont(false, 0.2f)
                        }.init()
                    }
                    3 -> {
                        ImmersionBar.with(this@MainActivity, false).also { s ->
                            s.transparentStatusBar()
                            s.statusBarDarkFont(false, 0.2f)
                        }.init()
                    }
                }
            }
        })

        // Styles all five tabs once so only the home tab starts as selected.
        for (index in 0..4) {
            setTabStyle(index, index == 0)
        }

        tab_bus_img.setOnClickListener {
            Timber.e("点击乘车 tab_bus_img")
            // An empty stored access token means the user is not logged in.
            if (getMkvStrValue("ACCESS_TOKEN").isEmpty()) {
                //未登录：跳转登录页
                ActivityHelper.startActivity(LoginActivity::class.java)
                return@setOnClickListener
            }
            showBusCode()
        }

        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.home_tab -> {
                    Timber.e("home_tab  $lastSelectedTab  ")
                    if (lastSelectedTab > TAB_HOME) {
                        changeFragment(TAB_HOME)
                    }
                }
                R.id.businesse_tab -> {
                    val list = getListValue(
                        context = this@MainActivity,
                        key = "business_tab_list",
                        cls = TabBusinessBean::class.java
                    )
                    if (list.isNotEmpty()) {
                        showBusiness(list)
                    }
                    // Clearing the check leaves no button checked, so tapping the business tab
                    // again reports a change again instead of being ignored as an already-checked
                    // button; lastSelectedTab and the tab styles stay on the previous tab.
                    radioGroup.clearCheck()
                }
                R.id.bus_tab -> {
                    // Each guard skips changeFragment when its tab is already current, because
                    // selecting and then unselecting the same index would leave it styled as
                    // unselected.
                    if (lastSelectedTab != TAB_BUS) {
                        changeFragment(PAGE_BUS)
                    }
                }
                R.id.order_tab -> {
                    if (lastSelectedTab != TAB_ORDER) {
                        changeFragment(PAGE_ORDER)
                    }
                }
                R.id.user_tab -> {
                    if (lastSelectedTab != TAB_USER) {
                        changeFragment(PAGE_USER)
                    }
                }
            }
        }
    }

    //初始化乘车码SDK
    private fun initBusCodeSDK() {
        val param = ArrayMap<String, String>()
        param["channel"] = "jiuyou_sdk" //渠道
        param["environment"] = "p"
        param["wxid"] = "123"
        // The SDK result comes back through busSDKinitResult, whose return code is stored under
        // BUS_INIT_RESULT.
        mViewModel.postInitBusCode(this, param)
    }

    /**
     * 是否显示乘车码
     */
    fun showBusCode() {
        // Only the exact value "0" sends the user to the opening screen; any other stored value
        // checks the bus tab, and the radioGroup listener then switches to PAGE_BUS.
        if (getMkvStrValue("USER_TRAIN_CODE_IS_OPEN") == "0") {
            //没有开通
            ActivityHelper.startActivity(OpenTrainCodeActivity::class.java)
        } else {
            //已开通：显示乘车码页面
            radioGroup.check(R.id.bus_tab)
        }
    }

    /**
     *获取用户信息
     */
    private fun postGetUserInfo() = mViewModel.postGetUserInfo(ArrayMap())

    /**
     * Checking a button fires the radioGroup listener, which does the actual page switch;
     * TAB_BUSINESS has no branch, so it does nothing.
     */
    fun changeTab(tabPosition: Int) {
        when (tabPosition) {
            TAB_HOME -> {
                home_tab.isChecked = true
            }
            TAB_BUS -> {
                bus_tab.isChecked = true
            }
            TAB_ORDER -> {
                order_tab.isChecked = true
            }
            TAB_USER -> {
                user_tab.isChecked = true
            }
        }
    }

    private fun changeFragment(pagePosition: Int) {
        //当前选中的tab的index
        val tabIndex = if (pagePosition >= 1) pagePosition + 1 else pagePosition
        vp.setCurrentItem(pagePosition, false)
        setTabStyle(tabIndex, true)
        // The new tab is styled before the old one is unstyled, so the caller must ensure the two
        // differ.
        setTabStyle(lastSelectedTab, false)
        lastSelectedTab = tabIndex
    }

    /**
     * 设置tab的样式
     */
    private fun setTabStyle(position: Int, isSelected: Boolean) {
        (radioGroup.getChildAt(position) as RadioButton?)?.let {
            if (isSelected) {
                if (position != TAB_BUS) {
                    it.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        ContextCompat.getDrawable(this, iconSelect[position]),
                        null,
                        null
                    )
                }
                it.setTextColor(selectedTextColor)
            } else {
                if (position != TAB_BUS) {
                    it.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        ContextCompat.getDrawable(this, iconDefault[position]),
                        null,
                        null
                    )
                }
                it.setTextColor(unselectedTextColor)
            }
            // The label is rewritten on every call from tabNames, using the same index as the
            // icons.
            it.text = tabNames[position]
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.run {
            userInfoResult.observe(this@MainActivity) {
                UserInfoStore.saveUserInfoMkv(it)
            }
            busSDKinitResult.observe(this@MainActivity) { //乘车码 SDK初始化结果
                mkvSaveBusInit(it.return_code)
                if (it.return_code == "success") {
                }
            }
            appConfigResult.observe(this@MainActivity) {
                AppConfigStore.saveAppConfigData(it)
            }
            appVersionResult.observe(this@MainActivity) {
                it?.let {
                    // Update signs "2" and "3" both open the update dialog, while "1" and any
                    // other value do nothing here.
                    when (it.update_sign) {
                        "1" -> {
                        }
                        "2" -> {
                            showUpdateDialog(it)
                        }
                        "3" -> {
                            showUpdateDialog(it)
                        }
                    }
                }
            }
            lifeSandTokenResult.observe(this@MainActivity) {
                // The token is used only when goWeb stored a bean first; its use_key becomes the
                // bean's userkey before the page opens.
                if (webDataBean != null && it != null) {
                    webDataBean?.userkey = it.use_key
                    // This screen takes no location fix, so a url with "&lat"/"&lng" opens as it is.
                    SandLifeWebActivity.goPage(supportFragmentManager, webDataBean!!)
                }
            }
        }

        LiveEventBus.get("user_login_state_changed", Boolean::class.java).observe(this) {
            radioGroup.check(R.id.home_tab)
        }
        LiveEventBus.get("select_home_tab", Boolean::class.java).observe(this) {
            radioGroup.check(R.id.home_tab)
        }
        // Sticky observers also receive the last value posted before this activity registered, so
        // a bus-tab or user-info request sent earlier still takes effect.
        LiveEventBus.get("select_bus_tab", Boolean::class.java).observeSticky(this) {
            radioGroup.check(R.id.bus_tab)
        }
        LiveEventBus.get("update_user_info", Boolean::class.java).observeSticky(this) {
            postGetUserInfo()
        }

        LiveEventBus.get("click_my_to_change_click_state", Boolean::class.java).observe(this) {//进行页面切换
            // Switches to the user tab only while the flag is "0", and sets it to "1" first, so
            // later events leave the tab alone until the flag is reset to "0".
            if (getMkvStrValue("CLICK_MY_TO_LOGIN") == "0") {
                putMkvStrValue("CLICK_MY_TO_LOGIN", "1")
                radioGroup.check(R.id.user_tab)
            }
        }
    }

    private fun mkvSaveBusInit(returnCode: String) {
        putMkvStrValue("BUS_INIT_RESULT", returnCode)
    }

    private fun postCheckVersion(oaid: String?) {
        val param = ArrayMap<String, Any?>()
        param["type"] = "android"
        param["version_no"] = versionName(this)
        // The OAID may be null when it came from onIdsValid.
        param["device_no"] = oaid
        mViewModel.benchmarkVersion(param)
    }

    /**
     * 版本升级
     */
    private var mAppUpdater: AppUpdater? = null
    private fun appVersionUpdate() {
        // A cached OAID allows an immediate version check; otherwise the IDs are requested and
        // onIdsValid caches the result and runs the check.
        var oaid = getSpValue(context = App.instance, key = "device_oaid", defaultVal = "")
        if (oaid!!.isNotEmpty()) postCheckVersion(oaid)
        else OaidHelper(this).requestIds(this, true, false, false)
    }

    private fun showUpdateDialog(versionBean: VersionBean) {
        var bundle = Bundle()
        bundle.putBoolean("dialog_back", true)
        bundle.putBoolean("dialog_cancelable_touch_out_side", false)
        bundle.putParcelable("update_info", versionBean)
        val update = BaseDialogFragment.newInstance(AppVersionUpdateDialog::class.java, bundle)
        update?.show(supportFragmentManager, MainActivity::class.simpleName)
        // Only click code 1 starts a download from publish_url and dismisses the dialog; other
        // codes are ignored here.
        update?.setOnClickUpdateListener(object : AppVersionUpdateDialog.IOnClickInterface {
            override fun onClick(code: Int) {
                if (code == 1) {
                    mAppUpdater = AppUpdater.Builder(MainActivity@ this@MainActivity)
                        .setUrl(versionBean.publish_url)
                        .build()
                    mAppUpdater?.start()
                    update.dismiss()
                }
            }
        })
    }

    override fun onIdsValid(oaid: String?) {
        putSpValue(context = App.instance, key = "device_oaid", value = oaid)
        postCheckVersion(oaid)
    }


    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // 当点击的是返回键并且当前页不是第一个tab的时候，切换到第一个tab
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (vp.currentItem != 0) {
                    changeTab(TAB_HOME)
                    true
                } else {
                    pressTwice().also {
                        // The first press only shows the toast; a second press within the window
                        // closes every activity.
                        if (it.not()) return@also
                        ActivityHelper.finishAllActivity()
                    }
                }
            }
            else -> {
                super.onKeyUp(keyCode, event)
            }
        }
    }

    private fun pressTwice(): Boolean {
        // A starting value of 0 means the first press always shows the toast. For example, a toast
        // at 10000 ms followed by a press at 12000 ms gives 2000 ≤ 2500, so it returns true, while
        // a press at 13000 ms shows the toast again.
        return if (System.currentTimeMillis() - pressBackTime > 2500) {
            App.instance.showToast("再按一次退出", 0)
            pressBackTime = System.currentTimeMillis()
            false
        } else true
    }

    private fun goWeb(webDataBean: WebDataBean) {
        // Type 2 opens the account page at once with no token, and type 5 does the same when
        // neerUser is not "1". Types 3 and 5 with a user, and every other type, store the bean and
        // request a token, and lifeSandTokenResult then opens the page.
        when (webDataBean.type) {
            2 -> {
                SandLifeAccountActivity.goPage(supportFragmentManager,webDataBean)
            }
            3 -> {
                this.webDataBean = webDataBean
                val param: ArrayMap<String, Any> = ArrayMap()
                // When the bean's type is null, "0" is sent instead.
                param["type"] = webDataBean.type ?: "0"
                mViewModel.getLifeSandToken(param)
            }
            5 -> {
                this.webDataBean = webDataBean
                val param: ArrayMap<String, Any> = ArrayMap()
                if (webDataBean.neerUser == "1") {
                    param["apply_id"] = webDataBean.applyId
                    param["type"] = webDataBean.type ?: "0"
                    mViewModel.getLifeSandToken(param)
                } else {
                    SandLifeWebActivity.goPage(supportFragmentManager,webDataBean)
                }
            }
            else -> {
                this.webDataBean = webDataBean
                val param: ArrayMap<String, Any> = ArrayMap()
                param["type"] = webDataBean.type ?: "0"
                mViewModel.getLifeSandToken(param)
            }
        }
    }

    private fun showBusiness(listValue: ArrayList<TabBusinessBean>) {
        // Only the first stored entry is used. Type 1 opens a native screen chosen by app_type,
        // type 5 also passes need_user and apply_id to goWeb, and other types pass just the name,
        // link and type.
        when (listValue[0].type) {
            1 -> {
                when (listValue[0].app_type) {//1是乘车 3是场地 7是会员权益
                    "1" -> {
                        showBusCode()
                    }
                    "3" -> {
                        ActivityHelper.startActivity(VenueBookingActivity::class.java, supportFragmentManager)
                    }
                    "7" -> {
                        ActivityHelper.startActivity(MemberInterestsActivity::class.java, supportFragmentManager)
                    }
                    else -> App.instance.showToast("暂未开放")
                }
            }
            5 -> {
                goWeb(WebDataBean(listValue[0].name, listValue[0].link_url, listValue[0].type, neerUser = listValue[0].need_user, applyId = listValue[0].apply_id))
            }
            else -> {
                goWeb(WebDataBean(listValue[0].name, listValue[0].link_url, listValue[0].type))
            }
        }
    }
}
