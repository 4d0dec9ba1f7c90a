/*
 * Holds one MutableLiveData per venue or arena booking request and fills it from VenueRepository
 * calls, so screens observe results instead of getting return values. Each public method passes
 * its parameter map unchanged to one repository call inside the launch helper from BaseViewModel;
 * the arena refund is the exception and makes two calls. On success the returned bean goes into
 * the matching LiveData, and most methods set that LiveData to null in the second block. Many of
 * the calls also raise the shared submitting flag before the request and lower it in both blocks,
 * so a screen can show one busy indicator for all of them.
 */
package com.brivivan.shenhuo.viewmode

import timber.log.Timber
import android.util.ArrayMap
import androidx.lifecycle.MutableLiveData
import com.brivivan.shenhuo.base.BaseViewModel
import com.brivivan.shenhuo.model.bean.BaseListBean
import com.brivivan.shenhuo.model.bean.H5PayResultBean
import com.brivivan.shenhuo.model.bean.PayWayOrderCreateBean
import com.brivivan.shenhuo.model.bean.ShangSaiDetailBean
import com.brivivan.shenhuo.model.bean.UserInfoBean
import com.brivivan.shenhuo.model.bean.venue.BookingAppointmentsBean
import com.brivivan.shenhuo.model.bean.venue.SSOrderCofirmBean
import com.brivivan.shenhuo.model.bean.venue.SSVenueOrderBean
import com.brivivan.shenhuo.model.bean.venue.SSVenueOrderDetailsBean
import com.brivivan.shenhuo.model.bean.venue.ShangSaiBookingBean
import com.brivivan.shenhuo.model.bean.venue.VenueBookingBean
import com.brivivan.shenhuo.model.bean.venue.VenueBookingDetailBean
import com.brivivan.shenhuo.model.bean.venue.VenueCreateOrderBean
import com.brivivan.shenhuo.model.bean.venue.VenueGroundDetailBean
import com.brivivan.shenhuo.model.bean.venue.VenueOrderBean
import com.brivivan.shenhuo.model.bean.venue.VenueOrderConfirmBean
import com.brivivan.shenhuo.model.bean.venue.VenueOrderDetailBean
import com.brivivan.shenhuo.model.bean.venue.VenueOrderPayBean
import com.brivivan.shenhuo.model.bean.venue.VenueSessionBean
import com.brivivan.shenhuo.model.repository.VenueRepository
import kotlinx.coroutines.delay

/**
 * The result fields are assigned through .value, which LiveData only allows on the main thread, so
 * launch must run both of its blocks there.
 */
class VenueBookingViewModel : BaseViewModel() {

    /**
     * The repository is created on first access, so none exists until the first request; every
     * method then shares this one instance.
     */
    private val venueRepository: VenueRepository by lazy {
        VenueRepository()
    }

    //场馆预约列表
    val venueResult = MutableLiveData<BaseListBean<VenueBookingBean>?>()

    //场馆预约详情
    val venueDetailResult = MutableLiveData<VenueBookingDetailBean?>()

    //商赛详情
    val shangSaiDetailResult = MutableLiveData<ShangSaiDetailBean?>()

    //场地详情
    val venueGroundDetailResult = MutableLiveData<VenueGroundDetailBean?>()

    //场地预约配置
    val venueGroundApplyConfigResult =
        MutableLiveData<BookingAppointmentsBean?>()

    //商赛场地预约配置
    val venueShangsaiApplyConfigResult =
        MutableLiveData<ShangSaiBookingBean?>()

    //场地场次
    val venueGroundBlockResult =
        MutableLiveData<VenueSessionBean?>()

    //场地预约订单确认
    val venueOrderConfirmResult =
        MutableLiveData<VenueOrderConfirmBean?>()

    //商赛预约订单确认
    val ssVenueOrderConfirmResult =
        MutableLiveData<SSOrderCofirmBean?>()

