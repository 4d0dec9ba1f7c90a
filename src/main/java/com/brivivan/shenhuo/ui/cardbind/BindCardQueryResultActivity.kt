/*
 * Shows the result of a card query started by BindCardQueryActivity. initData reads the
 * CardQueryBean passed under "query_result", and initView copies its card type, bind status,
 * amount and number into four text views. initView reads the lateinit cardQueryBean, so it needs
 * initData to have run first; otherwise Kotlin throws UninitializedPropertyAccessException.
 */
package com.brivivan.shenhuo.ui.cardbind

import com.gyf.immersionbar.ImmersionBar
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.model.bean.CardQueryBean
import com.brivivan.shenhuo.viewmode.BindCardRechageViewModel

class BindCardQueryResultActivity : BaseVmActivity<BindCardRechageViewModel>() {

    lateinit var cardQueryBean: CardQueryBean

    override fun layoutRes() = R.layout.activity_bus_card_query_result

    override fun viewModelClass() = BindCardRechageViewModel::class.java

    override fun initData() {
        super.initData()
        // The !! throws if the "query_result" extra is missing. The cast throws ClassCastException
        // if the extra holds a different Parcelable type.
        cardQueryBean = intent.getParcelableExtra<Parcelable>("query_result")!! as CardQueryBean

    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        with(ImmersionBar.with(this, false)) {
            titleBar(findViewById<View>(R.id.title_activity))
            statusBarColor(R.color.white)
            statusBarDarkFont(true, 0.2f)
            showStatusBar()
            init()
        }
    }

    override fun initView() {
        super.initView()

        showTitle("查询")

        findViewById<TextView>(R.id.card_type_tv).text = cardQueryBean.card_type

        findViewById<TextView>(R.id.card_bind_state_tv).text = cardQueryBean.status

        findViewById<TextView>(R.id.card_money_tv).text = cardQueryBean.card_amount

        findViewById<TextView>(R.id.card_number_tv).text = cardQueryBean.card_no

    }

}
