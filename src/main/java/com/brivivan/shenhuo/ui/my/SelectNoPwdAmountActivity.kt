/*
 * Lets the user turn small password-free payments on or off and pick a per-order limit and a daily
 * limit, each one of 200.00, 500.00, 1000.00 or 2000.00. On start it asks NoPwdSettingViewModel
 * for the current setting, and the query observer copies the status and limits into the fields and
 * the check marks. The row clicks only change the chosen limits and marks. The switch and the
 * confirm button open a pay-password dialog, and entering the password posts the status, both
 * limits and the password. The set-result observer then records the saved values and hands off to
 * a result screen.
 */
package com.brivivan.shenhuo.ui.my

import com.gyf.immersionbar.ImmersionBar
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.SmallFreeSecrectQueryBean
import com.brivivan.shenhuo.ui.account.CheckCodeActivity
import com.brivivan.shenhuo.view.dialog.BaseDialogFragment
import com.brivivan.shenhuo.view.dialog.PayPwdDialog
import com.brivivan.shenhuo.viewmode.NoPwdSettingViewModel
import unnamed.ActivityHelper
import unnamed.showToast

/**
 * Relies on the base class calling initView, initData, observe and initImmersionBar, and on
 * mViewModel being the NoPwdSettingViewModel returned by viewModelClass.
 */
class SelectNoPwdAmountActivity : BaseVmActivity<NoPwdSettingViewModel>() {

    private var payPwdDialog: PayPwdDialog? = null
    /**
     * Holds "open" or "close" as last reported by the server, and starts as "close" until the
     * query answers. The switch and confirm handlers act only on these two values, so any other
     * status makes both clicks do nothing.
     */
    private var openState = "close" //close open
    //原始数字
    private var originalSingleLimit = ""
    /**
     * Both original limits stay empty until a query returns "open" or a set succeeds, so before
     * that any selection counts as changed on confirm.
     */
    private var originalDayLimit = ""
    //当前选择
    private var singleLimitSet = "200.00"
    /**
     * The chosen limits start at "200.00", matching the marks shown in initView. They change only
     * through row clicks or an "open" query result, and they are read when the password is
     * confirmed.
     */
    private var dayLimitSet = "200.00"

    /**
     * Applies a query result: sets openState and the checkbox. Only for "open" does it store the
     * originals and move the marks, so a closed result keeps the 200.00 defaults or whatever the
     * user already picked.
     */
    private fun noPwdSetData(it: SmallFreeSecrectQueryBean) {

        openState = it.status
        when (it.status) {
            "open" -> { //开启状态
                findViewById<CheckBox>(R.id.cb_small).isChecked = true
                originalSingleLimit = it.order_limit
                originalDayLimit = it.daily_limit
                // Limits are matched as exact strings; a value such as "300.00" or "500" matches
                // no branch, so it is saved as original but the selection and mark stay as they
                // were.
                when (it.order_limit) {
                    "200.00" -> {
                        findViewById<ImageView>(R.id.single_two_check_img).apply {
                            setSingleSelectState(this)
                        }
                        singleLimitSet = "200.00"
                    }
                    "500.00" -> {
                        singleLimitSet = "500.00"
                        findViewById<ImageView>(R.id.single_five_check_img).apply {
                            setSingleSelectState(this)
                        }
                    }
                    "1000.00" -> {
                        singleLimitSet = "1000.00"
                        findViewById<ImageView>(R.id.single_one_thousand_check_img).apply {
                            setSingleSelectState(this)
                        }
                    }
                    "2000.00"->{
                        singleLimitSet = "2000.00"
                        findViewById<ImageView>(R.id.single_two_thousand_check_img).apply {
                            setSingleSelectState(this)
                        }
                    }
                }
                when (it.daily_limit) {
                    "200.00" -> {
                        dayLimitSet = "200.00"
                        findViewById<ImageView>(R.id.day_two_check_img).apply {
                            setDaySelectState(this)
                        }
                    }
                    "500.00" -> {
                        dayLimitSet = "500.00"
                        findViewById<ImageView>(R.id.day_five_check_img).apply {
                            setDaySelectState(this)
                        }
                    }
                    "1000.00" -> {
                        dayLimitSet = "1000.00"
                        findViewById<ImageView>(R.id.day_one_thousand_check_img).apply {
                            setDaySelectState(this)
                        }
                    }
                    "2000.00"->{
                        dayLimitSet = "2000.00"
                        findViewById<ImageView>(R.id.day_two_thousand_check_img).apply {
                            setDaySelectState(this)
                        }
                    }
                }
            }
            "close" -> { //关闭状态
                // Only the checkbox changes here; originals and selections are left untouched.
                findViewById<CheckBox>(R.id.cb_small).isChecked = false
            }
        }
    }

