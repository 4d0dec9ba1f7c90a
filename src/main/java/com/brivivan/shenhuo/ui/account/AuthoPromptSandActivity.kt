/*
 * Shows an authorization prompt and, on confirm, moves the user to the identity verification web
 * page. Tapping confirm sends a personal identity verify request through the view model. When the
 * result arrives, its return_url is wrapped with a fixed title and handed to
 * SandBaoAuthoPromptActivity through the fragment manager, and this screen is finished. Cancel
 * only closes the top activity. The user-info observer saves the info, closes the top activity and
 * opens the success page.
 */
package com.brivivan.shenhuo.ui.account

import com.gyf.immersionbar.ImmersionBar

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.WebDataBean
import com.brivivan.shenhuo.model.store.UserInfoStore
import com.brivivan.shenhuo.ui.traincode.SuccForResultActivity
import com.brivivan.shenhuo.viewmode.AccountShenLifeViewModel

import unnamed.ActivityHelper
import unnamed.color

/**
 * des: 杉德授权提示
 */
class AuthoPromptSandActivity : BaseVmActivity<AccountShenLifeViewModel>() {

    //获取杉德链接
    private fun getSandUrl() {
        // Sends an empty map; the response is delivered to personalIdentityVerifyResult in
        // observe.
        val map = ArrayMap<String, String>()
        mViewModel.postPersonalIdentityVerify(map)
    }

    //获取用户信息
    private fun postGetUserInfo() {
        val map = ArrayMap<String, Any>()
        mViewModel.postGetUserInfo(map)
    }

    //设置自己的状态栏颜色
    @SuppressLint("ResourceAsColor")
    override fun initImmersionBar() {
        super.initImmersionBar()
        val bar = ImmersionBar.with(this,false)
        bar.titleBar(findViewById(R.id.title_activity))
        bar.statusBarColor(R.color.color_0f)
        bar.statusBarDarkFont(true, 0.2f)
        showStatusBar()
        bar.init()
    }

    override fun initView() {
        super.initView()
        showTitle("授权提示")
        // The shared prompt layout holds views this prompt does not use, so they are hidden here.
        findViewById<ImageView>(R.id.train_code_img).visibility = View.GONE
        findViewById<TextView>(R.id.autho_bus_tv).visibility = View.GONE
        findViewById<TextView>(R.id.train_code_zhixi_tv).visibility = View.GONE
        val text = "授权 杉德宝 获取以下信息为你服务"
        val spannableString = SpannableStringBuilder(text)
        val span = ForegroundColorSpan(this.color(R.color.color_blue_4E))
        // Indexes 3 up to 6 cover the three-character name between the two spaces at index 2 and
        // index 6, coloring only that name. INCLUSIVE_EXCLUSIVE extends the color to text inserted
        // at the start of the range but not at its end.
        spannableString.setSpan(span, 3, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.autho_sand_tv).text = spannableString
        //确认
        findViewById<TextView>(R.id.authen_confirm_tv).setOnClickListener {
            getSandUrl()
        }
        findViewById<TextView>(R.id.authon_cancel_tv).setOnClickListener {
            // Closes whichever activity is on top of the stack, rather than naming this class as
            // the verify observer does.
            ActivityHelper.finishTopStackActivity()
        }
    }

    override fun observe() {
        super.observe()
        with(mViewModel) {
            submitting.observe(this@AuthoPromptSandActivity) {
                if (it) {
                    showProgressDialog(R.string.loading)
                } else {
                    dismissProgressDialog()
                }
            }
            //杉德
            personalIdentityVerifyResult.observe(this@AuthoPromptSandActivity) {
                // The return_url from the verify response becomes the page to open, under a fixed
                // title.
                val data = WebDataBean("杉德宝身份合规校验", it.return_url)
                SandBaoAuthoPromptActivity.goPage(supportFragmentManager, data)
                // Finishes this class by name after the hand-off, so the prompt does not stay
                // under the verification page.
                ActivityHelper.finish(AuthoPromptSandActivity::class.java)
            }
            userInfoResult.observe(this@AuthoPromptSandActivity) {
                // Order: save the info, close the top activity, then open the success page with
                // open_type 0 and the given title and tip texts.
                UserInfoStore.saveUserInfoMkv(it)
                ActivityHelper.finishTopStackActivity()
                ActivityHelper.startActivity(SuccForResultActivity::class.java, mapOf(
                    "title_str" to "授权成功",
                    "success_tip" to "授权成功",
                    "open_type" to 0
                ))
            }
        }
    }

    override fun viewModelClass() = AccountShenLifeViewModel::class.java
    override fun layoutRes(): Int = R.layout.activity_autho_prompt
}
