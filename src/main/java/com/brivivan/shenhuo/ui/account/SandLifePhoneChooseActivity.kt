/*
 * Lets the user choose which account linked to the stored phone number to bind, then trades that
 * choice for a web key. initData reads the WebDataBean extra and asks the view model for the
 * account list. observe fills the adapter from that list and recolours the confirm button. The
 * confirm click sends the checked item to getLifeSandToken. The token result stores use_key under
 * "LIFE_SAND_WEB_KEY" and opens SandLifeWebActivity with the same bean.
 */
package com.brivivan.shenhuo.ui.account

import android.util.ArrayMap
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.adapter.SandLifePhoneAdapter
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.WebDataBean
import com.brivivan.shenhuo.viewmode.AccountShenLifeViewModel
import timber.log.Timber
import com.gyf.immersionbar.ImmersionBar
import unnamed.ActivityHelper
import unnamed.getMkvStrValue
import unnamed.putMkvStrValue
import unnamed.showToast

class SandLifePhoneChooseActivity : BaseVmActivity<AccountShenLifeViewModel>() {
    override fun initData() {
        super.initData()
        dataBean = intent.getParcelableExtra("data")
        // The list request goes out with an empty parameter map.
        var param: MutableMap<String, String> = ArrayMap()
        mViewModel.getLifeSandUserList(param)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        val statusBarConfig = ImmersionBar.with(this, false)
        statusBarConfig.titleBar(findViewById(R.id.title_activity))
        statusBarConfig.statusBarColor(R.color.text_color)
        statusBarConfig.statusBarDarkFont(true, 0.2f)
        showStatusBar()
        statusBarConfig.init()
    }

    override fun viewModelClass(): Class<AccountShenLifeViewModel> {
        return AccountShenLifeViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.sand_life_phone_choose;
    }

    override fun initView() {
        super.initView()
        showTitle("选择账号")
        val tvUserName: TextView = findViewById<TextView>(R.id.tv_user_name)
        tvUserName.text =
            "发现手机号 ${getMkvStrValue("USER_PHONE")} 在悦橙官网有以下账号，请选择一个账号进行绑定"
        findViewById<RecyclerView>(R.id.rv_phone).run {
            layoutManager = LinearLayoutManager(this@SandLifePhoneChooseActivity, RecyclerView.VERTICAL, false)
            adapter = sandLifePhoneAdapter
        }
        // The adapter keeps the clicked position as the one checked item that the confirm button
        // reads.
        sandLifePhoneAdapter.setOnItemClickListener { _, _, position ->
            sandLifePhoneAdapter.setCheckItem(position)
        }
        findViewById<TextView>(R.id.tv_confirm_authorization).setOnClickListener {
            val checkItem = sandLifePhoneAdapter.getCheckItem()
            // With an empty list or nothing checked, only a toast is shown and no token request is
            // sent.
            if (checkItem.isNullOrEmpty()) {
                showToast("未查到您的悦橙授权账号，请您稍后再试")
                return@setOnClickListener
            }
            var param: MutableMap<String, String> = ArrayMap()
            param["phone"] = checkItem
            // Type falls back to "2" when the bean or its type is null; for example, a bean with
            // type 5 sends "5".
            param["type"] = dataBean?.type?.toString() ?: "2"
            mViewModel.getLifeSandToken(param)
        }

    }

    override fun observe() {
        super.observe()
        mViewModel.submitting.observe(this) { aBoolean ->
            if (aBoolean) {
                showProgressDialog(R.string.app_auth_ing)
            } else {
                dismissProgressDialog()
            }
        }
        mViewModel.lifeSandUserListResult.observe(this) { items ->
            items?.run {
                sandLifePhoneAdapter.setList(items.list)
                // The background only signals state; the empty check in the click handler is what
                // stops a request with no account.
                if (sandLifePhoneAdapter.itemCount > 0) {
                    findViewById<TextView>(R.id.tv_confirm_authorization)
                        .setBackgroundResource(R.drawable.app_btn_bg)
                } else {
                    findViewById<TextView>(R.id.tv_confirm_authorization)
                        .setBackgroundResource(R.drawable.app_btn_nochoose_bg)
                }
            }
        }
        mViewModel.lifeSandTokenResult.observe(this) { item ->
            item?.run {
                // Once this key is stored, goPage skips this screen and opens the web page
                // directly.
                putMkvStrValue("LIFE_SAND_WEB_KEY", item.use_key)
                Timber.e("获取的usekey " + item.use_key)
                // Both this screen and SandLifeAccountActivity are passed to ActivityHelper.finish
                // before the web page opens.
                ActivityHelper.finish(
                    SandLifePhoneChooseActivity::class.java,
                    SandLifeAccountActivity::class.java
                )
                // Without a bean, the key stays stored but no web page is opened.
                if (dataBean == null) return@observe
                // The fresh key is copied into the bean so that SandLifeWebActivity gets it
                // without reading storage.
                dataBean?.userkey = item.use_key
                SandLifeWebActivity.goPage(
                    supportFragmentManager,
                    dataBean!!
                )
            }
        }
    }

    companion object {
        // Without a stored web key the account has to be chosen first; otherwise the web page opens directly.
        fun goPage(manager: FragmentManager, dataBean: WebDataBean) {
            if (getMkvStrValue("LIFE_SAND_WEB_KEY").isNullOrEmpty()) {
                ActivityHelper.startActivity(
                    SandLifePhoneChooseActivity::class.java,
                    manager,
                    mapOf("data" to dataBean)
                )
            } else {
                SandLifeWebActivity.goPage(manager, dataBean)
            }
        }
    }

    var sandLifePhoneAdapter = SandLifePhoneAdapter()
    var phone: String = ""
    /**
     * Set in initData from the "data" extra; its type goes into the token request and its userkey
     * is filled from the result.
     */
    var dataBean: WebDataBean? = null
}
