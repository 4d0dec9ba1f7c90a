/*
 * Drives the personal-center screen. On every resume it checks the stored access token: if there
 * is none, the layout is reset to its logged-out state; if there is one, the view model is asked
 * for user info. Results come back as LiveData handled in observe(). There the user-info result is
 * saved to UserInfoStore, and initLoginState() then redraws the name, phone, VIP and account
 * sections from stored values rather than from the result object. Click handlers read the shared
 * isLogin flag to pick between LoginActivity and the target screen. The pay-code check and coupon
 * entry first send view-model requests, and their results decide what opens next.
 */
package com.brivivan.shenhuo.ui.fragment

import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.adapter.MembershipMyImageAdapter
import com.brivivan.shenhuo.base.BaseVmFragment
import com.brivivan.shenhuo.model.bean.VipInfoBean
import com.brivivan.shenhuo.model.bean.WebDataBean
import com.brivivan.shenhuo.model.store.UserInfoStore
import com.brivivan.shenhuo.ui.account.AccountLifeShenActivity
import com.brivivan.shenhuo.ui.account.AuthoPromptSandActivity
import com.brivivan.shenhuo.ui.account.CardActivity
import com.brivivan.shenhuo.ui.account.CheckCodeActivity
import com.brivivan.shenhuo.ui.account.InExDetailsListActivity
import com.brivivan.shenhuo.ui.account.SandLifeWebActivity
import com.brivivan.shenhuo.ui.login.LoginActivity
import com.brivivan.shenhuo.ui.login.SettingLoginPasswordActivity
import com.brivivan.shenhuo.ui.membership.MemberInterestsActivity
import com.brivivan.shenhuo.ui.membership.MemberShipActivity
import com.brivivan.shenhuo.ui.my.AboutUsActivity
import com.brivivan.shenhuo.ui.my.MyInformationActivity
import com.brivivan.shenhuo.ui.my.SettingActivity
import com.brivivan.shenhuo.util.GlideImageLoader
import com.brivivan.shenhuo.view.dialog.BaseDialogFragment
import com.brivivan.shenhuo.view.dialog.TipsDialog
import com.brivivan.shenhuo.viewmode.MyFragmentViewModel
import unnamed.ActivityHelper
import unnamed.color
import unnamed.getMkvObjectValue
import unnamed.getMkvStrValue
import unnamed.getSpValue

class MyFragment : BaseVmFragment<MyFragmentViewModel>() {

    /**
     * Set only in initUserState(), so it reflects the token as of the last onResume; the toolbar
     * and several click handlers read it.
     */
    private var isLogin = false
    /**
     * Assigned in initView() after the RecyclerView gets its adapter; being lateinit, reading it
     * before initView() throws UninitializedPropertyAccessException.
     */
    lateinit var membershipMyImageAdapter: MembershipMyImageAdapter
    /**
     * Built from the latest non-null life-sand token result and passed to
     * SandLifeWebActivity.goPage; null until such a result arrives.
     */
    private var webDataBean: WebDataBean? = null

