/*
 * Exposes membership, coupon, user-info and equity-package requests to the UI as LiveData. Each
 * post method passes its map unchanged to one MemberShipRepository call inside BaseViewModel's
 * launch, stores the returned bean in that method's own result LiveData, and raises and lowers the
 * submitting flag around the call. Every method writes to one shared submitting flag, so while two
 * requests overlap the flag shows whichever one changed it last.
 */
package com.brivivan.shenhuo.viewmode

import timber.log.Timber
import androidx.lifecycle.MutableLiveData
import com.brivivan.shenhuo.base.BaseViewModel
import com.brivivan.shenhuo.model.bean.BaseListBean
import com.brivivan.shenhuo.model.bean.CouponItemBean
import com.brivivan.shenhuo.model.bean.EquityDetailBean
import com.brivivan.shenhuo.model.bean.EquityOrderDetailsBean
import com.brivivan.shenhuo.model.bean.EquityOrderListBean
import com.brivivan.shenhuo.model.bean.MembershipLevelId
import com.brivivan.shenhuo.model.bean.MembershipNoOpenBean
import com.brivivan.shenhuo.model.bean.MembershipOpenBean
import com.brivivan.shenhuo.model.bean.UserInfoBean
import com.brivivan.shenhuo.model.repository.MemberShipRepository

class MemberShipViewModel :BaseViewModel(){


    /**
     * One busy flag for all eleven requests; observers cannot tell from it which request is
     * running.
     */
    val submitting: MutableLiveData<Boolean> = MutableLiveData()
    val allMembershipResult: MutableLiveData<MembershipNoOpenBean> = MutableLiveData()
    val memberExpireResult: MutableLiveData<MembershipOpenBean> = MutableLiveData()
    val createMemberOrderResult: MutableLiveData<MembershipLevelId> = MutableLiveData()
    val payMemberOrderResult: MutableLiveData<String> = MutableLiveData()
    val couponListResult: MutableLiveData<BaseListBean<CouponItemBean>> = MutableLiveData()
    val userInfoResult: MutableLiveData<UserInfoBean> = MutableLiveData()
    val equityPackageDetailResult: MutableLiveData<EquityDetailBean> = MutableLiveData()
    val createEquityOrderResult: MutableLiveData<MembershipLevelId> = MutableLiveData()
    val equityOrderDetail: MutableLiveData<EquityOrderDetailsBean> = MutableLiveData()
    val equityOrderList: MutableLiveData<EquityOrderListBean> = MutableLiveData()
    /**
     * Built on the first request and then reused by every method of this view model.
     */
    private val memberShipRepository by lazy { MemberShipRepository() }

    fun postAllMemberInterest(map: Map<String, Any>) {
        launch({
            submitting.value = true
            allMembershipResult.value = memberShipRepository.postAllMemberInterest(map)
            // postValue queues the false for a later main-thread pass, so observers receive the
            // new allMembershipResult before submitting turns false.
            submitting.postValue(false)
        }, {
            // This second block only clears the flag; allMembershipResult keeps whatever value it
            // held before.
            submitting.value = false
        })
    }

    fun postMemberExpireInterest(map: Map<String, Any>) {
        launch({
            submitting.value = true
            memberExpireResult.value = memberShipRepository.postMemberExpireInterest(map)
            // The same queued reset as in postAllMemberInterest, so memberExpireResult is
            // delivered first.
            submitting.postValue(false)
        }, {
            submitting.value = false
        })
    }

    fun postCreateMemberOrder(map: Map<String, Any>) {
        launch({
            submitting.value = true
            createMemberOrderResult.value = memberShipRepository.postCreateMemberOrder(map)
            // createMemberOrderResult is set before this queued false reaches observers.
            submitting.postValue(false)
        }, {
            submitting.value = false
        })
    }

    fun postPayMemberOrder(map: Map<String, Any>) {
        launch({
            // Like the other methods this sets submitting directly, so the true is seen before
            // payMemberOrderResult below.
            submitting.value = true
            val result = memberShipRepository.postPayMemberOrder(map)
            // Logged at error level through Timber, whatever the result is.
            Timber.e("会员订单支付 " + result)
            payMemberOrderResult.value =result
            // Queued like the reset in postAllMemberInterest, so the true set above stays until a
            // later main-thread pass.
            submitting.postValue(false)
        }, {
            submitting.value = false
        })
    }


    fun postCouponList(map: Map<String, Any>) {
        launch({
            submitting.value = true
            val result = memberShipRepository.postCouponList(map)
            Timber.e("优惠券列表 $result")
            couponListResult.value = result

            // Unlike the postValue reset in the first four methods, this assignment changes the
            // flag at once, right after couponListResult is set.
            submitting.value = false
        }, {
            submitting.value = false
        })
    }

    fun postGetUserInfo(map: Map<String, Any>) {
        launch({
            submitting.value = true
            userInfoResult.value = memberShipRepository.postGetUserInfo(map)
            // Direct assignment, so observers get userInfoResult and then false in the same pass.
            submitting.value = false
        }, {
            submitting.value = false
        })
    }

    fun postEquityPackageDetail(map: Map<String, Any>) {
        launch({
            submitting.value = true
            val result =   memberShipRepository.postEquityPackageDetail(map)
            Timber.e("优惠券列表 $result")
            equityPackageDetailResult.value = result
            submitting.value = false
        },
            {  submitting.value = false

            }
        )
    }

    /**
     * Takes a map with nullable values, unlike most methods here, and hands it to the repository
     * as it is.
     */
    fun postCreateEquityOrder(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            createEquityOrderResult.value = memberShipRepository.postCreateEquityOrder(map)
            submitting.value = false

        },{
            submitting.value = false
        })
    }

    fun postEquityOrderDetail(map: Map<String, Any>) {
        launch({
             submitting.value = true
             equityOrderDetail.value = memberShipRepository.postEquityOrderDetail(map)
            submitting.value = false

        },{
            submitting.value = false
        })
    }
    /**
     * Also accepts nullable values; the list replaces any earlier equityOrderList value as a whole
     * rather than appending to it.
     */
    fun postEquityOrderList(map: Map<String, Any?>) {
        launch({
             submitting.value = true
            equityOrderList.value = memberShipRepository.postEquityOrderList(map)
            submitting.value = false
        },
           {
               submitting.value = false
           }
            )
    }

}
