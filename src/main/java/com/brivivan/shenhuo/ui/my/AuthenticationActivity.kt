/*
 * Real-name verification screen that can either show stored identity data or submit new data. The
 * isOnlyShow extra, read in initData, picks the mode, and initView branches on it. On submit, the
 * ID number and name are checked and posted through MyInformationViewModel. observe then chains
 * the certification result into a user-info fetch, whose result is saved to UserInfoStore. After
 * that the screen closes, or in mode 2 with no pay way set, it first asks the user to set one.
 */
package com.brivivan.shenhuo.ui.my

import com.gyf.immersionbar.ImmersionBar
import android.text.Editable
import android.text.TextWatcher
import android.util.ArrayMap
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.store.UserInfoStore
import com.brivivan.shenhuo.ui.traincode.BusCodeSetPayWayActivity
import com.brivivan.shenhuo.util.RegexUtil
import com.brivivan.shenhuo.viewmode.MyInformationViewModel
import java.util.Locale
import unnamed.ActivityHelper
import unnamed.getMkvStrValue
import unnamed.showToast

class AuthenticationActivity : BaseVmActivity<MyInformationViewModel>() {

    /**
     * Mode 0 is also the default when the extra is missing, and it locks the form into display
     * only. Mode 2 adds the pay-way prompt after success. Any other value only changes which
     * screens are finished afterwards.
     */
    private var isOnlyShow = 0

    /**
     * Sends an empty parameter map. The refreshed profile arrives through userInfoResult, not as a
     * return value.
     */
    private fun postGetUserInfo() {
        val map = ArrayMap<String, String>()
        mViewModel.postGetUserInfo(map)
    }

    private fun userCertification() {
        val map = ArrayMap<String, String>()
        map["name"] = findViewById<EditText>(R.id.authe_name_et).text.toString()
        // Uppercased with the device locale, so a lowercase letter such as x in the number is sent
        // as X. card_type is always sent as 1.
        map["card_no"] = findViewById<EditText>(R.id.authe_id_number_et).text.toString().uppercase(Locale.getDefault())
        map["card_type"] = "1"
        mViewModel.postUserCertification(map)
    }

    override fun initData() {
        super.initData()
        isOnlyShow = intent.getIntExtra("isOnlyShow", 0)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        val immersionBar = ImmersionBar.with(this, false)
        immersionBar.titleBar(findViewById<View>(R.id.title_activity))
        immersionBar.statusBarColor(R.color.white)
        immersionBar.statusBarDarkFont(true, 0.2f)
        showStatusBar()
        immersionBar.init()
    }

    override fun initView() {
        showTitle("实名认证")
        findViewById<Toolbar>(R.id.tool_bar).setNavigationIcon(R.mipmap.back_icon)

        if (isOnlyShow == 0) {
            findViewById<EditText>(R.id.authe_name_et).isEnabled = false
            findViewById<EditText>(R.id.authe_id_number_et).isEnabled = false
            findViewById<LinearLayout>(R.id.authen_tips_ll).visibility = View.GONE
            findViewById<TextView>(R.id.authen_confirm_tv).visibility = View.GONE
            findViewById<TextView>(R.id.tv_title).text = "个人信息"

            val userName = StringBuilder("USER_NAME".getMkvStrValue())
            if (userName.length >= 2) {
                // Masks only the second character, so "ABC" shows as "A*C". A name shorter than
                // two characters is shown unmasked.
                userName.replace(1, 2, "*")
            }
            findViewById<EditText>(R.id.authe_name_et).setText(userName)

            val userCardNo = StringBuilder("USER_CARD_NO".getMkvStrValue())
            if (userCardNo.length >= 2) {
                // Keeps the first and last characters and puts a fixed 13 asterisks between them,
                // whatever the length. An 18-character number shows as 15 characters. A
                // 2-character value gets the asterisks inserted, since the range 1 to 1 is empty.
                userCardNo.replace(1, userCardNo.length - 1, "*************")
            }
            findViewById<EditText>(R.id.authe_id_number_et).setText(userCardNo)
        }

        findViewById<TextView>(R.id.authen_id_type_tv).setOnClickListener {

        }

        findViewById<TextView>(R.id.authen_confirm_tv).setOnClickListener {
            // The ID is checked before the name, so when both are wrong only the ID toast appears.
            // The check runs on the raw text, before userCertification uppercases it.
            if (!RegexUtil.isIDCard(findViewById<EditText>(R.id.authe_id_number_et).text.toString())) {
                showToast("身份证号不正确")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.authe_name_et).text.isEmpty()) {
                showToast("请输入姓名")
                return@setOnClickListener
            }
            userCertification()
        }

        // One watcher is shared by both fields. After any edit in either field, it recomputes the
        // confirm button from both texts, enabling it only when neither is empty.
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.authen_confirm_tv).isEnabled =
                    (findViewById<EditText>(R.id.authe_name_et).text.isNotEmpty() &&
                            findViewById<EditText>(R.id.authe_id_number_et).text.isNotEmpty())
            }
        }
        findViewById<EditText>(R.id.authe_name_et).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.authe_id_number_et).addTextChangedListener(textWatcher)
    }

    override fun observe() {
        super.observe()
        val registerVM = mViewModel
        // Keeps the progress dialog in step with the view model's submitting flag.
        registerVM.submitting.observe(this, {
            if (it) {
                showProgressDialog(R.string.loading)
            } else {
                dismissProgressDialog()
            }
        })

        // The certification value itself is ignored. Any emission triggers the user-info refresh.
        registerVM.userCertificationResult.observe(this, {
            postGetUserInfo()
        })


        // Every user-info result here is handled as a finished certification: a success toast, a
        // save to the store, then closing.
        registerVM.userInfoResult.observe(this, {
            showToast("实名成功")
            UserInfoStore.saveUserInfoMkv(it)
            if (isOnlyShow == 2) {
                // The prompt appears only when the stored BUS_IS_PAY_WAY value equals "0". Any
                // other value falls through to finishing this screen.
                if ("0" == "BUS_IS_PAY_WAY".getMkvStrValue()) {
                    showConfirmDialog(
                        "提示",
                        "请先设置支付方式",
                        "取消",
                        "确定",
                        onCancel = { ActivityHelper.finish(AuthenticationActivity::class.java) },
                        onConfirm = {
                            ActivityHelper.startActivity(BusCodeSetPayWayActivity::class.java)
                            ActivityHelper.finish(AuthenticationActivity::class.java)
                        }
                    )
                    // Returning here leaves the screen open. The dialog's cancel or confirm action
                    // finishes it instead.
                    return@observe
                }
            } else {
                // For every mode other than 2, MyInformationActivity is finished as well as this
                // screen.
                ActivityHelper.finish(MyInformationActivity::class.java)
            }
            ActivityHelper.finish(AuthenticationActivity::class.java)
        })
    }

    override fun viewModelClass(): Class<MyInformationViewModel> {
        return MyInformationViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.activity_authentication
    }

}