    //场馆预约创建订单
    val createVenueOrderResult =
        MutableLiveData<VenueCreateOrderBean?>()

    //商赛预约创建订单
    val ssCreateVenueOrderResult =
        MutableLiveData<VenueCreateOrderBean?>()

    //订单支付
    val venueOrderPayResult =
        MutableLiveData<VenueOrderPayBean?>()

    //生活币订单支付
    val lifeSandOrderPayResult =
        MutableLiveData<H5PayResultBean?>()

    //会员订单支付
    val payMemberOrderResult =
        MutableLiveData<PayWayOrderCreateBean?>()

    //智慧体育订单支付
    val smartSportsOrderResult =
        MutableLiveData<PayWayOrderCreateBean?>()

    //取消订单
    val cancelVenueOrderResult =
        MutableLiveData<String?>()

    //预约列表
    val venueOrderListResult =
        MutableLiveData<BaseListBean<VenueOrderBean>?>()

    //商赛预约列表
    val ssVenueOrderListResult =
        MutableLiveData<BaseListBean<SSVenueOrderBean>?>()

    //预约详情
    val venueOrderDetailResult =
        MutableLiveData<VenueOrderDetailBean?>()

    //商赛预约详情
    val ssVenueOrderDetailResult =
        MutableLiveData<SSVenueOrderDetailsBean?>()

    //预约场地退款
    val applyVenueOrderRefundResult =
        MutableLiveData<String?>()

    //用户信息
    val userInfoResult = MutableLiveData<UserInfoBean?>()

    //是否在提交中
    val submitting = MutableLiveData<Boolean>()


    /**
     * 场地预约列表
     */
    fun getVenueList(map: Map<String, Any?>) {
        // List loading leaves submitting alone, so paging does not change the shared busy state;
        // if it fails, observers receive null instead of the previous page.
        launch({
            venueResult.value = venueRepository.getVenueList(map)
        }, {
            venueResult.value = null
        })
    }

    /**
     * 场馆预约详情
     */
    fun getVenueDetail(map: Map<String, Any?>) {
        launch({
            // The flag is set before the suspend call so it covers the whole request, and both
            // blocks reset it; if the second block did not reset it, a failed request would leave
            // the flag true.
            submitting.value = true
            venueDetailResult.value = venueRepository.getVenueDetail(map)
            submitting.value = false
        }, {
            // Publishing null instead of keeping the old value lets an observer tell a failed load
            // apart from a detail loaded earlier.
            venueDetailResult.value = null
            submitting.value = false
        })
    }

    /**
     * 商赛详情
     */
    fun getArenaDetail(map: Map<String, Any?>) {
        launch({
            // This follows the same submitting pattern as getVenueDetail, but the arena detail has
            // its own LiveData.
            submitting.value = true
            shangSaiDetailResult.value = venueRepository.getArenaDetail(map)
            submitting.value = false
        }, {
            shangSaiDetailResult.value = null
            submitting.value = false
        })
    }

