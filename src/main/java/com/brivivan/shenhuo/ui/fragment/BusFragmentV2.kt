/*
 * Runs the transit ride code screen. Each resume first checks that NFC is off, then asks the view
 * model for the user's signing status, and observers turn the answer into either a failure,
 * signing or recharge panel, or a rendered QR code. Before drawing, judgePullBusCode compares the
 * cached expiry time and generation counters in the key-value store with the clock. When they are
 * stale it fetches fresh code data from the server, and busCodePullResult saves that data and then
 * draws. Otherwise the bitmap is drawn straight from JTQrCodeUtil. After each draw, a
 * once-per-second countdown repeats the same check on its last tick, so the code renews while the
 * screen stays visible, and onPause stops both that countdown and the ripple animations.
 */
package com.brivivan.shenhuo.ui.fragment

import android.content.Intent
import android.nfc.NfcAdapter
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmFragment
import com.brivivan.shenhuo.model.store.UserInfoStore
import com.brivivan.shenhuo.ui.account.RechargeActivity
import com.brivivan.shenhuo.ui.login.PrivacyPolicyActivity
import com.brivivan.shenhuo.ui.login.SettingLoginPasswordActivity
import com.brivivan.shenhuo.ui.my.MyInformationActivity
import com.brivivan.shenhuo.ui.traincode.BusCodeSetPayWayActivity
import com.brivivan.shenhuo.ui.traincode.TravelRecordActivity
import com.brivivan.shenhuo.util.BusCodeUtil
import com.brivivan.shenhuo.util.JTQrCodeUtil
import com.brivivan.shenhuo.view.TrainCodeMorePopWindow
import com.brivivan.shenhuo.view.dialog.BaseDialogFragment
import com.brivivan.shenhuo.view.dialog.TipsDialog
import com.brivivan.shenhuo.viewmode.BusFragmentViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import timber.log.Timber
import unnamed.ActivityHelper
import unnamed.color
import unnamed.getMkvIntValue
import unnamed.getMkvStrValue
import unnamed.getSpValue
import unnamed.showToast

/**
 * The single action button and the panel above it are shared by every failure state, so each
 * observer that shows a panel must also set goSignOtherType to match the text it writes.
 */
class BusFragmentV2 : BaseVmFragment<BusFragmentViewModel>() {

    /**
     * Stays null if the fragment has no activity when initView runs.
     */
    private var trainCodeMorePopWindow: TrainCodeMorePopWindow? = null
    private var mNfcAdapter: NfcAdapter? = null
    /**
     * This is only a starting value: generateQRCode overwrites it from BUS_CODE_EXPIRED_TIME
     * before each countdown begins, and countDownCoroutines reads it when the countdown starts.
     */
    private var refreshTime: Int? = 179
    /**
     * The isShowQrCodeResult, preRescindQueryResult and busCodePullResult observers set this
     * value; the train_code_bind_tv click handler reads it.
     */
    var goSignOtherType = 0 // 0，签约支付方式，1，充值，2，刷新
    /**
     * Holds the type of the most recent preRescindQuery, so its result observer can tell which
     * request it is answering.
     */
    var signApiType = "2"
    /**
     * True means the countdown may emit ticks. onResume sets it and onPause clears it.
     */
    private var isStopCountDown = true
    /**
     * The URL for the cannot-enter-or-exit help page; while it is empty, a click on that link does
     * nothing.
     */
    private var canOutInSubway = ""
    /**
     * The running countdown job. It is cancelled on manual refresh, on an unsigned result and in
     * onPause, so at most one countdown drives regeneration at a time.
     */
    private var countDownCoroutinesRefresh: Job? = null

    override fun layoutRes(): Int {
        return R.layout.fragment_bus
    }

    override fun viewModelClass(): Class<BusFragmentViewModel> {
        return BusFragmentViewModel::class.java
    }

