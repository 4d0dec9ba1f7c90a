/*
 * Confirms a booking order and submits it in one of two modes, chosen by the "venue_type" intent
 * extra: mode 0 is a whole-venue booking backed by VenueOrderConfirmBean, and mode 1 is a field
 * booking backed by SSOrderCofirmBean plus a site id. initData reads the mode and the parcelled
 * bean, and initView depends on both to toggle layout sections, fill the views and wire the
 * agreement checkboxes and the submit button. Submitting builds a parameter map for the view
 * model. observe shows a progress dialog while submitting and, once a result arrives, opens
 * OrderPayActivity and closes the booking screens.
 */
package com.brivivan.shenhuo.ui.venue

import com.gyf.immersionbar.ImmersionBar
import android.util.ArrayMap
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ktx.showStatusBar
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.adapter.venue.ShangsaiVenueFieldAdapter
import com.brivivan.shenhuo.adapter.venue.VenueCreateOrderAdapter
import com.brivivan.shenhuo.base.BaseVmActivity
import com.brivivan.shenhuo.constants.URL_BOOKING_AGREEMENT
import com.brivivan.shenhuo.constants.URL_SHANGSAI_UNSUBSCRIBE_AGREEMENT
import com.brivivan.shenhuo.model.bean.venue.SSOrderCofirmBean
import com.brivivan.shenhuo.model.bean.venue.VenueOrderConfirmBean
import com.brivivan.shenhuo.ui.login.PrivacyPolicyActivity
import com.brivivan.shenhuo.ui.login.SettingLoginPasswordActivity
import com.brivivan.shenhuo.viewmode.VenueBookingViewModel
import kotlinx.android.synthetic.main.acitivity_venue_create_order.*
import unnamed.ActivityHelper
import unnamed.getMkvStrValue
import unnamed.showToast

class VenueCreateOrderActivity : BaseVmActivity<VenueBookingViewModel>() {
    /**
     * Set by the booking agreement checkbox; mode 0 submit is refused while it is false.
     */
    private var checkAgreement = false
    /**
     * Set by the unsubscribe agreement checkbox; mode 1 submit is refused while it is false.
     */
    private var ss_checkAgreement = false
    private var venueCreateOrderAdapter: VenueCreateOrderAdapter? = null
    private var ssVenueFieldAdapter: ShangsaiVenueFieldAdapter? = null
    //传入的场馆类型：0 或 1
    var venueType = 0

    /**
     * Only the bean that matches venueType is read from the intent; the other stays null for the
     * life of the screen.
     */
    var venueOrderConfirmBean: VenueOrderConfirmBean? = null
    var ssVenueOrderConfirmBean: SSOrderCofirmBean? = null
    /**
     * Starts as "" but mode 1 overwrites it with the "site_id" extra, which is null if that extra
     * is absent; mode 0 never reads it.
     */
    var siteId: String? = ""

    override fun initData() {
        super.initData()
        // A missing extra defaults to 0. Any value other than 0 or 1 matches no branch here or in
        // initView, so both beans stay null, no adapter is made and submit does nothing.
        venueType = intent.getIntExtra("venue_type", 0)
        when(venueType){
            0 -> venueOrderConfirmBean = intent.getParcelableExtra("data")
            1 -> {
                ssVenueOrderConfirmBean = intent.getParcelableExtra("data")
                siteId = intent.getStringExtra("site_id")
            }
        }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Pads the title bar below the status bar and draws a white status bar with dark icons.
        with(ImmersionBar.with(this, false)) {
            titleBar(title_activity)
            statusBarColor(R.color.white)
            statusBarDarkFont(true, 0.2f)
            this@VenueCreateOrderActivity.showStatusBar()
            init()
        }
    }