    //场馆预约 场地信息
    fun getVenueGroundDetail(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            // The ground detail follows the same pattern: set the flag, make the request, publish
            // the bean, then clear the flag.
            venueGroundDetailResult.value = venueRepository.getVenueGroundDetail(map)
            submitting.value = false
        }, {
            venueGroundDetailResult.value = null
            submitting.value = false
        })
    }

    //场馆预约 预约配置
    fun getVenueGroundApplyConfig(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            // The booking configuration for a venue ground is stored apart from the arena
            // configuration below, because they are different bean types.
            venueGroundApplyConfigResult.value =
                venueRepository.getVenueGroundApplyConfig(map)

            submitting.value = false
        }, {
            venueGroundApplyConfigResult.value = null
            submitting.value = false
        })
    }

    //商赛预约 预约配置
    fun getArenaSiteApplyConfig(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            // The arena configuration is a ShangSaiBookingBean and is published to
            // venueShangsaiApplyConfigResult.
            venueShangsaiApplyConfigResult.value =
                venueRepository.getArenaSiteApplyConfig(map)

            submitting.value = false
        }, {
            venueShangsaiApplyConfigResult.value = null
            submitting.value = false
        })
    }

    //场地场次
    fun getVenueGroundBlockList(map: Map<String, Any?>) {
        launch({
            // Session blocks load without touching submitting, so reloading them does not flip the
            // busy flag that other observers read.
            venueGroundBlockResult.value =
                venueRepository.getVenueGroundBlockList(map)
        }, {
            venueGroundBlockResult.value = null
        })
    }

    //场地预约订单信息确认
    fun getVenueOrderConfirm(map: Map<String, Any?>) {
        launch({
            // The venue order confirmation does not use submitting, unlike the arena confirmation
            // below.
            venueOrderConfirmResult.value =
                venueRepository.getVenueOrderConfirm(map)
        }, {
            venueOrderConfirmResult.value = null
        })
    }


    //商赛预约订单信息确认
    fun getSSVenueOrderConfirm(map: Map<String, Any?>) {
        launch({
            // The arena confirmation raises submitting for the whole request.
            submitting.value = true
            ssVenueOrderConfirmResult.value =
                venueRepository.getSSVenueOrderConfirm(map)
            submitting.value = false
        }, {
            ssVenueOrderConfirmResult.value = null
            submitting.value = false
        })
    }

    //生成场馆预约订单
    fun createVenueOrder(map: Map<String, Any?>) {
        launch({
            // submitting stays true while the order is being created, and a screen can use this to
            // ignore a second submit.
            submitting.value = true
            createVenueOrderResult.value =
                venueRepository.createVenueOrder(map)
            submitting.value = false
        }, {
            createVenueOrderResult.value = null
            submitting.value = false
        })
    }

    //生成商赛预约订单
    fun createArenaSiteOrder(map: Map<String, Any?>) {
        launch({
            // Arena orders are published to their own LiveData even though they share
            // VenueCreateOrderBean with venue orders.
            submitting.value = true
            ssCreateVenueOrderResult.value =
                venueRepository.createArenaSiteOrder(map)
            submitting.value = false
        }, {
            ssCreateVenueOrderResult.value = null
            submitting.value = false
        })
    }

    //订单支付
    fun venueOrderPay(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            // The bean is kept in a local variable so that the same object is both published and
            // logged at error level through Timber.
            val bean = venueRepository.venueOrderPay(map)
            venueOrderPayResult.value = bean
            Timber.e("订单支付 $bean")
            submitting.value = false
        }, {
            venueOrderPayResult.value = null
            submitting.value = false
        })
    }

    //生活币订单支付
    fun lifeSandOrderPay(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            // This payment returns an H5PayResultBean rather than a VenueOrderPayBean, so it is
            // published to a separate LiveData.
            lifeSandOrderPayResult.value = venueRepository.lifeSandOrderPay(map)
            submitting.value = false
        }, {
            lifeSandOrderPayResult.value = null
            submitting.value = false
        })
    }

    //会员订单支付
    fun postPayMemberOrder(map: Map<String, Any?>) {
        launch({
            // postValue queues true onto the main thread instead of setting it immediately, as the
            // other methods do.
            submitting.postValue(true)
            val bean = venueRepository.postPayMemberOrder(map)
            Timber.e("会员订单支付 $bean")
            payMemberOrderResult.value = bean
            submitting.value = false
        }, {
            // This block only resets submitting, so payMemberOrderResult keeps whatever value it
            // held last.
            submitting.value = false
        })
    }


    //智慧体育订单支付
    fun postPaySmartSportsOrder(map: Map<String, Any?>) {
        launch({
            submitting.postValue(true)
            // This uses the same repository call as postPayMemberOrder; only the log text and the
            // target LiveData differ, so observers of the two results stay separate.
            val bean = venueRepository.postPayMemberOrder(map)
            Timber.e("智慧体育 $bean")
            smartSportsOrderResult.value = bean
            submitting.value = false
        }, {
            // As with member payment, smartSportsOrderResult is not cleared here.
            submitting.value = false
        })
    }


    //取消订单
    fun cancelVenueOrder(map: Map<String, Any?>) {
        launch({
            // The cancel result is a plain String, no submitting change is made, and the second
            // block publishes null.
            cancelVenueOrderResult.value = venueRepository.cancelVenueOrder(map)
        }, {
            cancelVenueOrderResult.value = null
        })
    }

    //场馆预约订单列表
    fun getVenueOrderList(map: Map<String, Any?>) {
        launch({
            // The venue order list works like the booking list: no busy flag, and null in the
            // second block.
            venueOrderListResult.value = venueRepository.getVenueOrderList(map)
        }, {
            venueOrderListResult.value = null
        })
    }

    //商赛预约订单列表
    fun getSSVenueOrderList(map: Map<String, Any?>) {
        launch({
            // The arena order list is a separate LiveData with its own bean type,
            // SSVenueOrderBean.
            ssVenueOrderListResult.value = venueRepository.getSSVenueOrderList(map)
        }, {
            ssVenueOrderListResult.value = null
        })
    }


    //预约详情
    fun getVenueOrderDetail(map: Map<String, Any?>) {
        launch({
            // The order detail raises submitting for the duration of the request.
            submitting.value = true
            venueOrderDetailResult.value = venueRepository.getVenueOrderDetail(map)
            submitting.value = false
        }, {
            venueOrderDetailResult.value = null
            submitting.value = false
        })
    }

    //商赛预约详情
    fun getArenaSiteOrderDetail(map: Map<String, Any?>) {
        launch({
            // The arena order detail uses the same flag pattern and publishes an
            // SSVenueOrderDetailsBean.
            submitting.value = true
            ssVenueOrderDetailResult.value = venueRepository.getArenaSiteOrderDetail(map)
            submitting.value = false
        }, {
            ssVenueOrderDetailResult.value = null
            submitting.value = false
        })
    }

    //预约场地退款
    fun applyVenueOrderRefund(map: Map<String, Any?>) {
        launch({
            // The refund result is a String; null is published from the second block.
            submitting.value = true
            applyVenueOrderRefundResult.value =
                venueRepository.applyVenueOrderRefund(map)
            submitting.value = false
        }, {
            applyVenueOrderRefundResult.value = null
            submitting.value = false
        })
    }

    //商赛预约退款
    fun arenaSiteOrderRefund(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            // The refund response is only checked for emptiness and is never stored; a null or
            // empty response publishes null user info, while any non-empty string triggers a
            // second request.
            val mode = venueRepository.arenaSiteOrderRefund(map)
            // 退款返回非空结果时刷新用户信息
            if (!mode.isNullOrEmpty()) {
                // An empty ArrayMap is sent, so the user info request carries no parameters, and
                // submitting stays true across both requests.
                val infoMap = ArrayMap<String, Any?>()
                userInfoResult.value = venueRepository.postGetUserInfo(infoMap)
            } else {
                userInfoResult.value = null
            }
            submitting.value = false
        }, {
            // This block clears user info in the same way as the empty-refund branch.
            userInfoResult.value = null
            submitting.value = false
        })
    }

    // 延迟指定时间后获取用户信息
    fun postGetUserInfo(map: Map<String, Any?>, delayTime: Long = 0L) {
        launch({
            submitting.value = true
            // delay suspends without blocking the thread; with the default of 0 it returns at
            // once, while a delayTime of 2000 keeps submitting true for two seconds plus the
            // request time.
            delay(delayTime)
            userInfoResult.value = venueRepository.postGetUserInfo(map)
            submitting.value = false
        }, {
            // Only submitting is reset here, so userInfoResult keeps its last value, unlike the
            // refund path, which clears it.
            submitting.value = false
        })
    }
}