    /**
     * Styles the shared toolbar with a fixed title, a resource text color, a transparent
     * background and a visible right-hand settings icon; the activity?.let blocks skip the color
     * steps when no activity is attached.
     */
    private fun setTitle() {
        val title = requireView().findViewById<TextView>(R.id.tv_title)
        title.text = "个人中心"
        activity?.let {
            title.setTextColor(it.color(R.color.text_11))
        }
        activity?.let {
            requireView().findViewById<Toolbar>(R.id.tool_bar).setBackgroundColor(it.color(R.color.transparent))
        }
        requireView().findViewById<ImageView>(R.id.tool_bar_right_img).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.tool_bar_right_img).setImageResource(R.mipmap.set_icon)
    }

    /**
     * A non-empty ACCESS_TOKEN counts as logged in and starts a user-info fetch, leaving the
     * section visibility to initLoginState() once userInfoResult fires. With no token, the VIP
     * card, logged-in header and account row are hidden, and the non-VIP block and login prompt
     * are shown.
     */
    private fun initUserState() {
        if (!getMkvStrValue("ACCESS_TOKEN").isNullOrEmpty()) {
            isLogin = true
            postGetUserInfo()
        } else {
            isLogin = false
            requireView().findViewById<RelativeLayout>(R.id.my_info_vip_rl).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.my_info_no_vip_ll).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.user_top_img).setImageResource(R.mipmap.bean_personal_bottom1)
            requireView().findViewById<RelativeLayout>(R.id.my_info_login_ll).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.my_info_no_login_ll).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.my_shenhuo_account_rl).visibility = View.GONE
        }
    }

    override fun layoutRes() = R.layout.fragment_my

    override fun viewModelClass() = MyFragmentViewModel::class.java

    /**
     * Wires views and listeners once; login-dependent visibility is not set here, since onResume()
     * redoes it on every return to the screen.
     */
    override fun initView() {
        super.initView()
        setMarginTopForLll(requireView().findViewById<View>(R.id.title_hom_my))
        setTitle()
        // Opens settings when logged in, otherwise the login screen.
        requireView().findViewById<ImageView>(R.id.tool_bar_right_img).setOnClickListener {
            if (isLogin) { //判断是否登录
                ActivityHelper.startActivity(SettingActivity::class.java)
            } else {
                ActivityHelper.startActivity(LoginActivity::class.java)
            }
        }
        requireView().findViewById<TextView>(R.id.my_recharge_tv).setOnClickListener {
            ActivityHelper.startActivity(AccountLifeShenActivity::class.java)
        }
        requireView().findViewById<RelativeLayout>(R.id.my_shenhuo_account_rl).setOnClickListener {
            ActivityHelper.startActivity(CardActivity::class.java)
        }
        requireView().findViewById<LinearLayout>(R.id.my_check_ll).setOnClickListener {
            // Opens no screen directly: it posts an empty-parameter request, and the
            // checkPayCodeLimitResult observer decides between a prompt dialog and
            // CheckCodeActivity.
            mViewModel.postCheckOpenPayCodeLimit(ArrayMap<String, Any>())
        }

        requireView().findViewById<RelativeLayout>(R.id.my_info_login_ll).setOnClickListener {
            ActivityHelper.startActivity(MyInformationActivity::class.java)
        }

        requireView().findViewById<LinearLayout>(R.id.my_info_no_login_ll).setOnClickListener {
            ActivityHelper.startActivity(LoginActivity::class.java)
        }

        // Horizontal list; the same adapter instance is also kept in membershipMyImageAdapter.
        requireView().findViewById<RecyclerView>(R.id.vip_membership_rv).layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        val membershipMyAdapter = MembershipMyImageAdapter()
        requireView().findViewById<RecyclerView>(R.id.vip_membership_rv).adapter = membershipMyAdapter
        membershipMyImageAdapter = membershipMyAdapter

        requireView().findViewById<RelativeLayout>(R.id.my_info_vip_rl).setOnClickListener {
            // Passes the extra showType = "1" to MemberShipActivity.
            ActivityHelper.startActivity(MemberShipActivity::class.java, mapOf("showType" to "1"))
        }

        // This and the next three entries share one rule: logged out goes to LoginActivity, logged
        // in goes to the entry's own target.
        requireView().findViewById<TextView>(R.id.my_income_details_tv).setOnClickListener {
            if (!isLogin) {
                ActivityHelper.startActivity(LoginActivity::class.java)
            } else {
                ActivityHelper.startActivity(InExDetailsListActivity::class.java)
            }
        }

        requireView().findViewById<TextView>(R.id.my_coupon_tv).setOnClickListener {
            if (!isLogin) {
                ActivityHelper.startActivity(LoginActivity::class.java)
            } else {
                // The coupon page is opened only after the token request succeeds; see the
                // lifeSandTokenResult observer.
                goCulturalTourismCouponWeb()
            }
        }

        requireView().findViewById<TextView>(R.id.my_vip_membership_tv).setOnClickListener {
            if (!isLogin) {
                ActivityHelper.startActivity(LoginActivity::class.java)
            } else {
                ActivityHelper.startActivity(MemberInterestsActivity::class.java)
            }
        }

        requireView().findViewById<TextView>(R.id.my_real_name_auth_tv).setOnClickListener {
            if (!isLogin) {
                ActivityHelper.startActivity(LoginActivity::class.java)
            } else {
                ActivityHelper.startActivity(MyInformationActivity::class.java)
            }
        }

        requireView().findViewById<TextView>(R.id.my_contact_us_tv).setOnClickListener {
            // The phone comes from shared preferences with an empty default, so with nothing
            // stored the dialog shows the label followed by nothing.
            val phone = getSpValue(context = App.getInstance(), key = "customer_service_phone", defaultVal = "")
            showMessageConfirmDialog("", "客服热线 $phone", "我知道了")
        }

        requireView().findViewById<TextView>(R.id.my_about_us_tv).setOnClickListener {
            ActivityHelper.startActivity(AboutUsActivity::class.java)
        }
    }

    /**
     * Runs on every resume, so the header follows a login or logout done in another activity.
     */
    override fun onResume() {
        super.onResume()
        initUserState()
    }

    private fun goCulturalTourismCouponWeb() {
        val map = ArrayMap<String, Any>()
        // The request type "7" matches the type 7 later used when building WebDataBean from the
        // result.
        map["type"] = "7"
        mViewModel.getLifeSandToken(map)
    }

    private fun postGetUserInfo() {
        val map = ArrayMap<String, Any>()
        mViewModel.postGetUserInfo(map)
    }

    /**
     * Redraws the header only from values read through getMkvStrValue and getMkvObjectValue, so it
     * shows whatever UserInfoStore last saved.
     */
    private fun initLoginState() {
        var userName: StringBuilder = StringBuilder(getMkvStrValue("USER_NAME"))

        // Masks the second character, e.g. "ABC" (length 3) becomes "A*C" via replace(1, 2, "*");
        // names of length 0 or 1 are shown unmasked.
        if (userName.length >= 2) {
            userName = userName.replace(1, 2, "*")
        }
        var phone: StringBuilder = StringBuilder(getMkvStrValue("USER_PHONE"))

        // Only 11-character numbers are masked: replace(3, 7, "****") keeps the first three and
        // last four, e.g. 13812345678 becomes 138****5678; other lengths are shown as stored.
        if (phone.length == 11) {
            phone = phone.replace(3, phone.length - 4, "****")
        }

        val userVipInfo = getMkvObjectValue("USER_VIP_INFO", VipInfoBean::class.java)
        // A missing VIP object and isVip == false both take the non-VIP branch.
        if (userVipInfo != null && userVipInfo.isVip) {
            requireView().findViewById<RelativeLayout>(R.id.my_info_vip_rl).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.my_info_no_vip_ll).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.user_top_img).setImageResource(R.mipmap.bean_personal_bottom2)
            // A non-empty USER_CARD_NO is treated as verified and shows the masked name; otherwise
            // fixed placeholder text is shown.
            if (getMkvStrValue("USER_CARD_NO").isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.vip_my_name_tv).text = userName
            } else {
                requireView().findViewById<TextView>(R.id.vip_my_name_tv).text = "未实名"
            }
            requireView().findViewById<TextView>(R.id.vip_my_phone_tv).text = phone
            val vipLeveUrl = userVipInfo.icon
            // Loads the VIP level icon from the stored icon URL.
            GlideImageLoader.displayImage(vipLeveUrl, requireView().findViewById<ImageView>(R.id.vip_my_level_img))
        } else {
            requireView().findViewById<RelativeLayout>(R.id.my_info_vip_rl).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.my_info_no_vip_ll).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.user_top_img).setImageResource(R.mipmap.bean_personal_bottom1)
            requireView().findViewById<RelativeLayout>(R.id.my_info_login_ll).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.my_info_no_login_ll).visibility = View.GONE

            if (getMkvStrValue("USER_CARD_NO").isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.my_name_tv).text = userName
                // The badge drawable is attached to the right of the name only in the verified
                // case; the else branch clears all drawables so an earlier badge is not left
                // behind.
                val nav = activity?.let { ContextCompat.getDrawable(it, R.mipmap.bean_personal_shenhe) }
                requireView().findViewById<TextView>(R.id.my_name_tv).setCompoundDrawablesWithIntrinsicBounds(null, null, nav, null)
            } else {
                requireView().findViewById<TextView>(R.id.my_name_tv).text = "未实名"
                requireView().findViewById<TextView>(R.id.my_name_tv).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            requireView().findViewById<TextView>(R.id.my_phone_tv).text = phone
        }

        val shenhuoAccountIsOpen = getMkvStrValue("USER_SHEN_HUO_ACCOUNT_IS_OPEN")
        // Only the exact string "0" hides the account row; any other value, empty included, shows
        // it with the stored balance text as is.
        if (shenhuoAccountIsOpen == "0") {
            requireView().findViewById<RelativeLayout>(R.id.my_shenhuo_account_rl).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.my_shenhuo_account_rl).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.my_account_money_tv).text = getMkvStrValue("USER_SHEN_HUO_ACCOUNT_BALANCE")
        }
    }

    override fun observe() {
        super.observe()
        // Shows or dismisses the progress dialog as the view model's submitting flag changes.
        mViewModel.submitting.observe(this, {
            if (it) {
                showProgressDialog(R.string.please_wait)
            } else {
                dismissProgressDialog()
            }
        })

        // A null result is not saved, but initLoginState() still runs and draws from previously
        // stored values.
        mViewModel.userInfoResult.observe(this, {
            if (it != null) {
                UserInfoStore.saveUserInfoMkv(it)
            }
            initLoginState()
        })

        // Null results are ignored. Otherwise link_url and use_key from the result form a type-7
        // WebDataBean opened through parentFragmentManager, and the !! holds because the field is
        // assigned just above in the same callback.
        mViewModel.lifeSandTokenResult.observe(this, { sandLifeH5KeyBean ->
            if (sandLifeH5KeyBean == null) {
                return@observe
            }
            webDataBean = WebDataBean("", sandLifeH5KeyBean.link_url, 7)
            webDataBean?.userkey = sandLifeH5KeyBean.use_key
            SandLifeWebActivity.goPage(parentFragmentManager, webDataBean!!)
        })

        mViewModel.checkPayCodeLimitResult.observe(this, {
            // Passes the result's use_auth_ocr and use_sand_auth flags; a true return means a
            // prompt dialog was shown, so the code screen is not opened.
            if (checkForCheckCode(it.use_auth_ocr, it.use_sand_auth)) {
                return@observe
            }
            ActivityHelper.startActivity(CheckCodeActivity::class.java)
        })
    }

    /**
     * Runs three checks in a fixed order and stops at the first hit, so at most one dialog shows:
     * pay password flag "0", then OCR flag "1", then sand flag "1". For example, with no pay
     * password set and OCR "1", only the password dialog appears. Returns false only when every
     * check passes.
     */
    private fun checkForCheckCode(userForAuthOcr: String, userForSandAuth: String): Boolean {
        if (getMkvStrValue("USER_SHEN_HUO_SET_PAY_PWD") == "0") { //是否设置支付密码
            this.showConfirmDialog("提示",
                    "请先设置支付密码",
                    "取消",
                    "去设置",
                    {},
                    {
                        // The extra uiOfSetPwdType = 1 is handed to SettingLoginPasswordActivity.
                        ActivityHelper.startActivity(SettingLoginPasswordActivity::class.java, mapOf("uiOfSetPwdType" to 1))
                    })
            return true
        }
        // OCR flag "1" prompts for real-name verification and confirms into MyInformationActivity.
        if (userForAuthOcr == "1") {
            this.showConfirmDialog("提示",
                    "请先完成实名认证",
                    "取消",
                    "确定") {
                ActivityHelper.startActivity(MyInformationActivity::class.java)
            }
            return true
        }
        // Sand flag "1" prompts with its own message and confirms into AuthoPromptSandActivity.
        if (userForSandAuth == "1") {
            this.showConfirmDialog("提示",
                    "请先完成个\u2f08\u2f9d份合规校验",
                    "取消",
                    "确定") {
                ActivityHelper.startActivity(AuthoPromptSandActivity::class.java)
            }
            return true
        }
        return false
    }

    /**
     * Shows a TipsDialog whose bundle sets both the back and outside-touch flags to false; its
     * listener navigates to MyInformationActivity only when type is 0, and other type values do
     * nothing on click.
     */
    private fun showCertificationDialog(message: String, confirmMessage: String, type: Int) {
        val bundle = Bundle().apply {
            putBoolean("dialog_back", false)
            putBoolean("dialog_cancelable_touch_out_side", false)
        }
        // If newInstance returns null, the safe calls below skip setting the text, showing the
        // dialog and attaching the listener.
        val dialog = BaseDialogFragment.newInstance(TipsDialog::class.java, bundle) as TipsDialog?
        dialog?.setText(message, confirmMessage)
        dialog?.show(this.parentFragmentManager, TipsDialog::class.java.name)
        dialog?.setOnGoAuthenLister(object : TipsDialog.IGoAuthenListener {
            override fun onClickAuthen() {
                if (type == 0) {
                    ActivityHelper.startActivity(MyInformationActivity::class.java)
                }
            }
        })
    }
}
