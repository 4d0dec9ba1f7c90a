/*
 * A view model that sends request maps through a lazily created NoPwdSettingRepository and
 * publishes each reply in its own LiveData. Each of the three calls sets submitting to true before
 * its repository call and back to false once the result is stored. The second block handed to
 * launch resets submitting and pushes null into that call's result.
 */
package com.brivivan.shenhuo.viewmode

import timber.log.Timber
import androidx.lifecycle.MutableLiveData
import com.brivivan.shenhuo.base.BaseViewModel
import com.brivivan.shenhuo.model.bean.ChannelNoPwdQueryBean
import com.brivivan.shenhuo.model.bean.PayNoPwdSetResutBean
import com.brivivan.shenhuo.model.bean.SmallFreeSecrectQueryBean
import com.brivivan.shenhuo.model.repository.NoPwdSettingRepository

class NoPwdSettingViewModel : BaseViewModel() {

    private val noPwdRepository: NoPwdSettingRepository by lazy { NoPwdSettingRepository() }
    /**
     * Shared by all three requests, so overlapping calls can set it to false while another is
     * still running.
     */
    val submitting = MutableLiveData<Boolean>()
    val smallFreeQueryResutBean = MutableLiveData<SmallFreeSecrectQueryBean>()
    val smallFreeSecretSetResutBean = MutableLiveData<PayNoPwdSetResutBean>()
    val channelFreeQueryResultBean = MutableLiveData<ChannelNoPwdQueryBean>()

    fun postSmallFreeSecretQuery(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            val request: SmallFreeSecrectQueryBean = noPwdRepository.postSmallFreeSecretQuery(map)
            Timber.e("小额免密查询 $request")
            smallFreeQueryResutBean.value = request
            submitting.value = false
        }, {
            submitting.value = false
            // The repository's declared return type is non-null, so null here lets an observer
            // tell this outcome from a real reply; observers of every result field must accept
            // null.
            smallFreeQueryResutBean.value = null
        })
    }

    fun postSmallFreeSecretSet(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            val request: PayNoPwdSetResutBean = noPwdRepository.postSmallFreeSecretSet(map)
            Timber.e("小额免密查询 $request")
            smallFreeSecretSetResutBean.value = request
            submitting.value = false
        }, {
            submitting.value = false
            smallFreeSecretSetResutBean.value = null
        })
    }

    fun postChannelFreeSecretQuery(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            val request: ChannelNoPwdQueryBean = noPwdRepository.postChannelFreeSecretQuery(map)
            Timber.e("小额免密查询 $request")
            channelFreeQueryResultBean.value = request
            submitting.value = false
        }, {
            submitting.value = false
            channelFreeQueryResultBean.value = null
        })
    }

}