    override fun initView() {
        super.initView()
        setMarginTopForLll(requireView().findViewById(R.id.title_frg_bus))
        setTitle()
        // 实例化更多
        trainCodeMorePopWindow = activity?.let {
            TrainCodeMorePopWindow(it)
            { but ->
                when (but) {
                    // Menu item 1 asks the user to confirm ending the contract; the trailing block
                    // then sends the rescind query with type "1".
                    1 -> {
                        showConfirmDialog("提示","解约乘车码后，将无法继续刷码乘车，是否确认解约？", "取消","确认",
                            R.color.rescind_confirm_red){
                            preRescindQuery("1")
                        }
                    }
                }
            }
        }

        // 点击-更多
        requireView().findViewById<TextView>(R.id.tool_bar_right_tv).setOnClickListener {
            trainCodeMorePopWindow!!.showAsDropDown(requireView().findViewById<TextView>(R.id.tool_bar_right_tv))
            // Dims the activity window to half alpha behind the dropdown menu.
            val lp = activity?.window?.attributes
            lp?.alpha = 0.5f //0.0-1.0
            getActivity()?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            getActivity()?.window?.attributes = lp
        }

        requireView().findViewById<TextView>(R.id.train_code_bind_tv).setOnClickListener {
            // The same button means sign a payment method (0), recharge (1) or retry loading the
            // code (2), depending on which panel was shown last.
            when (goSignOtherType) {
                0 -> {
                    ActivityHelper.startActivity(BusCodeSetPayWayActivity::class.java, mapOf("type" to 1))
                }
                1 -> {
                    ActivityHelper.startActivity(RechargeActivity::class.java)
                }
                2 -> {
                    postBusCodeApply()
                }
            }
        }

        // 点击-刷新
        requireView().findViewById<LinearLayout>(R.id.train_code_refresh_ll).setOnClickListener {
            // Cancelled first, so the countdown cannot fire a second regeneration while this one
            // is in flight.
            countDownCoroutinesRefresh?.cancel()
            // When the cached data is stale, the server round trip decides what happens next.
            // Otherwise the loading dialog is raised here, and generateQRCode dismisses it about
            // half a second later.
            if(judgePullBusCode()){
                postBusCodeApply()
            }else{
                mViewModel.submitting.value = true
                generateQRCode()
            }
        }
        // 点击-乘车记录
        requireView().findViewById<RelativeLayout>(R.id.train_code_ride_record_rl).setOnClickListener {
            ActivityHelper.startActivity(TravelRecordActivity::class.java)
        }
        // 点击-无法进出站
        requireView().findViewById<TextView>(R.id.unable_exit_enter_tv).setOnClickListener {
            // The link stays inert until the exit-enter URL has arrived.
            if(canOutInSubway.isNotEmpty()){
                PrivacyPolicyActivity.goPage("",canOutInSubway)
            }
        }
    }