    /**
     * Hides all four daily marks and then shows the given one, so exactly one daily mark is
     * visible when one of those four images is passed.
     */
    private fun setDaySelectState(imageView: ImageView) {
        findViewById<ImageView>(R.id.day_two_check_img).visibility = View.GONE
        findViewById<ImageView>(R.id.day_five_check_img).visibility = View.GONE
        findViewById<ImageView>(R.id.day_one_thousand_check_img).visibility = View.GONE
        findViewById<ImageView>(R.id.day_two_thousand_check_img).visibility = View.GONE
        imageView.visibility = View.VISIBLE
    }

    /**
     * Same pattern for the per-order marks; the two groups are independent, so one mark per group
     * stays visible.
     */
    private fun setSingleSelectState(imageView: ImageView) {
        findViewById<ImageView>(R.id.single_two_check_img).visibility = View.GONE
        findViewById<ImageView>(R.id.single_five_check_img).visibility = View.GONE
        findViewById<ImageView>(R.id.single_one_thousand_check_img).visibility = View.GONE
        findViewById<ImageView>(R.id.single_two_thousand_check_img).visibility = View.GONE
        imageView.visibility = View.VISIBLE
    }

    /**
     * openStatus is the status to request, fixed when the dialog is created, while both limits are
     * read later when the password is confirmed.
     */
    private fun showPayPwdDialog(openStatus: String) {
        val args = Bundle()
        args.putBoolean("dialog_back", true)
        args.putBoolean("dialog_cancelable_touch_out_side", false)
        args.putInt("isShowPayMoney", 0)
        // Each call builds a new dialog and overwrites the reference, so the set-result observer
        // dismisses only the latest one.
        payPwdDialog = BaseDialogFragment.newInstance(PayPwdDialog::class.java, args) as PayPwdDialog?
        payPwdDialog?.show(
            supportFragmentManager,
            CheckCodeActivity::class.simpleName
        )
        // typeCode 0 opens the forgot-password screen with forgetType 1, typeCode 1 submits, and
        // any other code is ignored.
        payPwdDialog?.setOnClickListener(object : PayPwdDialog.IPayPwdClickReturn {
            override fun onClick(typeCode: Int, strResult: String) {
                when (typeCode) {
                    0 -> { //忘记密码
                        ActivityHelper.startActivity(
                            ForgetLoginPwdActivity::class.java,
                            mapOf("forgetType" to 1)
                        )
                    }
                    1 -> { //确认输入
                        // The limits are sent even when closing, so the request always carries
                        // both current selections.
                        val postMap = ArrayMap<String, String>()
                        postMap["status"] = openStatus
                        postMap["order_limit"] = singleLimitSet
                        postMap["daily_limit"] = dayLimitSet
                        postMap["pwd"] = strResult
                        postMap["type"] = "small"
                        mViewModel.postSmallFreeSecretSet(postMap)
                    }
                }
            }
        })
    }

    /**
     * Sends the query with an empty map; the answer arrives through smallFreeQueryResutBean in
     * observe.
     */
    override fun initData() {
        super.initData()
        val postMap = ArrayMap<String, String>()
        mViewModel.postSmallFreeSecretQuery(postMap)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // The title view is passed to titleBar so the layout leaves room for the status bar, which
        // gets a white background with dark icons.
        val immersionBar: ImmersionBar = ImmersionBar.with(this, false)
        immersionBar.titleBar(findViewById<View>(R.id.title_activity))
        immersionBar.statusBarColor(R.color.white)
        immersionBar.statusBarDarkFont(true, 0.2f)
        showStatusBar()
        immersionBar.init()
    }