    override fun initView() {
        super.initView()
        showTitle("订单确认")
        tool_bar.setNavigationIcon(R.drawable.icon_back)
        // Mode 0 uses rv_venue as laid out; mode 1 hides the order type, coupon, booking agreement
        // and refund time rows and shows the field list and unsubscribe agreement instead.
        when(venueType){
            0 -> {
                venueCreateOrderAdapter = VenueCreateOrderAdapter()
                rv_venue.adapter = venueCreateOrderAdapter
                rv_venue.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            }
            1 -> {
                venue_order_type_ll.visibility = View.GONE
                ss_venue_field_rv.visibility = View.VISIBLE
                rl_coup.visibility = View.GONE
                jiushi_booking_agreement_ll.visibility = View.GONE
                ss_unsubscribe_agreement_ll.visibility = View.VISIBLE
                refund_time_tv.visibility = View.GONE

                ssVenueFieldAdapter = ShangsaiVenueFieldAdapter()
                ss_venue_field_rv.adapter = ssVenueFieldAdapter
                ss_venue_field_rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            }
        }


        //包场协议
        protocol_check_img.setOnClickListener {
            // The icon and the flag are flipped together so the picture always matches what submit
            // checks.
            if (checkAgreement) {
                protocol_check_img.setImageResource(R.drawable.protocol_unsel)
                checkAgreement = false
            } else {
                protocol_check_img.setImageResource(R.drawable.protocol_sel)
                checkAgreement = true
            }

        }
        //退订协议
        ss_protocol_check_img.setOnClickListener {
            if (ss_checkAgreement) {
                ss_protocol_check_img.setImageResource(R.drawable.protocol_unsel)
                ss_checkAgreement = false
            } else {
                // The selected icon here differs from the one used for the booking agreement.
                ss_protocol_check_img.setImageResource(R.drawable.shensuo_proto_sel)
                ss_checkAgreement = true
            }

        }

        tv_agreement.setOnClickListener {
            PrivacyPolicyActivity.goPage("包场协议", URL_BOOKING_AGREEMENT)
        }

        ss_tv_agreement.setOnClickListener {
            PrivacyPolicyActivity.goPage("退订协议", URL_SHANGSAI_UNSUBSCRIBE_AGREEMENT)
        }

        tv_confirm_submit.setOnClickListener {
            if (!canClickable())
                return@setOnClickListener
            when(venueType){
                0 -> {
                    // Checks run in order: agreement, then pay password flag, then a non-empty
                    // booker name; the first failure stops the tap.
                    if (!checkAgreement) {
                        showToast("请阅读并同意《包场协议》")
                        return@setOnClickListener
                    }

                    // Only the stored value "1" counts as having a pay password; any other value,
                    // including none, leads to the setup prompt instead of an order.
                    val psdSer = getMkvStrValue("USER_SHEN_HUO_SET_PAY_PWD")
                    if (psdSer == "1") {
                        // Only the length is tested, so a name made of spaces passes.
                        if(user_name_et.text.length > 0) createVenueOrder()
                        else showToast("请输入预订人")
                    } else {
                        showConfirmDialog("提示", "请先设置支付密码", "取消", "去设置", onCancel = {
                        }) {
                            ActivityHelper.startActivityWithExtra(1, "uiOfSetPwdType", SettingLoginPasswordActivity::class.java)
                        }
                    }
                }
                1 -> {
                    if (!ss_checkAgreement) {
                        showToast("请阅读并同意《退订协议》")
                        return@setOnClickListener
                    }

                    // Same sequence as mode 0, but against the unsubscribe agreement and the field
                    // order call.
                    val psdSer = getMkvStrValue("USER_SHEN_HUO_SET_PAY_PWD")
                    if (psdSer == "1") {
                        if(user_name_et.text.length > 0) createArenaSiteOrder()
                        else showToast("请输入预订人")
                    } else {
                        showConfirmDialog("提示", "请先设置支付密码", "取消", "去设置", onCancel = {
                        }) {
                            ActivityHelper.startActivityWithExtra(1, "uiOfSetPwdType", SettingLoginPasswordActivity::class.java)
                        }
                    }
                }
            }
        }
        // Runs after the adapters are created above, because the fill methods call setList through
        // the nullable adapter and would silently skip the list otherwise.
        when(venueType){
            0 -> setViewData()
            1 -> setViewSSData()
        }
    }