    override fun observe() {
        super.observe()
        // loading
        mViewModel.submitting.observe(this) {
            // A single loading flag drives the progress dialog for every request on this screen.
            if (it) {
                showProgressDialog(R.string.loading)
            } else {
                dismissProgressDialog()
            }
        }

        mViewModel.busSignResult.observe(this) {
            // Only failures are surfaced; a successful sign result has no handler here.
            if (it.return_code != "success") {
                App.instance.showToast(it.return_msg)
            }
        }

        mViewModel.preRescindQueryResult.observe(this) {
            when (it.status) {
                0 -> {
                    // Status 0 with type "3" goes straight to payment-method setup. Any other type
                    // starts account verification with an empty request body.
                    if(signApiType == "3") {
                        ActivityHelper.startActivity(BusCodeSetPayWayActivity::class.java)
                    }else{
                        // 验证用户手机号
                        val hashMap = ArrayMap<String, String>()
                        mViewModel.postVerifyUserAccount(hashMap)
                    }
                }
                // Statuses 1 and 2 both show the unsigned panel, stop the ripple and countdown,
                // hide the menu and point the button at signing.
                1, 2 -> {
                    stopAnimal()
                    countDownCoroutinesRefresh?.cancel()
                    requireView().findViewById<LinearLayout>(R.id.bind_train_code_ll).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.train_code_ride_record_rl).visibility = View.GONE
                    requireView().findViewById<View>(R.id.no_bind_pay_way_ll).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.view_nothing).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tool_bar_right_tv).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.my_pay_wait_tv).text = "未签约支付方式"
                    requireView().findViewById<TextView>(R.id.sign_show_tips_tv).text = "为了开通申活码，请先签约1个支付方式"
                    requireView().findViewById<TextView>(R.id.train_code_bind_tv).text = "去签约"
                    requireView().findViewById<TextView>(R.id.train_code_bind_tv).visibility = View.VISIBLE
                    goSignOtherType = 0
                    mViewModel.submitting.value = false
                }
            }
        }

        // The link is shown only once a non-null result brings its URL.
        mViewModel.exitEnterUnableBean.observe(
            this
        ) {
            it?.apply {
                (requireView().findViewById<TextView>(R.id.unable_exit_enter_tv)).visibility = View.VISIBLE
                canOutInSubway = it.url
            }
        }

        mViewModel.isShowQrCodeResult.observe(this) {
            // A null result means the code state could not be loaded, so the retry panel appears
            // with the menu still available.
            if (it == null) {
                requireView().findViewById<LinearLayout>(R.id.bind_train_code_ll).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.train_code_ride_record_rl).visibility = View.GONE
                requireView().findViewById<View>(R.id.no_bind_pay_way_ll).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view_nothing).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tool_bar_right_tv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.my_pay_wait_tv).text = "乘车码加载失败"
                requireView().findViewById<TextView>(R.id.sign_show_tips_tv).text = "乘车码未加载成功，请重新加载"
                requireView().findViewById<TextView>(R.id.train_code_bind_tv).text = "去刷新"
                requireView().findViewById<TextView>(R.id.train_code_bind_tv).visibility = View.VISIBLE
                goSignOtherType = 2
                mViewModel.submitting.value = false
            } else {
                // Type 1 allows a code to be shown. Types 2, 3 and 4 show the frozen,
                // insufficient-balance and cancelled-account panels, each with the server's msg as
                // its tip.
                when (it.type) {
                    1 -> {
                        // 本地存储数据判断是否过期，
                        if(judgePullBusCode()){
                            postBusCodeApply()
                        }else{
                            generateQRCode()
                        }
                    }
                    // The button is hidden here, so the value 2 set below only applies if a later
                    // state shows the button again.
                    2 -> {
                        // 申活账户已冻结
                        mViewModel.submitting.value = false
                        requireView().findViewById<LinearLayout>(R.id.bind_train_code_ll).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.train_code_ride_record_rl).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.no_bind_pay_way_ll).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.view_nothing).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tool_bar_right_tv).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.my_pay_wait_tv).text = "申活账户已冻结"
                        requireView().findViewById<TextView>(R.id.sign_show_tips_tv).text = it.msg
                        goSignOtherType = 2
                        requireView().findViewById<TextView>(R.id.train_code_bind_tv).visibility = View.GONE
                    }
                    // Insufficient balance keeps the ride records visible and points the button at
                    // recharging.
                    3 -> {
                        // 账户余额不足
                        mViewModel.submitting.value = false
                        requireView().findViewById<LinearLayout>(R.id.bind_train_code_ll).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.train_code_ride_record_rl).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.no_bind_pay_way_ll).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.view_nothing).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.my_pay_wait_tv).text = "余额不足"
                        requireView().findViewById<TextView>(R.id.tool_bar_right_tv).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.sign_show_tips_tv).text = it.msg
                        requireView().findViewById<TextView>(R.id.train_code_bind_tv).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.train_code_bind_tv).text = "去充值"
                        goSignOtherType = 1
                    }
                    // A cancelled account hides both the menu and the button, leaving the user no
                    // action on this screen, and goSignOtherType keeps its previous value.
                    4 -> {
                        // 申活账户已注销
                        mViewModel.submitting.value = false
                        requireView().findViewById<LinearLayout>(R.id.bind_train_code_ll).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.train_code_ride_record_rl).visibility = View.GONE
                        requireView().findViewById<View>(R.id.no_bind_pay_way_ll).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.view_nothing).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tool_bar_right_tv).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.my_pay_wait_tv).text = "申活账户已注销"
                        requireView().findViewById<TextView>(R.id.sign_show_tips_tv).text = it.msg
                        requireView().findViewById<TextView>(R.id.train_code_bind_tv).visibility =
                            View.GONE
                    }
                }
            }
        }

        // The label is read back from the store after saving, so it shows whatever saveUserInfoMkv
        // wrote for the balance key.
        mViewModel.userInfoResult.observe(this) {
            UserInfoStore.saveUserInfoMkv(it)
            requireView().findViewById<TextView>(R.id.train_code_account_tv).setText("申活账户(¥"
                + getMkvStrValue("USER_SHEN_HUO_ACCOUNT_BALANCE") + ")")
        }

        // Null shows the retry panel. Otherwise the fresh code data is cached first, because
        // generateQRCode builds the bitmap from that local cache.
        mViewModel.busCodePullResult.observe(this) {
            requireView().findViewById<View>(R.id.view_nothing).visibility = View.GONE
            if (it == null) {
                requireView().findViewById<TextView>(R.id.my_pay_wait_tv).text = "乘车码加载失败"
                requireView().findViewById<TextView>(R.id.sign_show_tips_tv).text = "乘车码未加载成功，请重新加载"
                requireView().findViewById<TextView>(R.id.train_code_bind_tv).text = "去刷新"
                requireView().findViewById<TextView>(R.id.train_code_bind_tv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tool_bar_right_tv).visibility = View.VISIBLE
                goSignOtherType = 2
                mViewModel.submitting.value = false
            } else {
                // Saving must come before generateQRCode; if the order were reversed, the bitmap
                // would be built from the old data.
                BusCodeUtil.saveBusCodeData(it)
                generateQRCode()
            }
        }
    }

    /**
     * With NFC enabled, the flow stops at the dialog and the signing query is not sent, so no code
     * is drawn until NFC is off and the screen resumes again.
     */
    override fun onResume() {
        super.onResume()
        // Re-enables ticking, which onPause turned off; a new countdown only starts when
        // generateQRCode runs again through the query chain.
        isStopCountDown = true
        mNfcAdapter = NfcAdapter.getDefaultAdapter(context)
        if (mNfcAdapter != null && mNfcAdapter!!.isEnabled) {
            showConfirmDialog("提示", "请先关闭NFC，才能正常使用乘车码",
                "取消", "确定", cancelFn = {

            }) {
                val intent = Intent()
                intent.action = "android.settings.NFC_SETTINGS"
                startActivity(intent)
            }
            requireView().findViewById<TextView>(R.id.train_code_account_tv).setText("申活账户(¥"+getMkvStrValue("USER_SHEN_HUO_ACCOUNT_BALANCE")+")")
        } else {
            // Type "2" is the routine status check that leads, through preRescindQueryResult, to
            // isShowQrCodeResult and finally to drawing.
            preRescindQuery("2")
            // 无法进出站链接
            val hashMap = ArrayMap<String, String>()
            mViewModel.postExitEnterUrl(hashMap)
            requireView().findViewById<TextView>(R.id.train_code_account_tv).setText("申活账户(¥"+getMkvStrValue("USER_SHEN_HUO_ACCOUNT_BALANCE")+")")
        }
    }

    /**
     * Draws the code from local data, swaps to the code panel and starts a countdown whose last
     * tick either pulls new data or calls this method again. A null bitmap shows the retry panel
     * instead.
     */
    internal fun generateQRCode() {
        val qrCodeBytes = JTQrCodeUtil().GetJTQrCodeBytes()
        // The bitmap is 252 by 252. It is null when there is no context.
        val bitMap = context?.let { JTQrCodeUtil().getQrCodeBitmap(qrCodeBytes, 252,252, it) }
        if (bitMap != null) {
            requireView().findViewById<View>(R.id.no_bind_pay_way_ll).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.bind_train_code_ll).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tool_bar_right_tv).visibility = View.VISIBLE
            val tip:String = getSpValue(context = App.instance, key = "bus_code_config", defaultVal = "") as String
            requireView().findViewById<TextView>(R.id.bus_tip_tv).text = tip
            requireView().findViewById<RelativeLayout>(R.id.train_code_ride_record_rl)
                .visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.train_code_show_img)
                .setImageBitmap(bitMap)
            // 启动背景波纹动画
            startAnimal1()
            startAnimal2()
            // The stored lifetime in seconds, minus one. With a stored 60, ticks run 59 down to 1,
            // and the tick for 1 arrives about 58 seconds after the first. A stored value of 1 or
            // less gives an empty range, so no renewal is scheduled.
            refreshTime = getMkvIntValue("BUS_CODE_EXPIRED_TIME") - 1
            countDownCoroutinesRefresh = countDownCoroutines {
                // Only the final tick acts. A stale cache pulls new code data and refreshes the
                // balance; otherwise a fresh code is drawn and this chain repeats.
                if(it == 1){
                    if(judgePullBusCode()){
                        postBusCodeApply()
                        postGetUserInfo()
                    }else{
                        generateQRCode()
                    }
                }
            }
        } else {
            // 本地生成二维码报错
            requireView().findViewById<TextView>(R.id.my_pay_wait_tv).text = "乘车码加载失败"
            requireView().findViewById<TextView>(R.id.sign_show_tips_tv).text = "乘车码未加载成功，请重新加载"
            requireView().findViewById<TextView>(R.id.train_code_bind_tv).text = "去刷新"
            requireView().findViewById<TextView>(R.id.train_code_bind_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tool_bar_right_tv).visibility = View.VISIBLE
            goSignOtherType = 2
        }

        // The progress dialog is closed half a second later whichever branch ran, and the Timer is
        // cancelled inside its task so it is used only once.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                dismissProgressDialog()
                timer.cancel()
            }
        }, 500)
    }

    /**
     * Returns true when the cached code data must be fetched again from the server, either because
     * the expiry is near or because the generation count is used up.
     */
    internal fun judgePullBusCode():Boolean{
        // 判断 配置的code有效期 和 程序运行时间，毫秒差,
        val currentTime = Calendar.getInstance().time
        val currentTimeFlag = currentTime.time
        val busCodeExpiredTimeStr = getMkvStrValue("BUS_CODE_SYS_EXPIRED_TIME")
        val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
        // If the stored expiry string cannot be parsed, this stays 0, the difference becomes
        // hugely negative, and the method returns true.
        var timeFlag: Long = 0
        try {
            timeFlag = format.parse(busCodeExpiredTimeStr).time
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Integer division truncates toward zero, so 3,599,000 ms (59 min 59 s) ahead gives 59,
        // which counts as near expiry, and any past expiry gives zero or less.
        val timeMinuteDifference = (timeFlag - currentTimeFlag)/60/1000
        val genTimes = getMkvIntValue("BUS_GEN_TIMES")
        val haveGenTimes = getMkvIntValue("BUS_HAVE_GEN_TIMES")
        // 剩余有效期不足60分钟或生成次数已用完时需要重新拉取
        if(timeMinuteDifference < 60 || genTimes <= haveGenTimes){
            Timber.e("timeMinuteDifference:$timeMinuteDifference  genTimes:$genTimes  haveGenTimes:$haveGenTimes  过期，超过上线")
            return true
        }else{
            Timber.e("timeMinuteDifference:$timeMinuteDifference  genTimes:$genTimes  haveGenTimes:$haveGenTimes  未过期，未超过上线")
            return false
        }
    }

    /**
     * Its answer arrives in busCodePullResult.
     */
    internal fun postBusCodeApply() {
        val hashMap = ArrayMap<String, String>()
        hashMap["os"] = "Android"
        mViewModel.postBusCodeApply(hashMap)
    }

    private fun postGetUserInfo(){
        val hashMap = ArrayMap<String, String>()
        mViewModel.postGetUserInfo(hashMap)
    }

    /**
     * Records the type before sending, so preRescindQueryResult can branch on it. Type "1" comes
     * from the menu's rescind confirmation, and type "2" comes from onResume.
     */
    internal fun preRescindQuery(typeStr:String) {
        signApiType = typeStr
        val hashMap = ArrayMap<String, String>()
        hashMap["type"] = typeStr

        mViewModel.postPreRescindQuery(hashMap)
    }



    private fun setTitle() {
        requireView().findViewById<TextView>(R.id.tv_title).text = "乘车"
        val view = requireView().findViewById<Toolbar>(R.id.tool_bar)
        view.background = null
        requireView().findViewById<TextView>(R.id.tool_bar_right_tv).text = "更多"
        requireView().findViewById<TextView>(R.id.tool_bar_right_tv).visibility = View.VISIBLE
        activity?.let {
            requireView().findViewById<TextView>(R.id.tv_title)
                .setTextColor(color(it, R.color.white))
        }
    }

    /**
     * The dialog gets the back and outside-touch flags set false in its arguments. Its callback
     * opens MyInformationActivity for type 0, and for any other type opens
     * SettingLoginPasswordActivity with uiOfSetPwdType 1.
     */
    private fun showCertificationDialog(message: String, confirmMessage: String, type: Int) {
        val bundle = Bundle().apply {
            putBoolean("dialog_back", false)
            putBoolean("dialog_cancelable_touch_out_side", false)
        }
        val dialog = BaseDialogFragment.newInstance(TipsDialog::class.java, bundle) as TipsDialog?
        dialog?.setText(message, confirmMessage)
        dialog?.show(childFragmentManager, TipsDialog::class.java.name)
        dialog?.setOnGoAuthenLister(object : TipsDialog.IGoAuthenListener {
            override fun onClickAuthen() {
                // 去认证
                if (type == 0) {
                    ActivityHelper.startActivity(MyInformationActivity::class.java)
                } else {
                    ActivityHelper.startActivity(SettingLoginPasswordActivity::class.java, mapOf("uiOfSetPwdType" to 1))
                }
            }
        })
    }

    /**
     * Inner ripple: grows from 1.0 to 1.08 of its size around its centre while fading from full to
     * half alpha, repeating without end every 800 ms.
     */
    private fun startAnimal1() {
        val animationSet = AnimationSet(true)
        val scale = ScaleAnimation(1f, 1.08f, 1f, 1.08f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        val alpha = AlphaAnimation(1f, 0.5f)
        scale.duration = 800
        scale.repeatCount = -1
        scale.interpolator = LinearInterpolator()
        alpha.repeatCount = -1
        alpha.interpolator = LinearInterpolator()
        animationSet.duration = 800
        animationSet.addAnimation(scale)
        animationSet.addAnimation(alpha)
        requireView().findViewById<ImageView>(R.id.ripple_view).startAnimation(animationSet)
    }

    /**
     * Outer ripple: it starts at the inner ripple's end values, 1.08 scale and 0.5 alpha, and
     * grows to 1.12 while fading to 0.1, so the two layers read as one widening ring.
     */
    private fun startAnimal2() {
        val animationSet = AnimationSet(true)
        val scale = ScaleAnimation(1.08f, 1.12f, 1.08f, 1.12f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        val alpha = AlphaAnimation(0.5f, 0.1f)
        scale.duration = 800
        scale.repeatCount = -1
        scale.interpolator = LinearInterpolator()
        alpha.repeatCount = -1
        alpha.interpolator = LinearInterpolator()
        animationSet.duration = 800
        animationSet.addAnimation(scale)
        animationSet.addAnimation(alpha)
        requireView().findViewById<ImageView>(R.id.ripple3_view).startAnimation(animationSet)
    }

    /**
     * Clears both ripple layers. It is called on unsigned results and in onPause, and each new
     * code draw restarts the animations.
     */
    internal fun stopAnimal() {
        requireView().findViewById<ImageView>(R.id.ripple_view).clearAnimation()
        requireView().findViewById<ImageView>(R.id.ripple3_view).clearAnimation()
    }

    /**
     * The ticks and their one-second delays run on Dispatchers.Default. The second flowOn moves
     * the onEach callback to Main so it can touch views, and launching in lifecycleScope ends the
     * job when the fragment is destroyed.
     */
    private fun countDownCoroutines(countDown: (Int) -> Unit): Job = flow {
            // Reads refreshTime once, when collection begins, so later changes to it do not affect
            // a countdown that is already running.
            for (i in refreshTime!! downTo 1){
                // A tick is emitted only while the flag is true, so after onPause clears it, no
                // further callbacks reach the UI.
                if (isStopCountDown) {
                    emit(i)
                    delay(1000)
                }
            }
        }
            .flowOn(Dispatchers.Default)
            .onEach {
                // Receives the remaining seconds; callers act only when the value reaches 1.
                countDown(it)
            }
            .flowOn(Dispatchers.Main)
            .launchIn(lifecycleScope)

    override fun onPause() {
        super.onPause()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        stopAnimal()
        // The flag is cleared and the job is cancelled together, so a tick already in flight
        // cannot fire a regeneration while the screen is hidden.
        isStopCountDown = false
        countDownCoroutinesRefresh?.cancel(CancellationException())
    }
}