    override fun initView() {
        super.initView()
        showTitle("选择免密金额")
        // Marks 200.00 in both groups before the query returns, so the screen agrees with the
        // field defaults.
        findViewById<ImageView>(R.id.single_two_check_img).apply { setSingleSelectState(this) }
        findViewById<ImageView>(R.id.day_two_check_img).apply { setDaySelectState(this) }

        // Row clicks only update the local selection and mark; nothing is sent until the switch or
        // confirm opens the password dialog.
        findViewById<RelativeLayout>(R.id.single_no_pwd_two_rl).setOnClickListener{
            singleLimitSet = "200.00"
            findViewById<ImageView>(R.id.single_two_check_img).apply {
                setSingleSelectState(
                    this
                )
            }
        }
        findViewById<RelativeLayout>(R.id.single_no_pwd_five_rl).setOnClickListener{
            singleLimitSet = "500.00"
            findViewById<ImageView>(R.id.single_five_check_img).apply {
                setSingleSelectState(
                    this
                )
            }
        }
        findViewById<RelativeLayout>(R.id.single_no_pwd_one_thousand_rl).setOnClickListener{
            singleLimitSet = "1000.00"
            findViewById<ImageView>(R.id.single_one_thousand_check_img).apply {
                setSingleSelectState(
                    this
                )
            }
        }
        findViewById<RelativeLayout>(R.id.single_no_pwd_two_thousand_rl).setOnClickListener{
            singleLimitSet = "2000.00"
            findViewById<ImageView>(R.id.single_two_thousand_check_img).apply {
                setSingleSelectState(
                    this
                )
            }
        }


        findViewById<RelativeLayout>(R.id.day_no_pwd_two_rl).setOnClickListener{
            dayLimitSet = "200.00"
            findViewById<ImageView>(R.id.day_two_check_img).apply { setDaySelectState(this) }
        }
        findViewById<RelativeLayout>(R.id.day_no_pwd_five_rl).setOnClickListener{
            dayLimitSet = "500.00"
            findViewById<ImageView>(R.id.day_five_check_img).apply { setDaySelectState(this) }
        }
        findViewById<RelativeLayout>(R.id.day_no_pwd_one_thousand_rl).setOnClickListener{
            dayLimitSet = "1000.00"
            findViewById<ImageView>(R.id.day_one_thousand_check_img).apply { setDaySelectState(this) }
        }
        findViewById<RelativeLayout>(R.id.day_no_pwd_two_thousand_rl).setOnClickListener{
            dayLimitSet = "2000.00"
            findViewById<ImageView>(R.id.day_two_thousand_check_img).apply { setDaySelectState(this) }
        }
        //开关
        findViewById<RelativeLayout>(R.id.small_switch_rl).setOnClickListener{
            // Requests the opposite of the current state: open asks to close, close asks to open.
            when (openState) {
                "open" -> {
                    showPayPwdDialog("close")
                }
                "close" -> {
                    showPayPwdDialog("open")
                }
            }
        }
        //确认
        findViewById<TextView>(R.id.select_confirm_tv).setOnClickListener {
            when (openState) {
                "open" -> {
                    // With originals 500.00/1000.00, picking 500.00 and 2000.00 differs on the
                    // daily limit, so the dialog opens and posts open, 500.00, 2000.00. Picking
                    // 500.00 and 1000.00 only shows the toast and sends nothing.
                    if (originalSingleLimit == singleLimitSet && originalDayLimit == dayLimitSet) {
                        showToast("保存成功")
                    } else {
                        showPayPwdDialog("open")
                    }
                }
                "close" -> {
                    // Confirming while closed turns the feature on with the current selections.
                    showPayPwdDialog("open")
                }
            }
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.run {
            // The progress dialog follows the view model's submitting flag for both the query and
            // the set.
            submitting.observe(this@SelectNoPwdAmountActivity, {
                if (it) showProgressDialog(R.string.loading) else dismissProgressDialog()
            })
            smallFreeQueryResutBean.observe(this@SelectNoPwdAmountActivity, {
                // A null query result is ignored, leaving the defaults on screen.
                if (it != null) {
                    noPwdSetData(it)
                }
            })
            smallFreeSecretSetResutBean.observe(this@SelectNoPwdAmountActivity, {
                // The password dialog is dismissed even when the result is null, so the user must
                // reopen it to retry.
                payPwdDialog?.dismiss()
                if (it != null) {
                    showToast("设置成功")
                    originalSingleLimit = it.order_limit
                    originalDayLimit = it.daily_limit
                    // Stores the saved values so that a later confirm with the same limits only
                    // shows the toast.
                    openState = it.status
                    when (it.status) {
                        "open" -> {
                            findViewById<CheckBox>(R.id.cb_small).isChecked = true
                            // After a successful set, the top activity is finished through
                            // ActivityHelper and ChannelSetResultActivity opens with openResult
                            // "1" for open or "0" for close. A status other than these two leaves
                            // the current screen showing.
                            ActivityHelper.finishTopStackActivity()
                            ActivityHelper.startActivity(ChannelSetResultActivity::class.java, mapOf("openResult" to "1"))
                        }
                        "close" -> {
                            findViewById<CheckBox>(R.id.cb_small).isChecked = false
                            ActivityHelper.finishTopStackActivity()
                            ActivityHelper.startActivity(ChannelSetResultActivity::class.java, mapOf("openResult" to "0"))
                        }
                    }
                }
            })
        }
    }

    /**
     * Tells the base class which view model type to create for mViewModel.
     */
    override fun viewModelClass(): Class<NoPwdSettingViewModel> {
        return NoPwdSettingViewModel::class.java
    }

    override fun layoutRes(): Int = R.layout.activity_select_no_pwd_amount
}