    override fun observe() {
        super.observe()
        with(mViewModel){
            submitting.observe(this@VenueCreateOrderActivity, Observer {
                if(it) showProgressDialog(R.string.commit_order)
                else dismissProgressDialog()
            })
            createVenueOrderResult.observe(this@VenueCreateOrderActivity, Observer {
                it?.let {
                    // Sends the trade id and pay amount from the result to the pay screen, then
                    // asks ActivityHelper to finish this screen and the venue booking screen.
                    OrderPayActivity.goPage("3", it.trade_id, it.pay_amount)
                    ActivityHelper.finish(VenueCreateOrderActivity::class.java, BookingAppointmentsActivity::class.java)
                }
            })
            //场地创单结果
            ssCreateVenueOrderResult.observe(this@VenueCreateOrderActivity, Observer {
                it?.let {
                    // Mode 1 passes a different order kind and an extra "2" argument, and finishes
                    // the field booking screen instead.
                    OrderPayActivity.goPage("5", it.trade_id, it.pay_amount,"2")
                    ActivityHelper.finish(VenueCreateOrderActivity::class.java, ShangSaiBookingAppActivity::class.java)
                }
            })
        }
    }

    override fun viewModelClass(): Class<VenueBookingViewModel> {
        return VenueBookingViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.acitivity_venue_create_order
    }

    /**
     * 包场创单
     */
    private fun createVenueOrder() {
        // With no bean the tap ends quietly, without a toast or request.
        if (venueOrderConfirmBean == null)
            return
        // Values may be null: a missing nested venue puts null entries into the map rather than
        // aborting.
        val params = ArrayMap<String, Any?>()
        params["store_id"] = venueOrderConfirmBean?.venue?.store_id
        params["venue_id"] = venueOrderConfirmBean?.venue?.venue_id
        // Read from the edit text, so a user's change overrides the name prefilled from the bean.
        params["user_name"] = user_name_et.text.toString()
        params["user_phone"] = venueOrderConfirmBean?.user_phone
        params["list"] = venueOrderConfirmBean?.venue?.list
        mViewModel.createVenueOrder(params)
    }

    /**
     *  场地创单
     *
     */
    private fun createArenaSiteOrder() {
        if (ssVenueOrderConfirmBean == null)
            return
        val params = ArrayMap<String, Any?>()
        params["store_id"] = ssVenueOrderConfirmBean?.store?.store_id
        // The site id comes from the intent extra, not from the bean.
        params["site_id"] = siteId
        params["user_name"] = user_name_et.text.toString()
        params["user_phone"] = ssVenueOrderConfirmBean?.user_phone
        params["list"] = ssVenueOrderConfirmBean?.store?.field_list
        mViewModel.createArenaSiteOrder(params)
    }

    private fun setViewData() {
        if (venueOrderConfirmBean == null)
            return

        // If venue is null, the Kotlin template renders the text "null" after the label.
        tv_venue_name.text = "场馆：${venueOrderConfirmBean?.venue?.venue_name}"
        tv_venue_address.text = "地址：${venueOrderConfirmBean?.venue?.address}"
        tv_venue_type.text = "场馆类型：${venueOrderConfirmBean?.venue?.sport_name}"

        venueCreateOrderAdapter?.setList(venueOrderConfirmBean?.venue?.list)
        user_name_et.setText(venueOrderConfirmBean?.user_name)
        tv_user_phone.text = venueOrderConfirmBean?.user_phone
        // Total and payable both show the server's pay_amount as is; nothing is summed here.
        tv_money_all.text = venueOrderConfirmBean?.pay_amount
        tv_money.text = venueOrderConfirmBean?.pay_amount

    }
    private fun setViewSSData() {
        if (ssVenueOrderConfirmBean == null)
            return

        // Mode 1 never sets tv_venue_type, so that view keeps whatever the layout gives it.
        tv_venue_name.text = "场馆：${ssVenueOrderConfirmBean?.store?.store_name}"
        tv_venue_address.text = "地址：${ssVenueOrderConfirmBean?.store?.address}"

        ssVenueFieldAdapter?.setList(ssVenueOrderConfirmBean?.store?.field_list)
        user_name_et.setText(ssVenueOrderConfirmBean?.user_name)
        tv_user_phone.text = ssVenueOrderConfirmBean?.user_phone
        tv_money_all.text = ssVenueOrderConfirmBean?.pay_amount
        tv_money.text = ssVenueOrderConfirmBean?.pay_amount

    }
}
