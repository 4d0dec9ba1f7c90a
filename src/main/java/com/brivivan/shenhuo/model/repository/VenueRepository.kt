/*
 * Wraps the venue, arena, order, payment, refund and user-info endpoints of RetrofitClient so that
 * every call goes through the same pipeline. The request map is passed through encryptRequest,
 * inherited from BaseRepository, and the reply is accepted only when its code is "0000". The data
 * field is then decrypted with AESUtil, using the value stored in App.concurrentHashMap under the
 * reply's seqId. A signature built from the decrypted text is checked against the reply's sign
 * before Gson turns the text into a bean. This class never writes App.concurrentHashMap, so the
 * entry for each seqId has to be present by the time the reply is handled. Every failure reaches
 * the caller as an ApiException.
 */
package com.brivivan.shenhuo.model.repository

import com.brivivan.shenhuo.util.MD5Util

import android.util.ArrayMap
import core.view.touch.focus.TouchFocusUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.base.BaseRepository
import com.brivivan.shenhuo.model.api.ApiException
import com.brivivan.shenhuo.model.api.ApiResult
import com.brivivan.shenhuo.model.api.RetrofitClient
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
import com.brivivan.shenhuo.utils.AESUtil
import timber.log.Timber

/**
 * Holds no fields and keeps no state between calls; each method creates its own Gson instances, so
 * calls from different coroutines share nothing here except App.concurrentHashMap.
 */
class VenueRepository : BaseRepository() {

    /**
     * Returns one page of venues. A decrypted empty object "{}" skips both the signature check and
     * parsing, and the method returns a BaseListBean whose four constructor arguments are all
     * null.
     */
    suspend fun getVenueList(map: Map<String, Any?>): BaseListBean<VenueBookingBean>? {

        // The reply's seqId is what links it to the entry in App.concurrentHashMap that is used
        // below for decryption and signing.
        val response = RetrofitClient.venueService.getVenueList(encryptRequest(map))
        // The anonymous TypeToken subclass keeps the generic argument VenueBookingBean at runtime.
        // Parsing with BaseListBean::class.java alone would lose it, and Gson would fill the list
        // with LinkedTreeMap objects instead of beans.
        val typeCallBack =
            ApiResult.TypeCallBack { object : TypeToken<BaseListBean<VenueBookingBean>>() {}.type }

        // Only the exact string "0000" counts as success. Any other code, including a null one,
        // throws with the server's own code and message, and the payload is never decrypted.
        if (response.code == "0000") {
            if (response.data != null) {
                var dataJson = response.data
                // Decryption must come before the signature check, because the signature below is
                // computed over the decrypted plaintext, not the ciphertext.
                dataJson = AESUtil.decrypt(App.concurrentHashMap[response.seqId], dataJson)
                // Logs the whole decrypted payload at error level on every call.
                Timber.e("data  $dataJson")
                // Parsing into ArrayMap counts the top-level keys, and zero keys selects the
                // unsigned branch. If the decrypted text is a JSON array or a primitive, Gson
                // throws here, so neither branch runs.
                if (Gson().fromJson(dataJson, ArrayMap::class.java).size > 0) {
                    // For decrypted text {"id":1}, a stored value K and a salted string S, the
                    // input to the hash is {"id":1}KS, joined in exactly that order and with no
                    // separators.
                    val signSplicing =
                        dataJson + App.concurrentHashMap[response.seqId] + MD5Util.salt("YOUR_SIGN_SALT")
                    val sign = TouchFocusUtil.md5ToUpperCase(signSplicing)
                    // This is plain, case-sensitive string equality. A server sign that differs
                    // only in letter case, or a null sign, fails and throws.
                    if (sign == response.sign)
                        // Parses with the reflective type captured above, so the list elements
                        // become VenueBookingBean instances.
                        return Gson().fromJson(dataJson, typeCallBack.getType())
                    else
                        throw ApiException(response.code, "数据异常")
                } else return BaseListBean(null, null, null, null)
            }
            // This is reached when the code is "0000" but data is null. The exception then carries
            // the success code together with the server's message.
            throw ApiException(response.code, response.message)

        } else throw ApiException(response.code, response.message)

    }

    /**
     * Fetches one venue through the same pipeline as getVenueList. Unlike the list methods, a
     * decrypted "{}" is still parsed, so the caller gets a VenueBookingDetailBean whose fields are
     * left at whatever Gson assigns when no keys are present.
     */
    suspend fun getVenueDetail(map: Map<String, Any?>): VenueBookingDetailBean? {

        val response =
            RetrofitClient.venueService.getVenueDetail(encryptRequest(map))

        if (response.code == "0000") {
            if (response.data != null) {
                var dataJson = response.data
                // Uses the same seqId lookup as every other method, which means a missing entry in
                // App.concurrentHashMap affects this call the same way.
                dataJson = AESUtil.decrypt(App.concurrentHashMap[response.seqId], dataJson)
                Timber.e("data  $dataJson")
                if (Gson().fromJson(dataJson, ArrayMap::class.java).size > 0) {
                    val signSplicing =
                        dataJson + App.concurrentHashMap[response.seqId] + MD5Util.salt("YOUR_SIGN_SALT")
                    // Any mismatch throws a fixed data-error message; nothing is returned.
                    if (TouchFocusUtil.md5ToUpperCase(signSplicing) == response.sign)
                        return Gson().fromJson(dataJson, VenueBookingDetailBean::class.java)
                    else
                        throw ApiException(response.code, "数据异常")
                } else return Gson().fromJson(dataJson, VenueBookingDetailBean::class.java)
            }
            // A success code with null data is treated as an error here rather than being returned
            // as null.
            throw ApiException(response.code, response.message)
        } else throw ApiException(response.code, response.message)
    }

    /**
     * Fetches the order confirmation data. The steps and failure cases are identical to
     * getVenueDetail; only the target bean differs.
     */
    suspend fun getVenueOrderConfirm(map: Map<String, Any?>): VenueOrderConfirmBean? {

        val response =
            RetrofitClient.venueService.getVenueOrderConfirm(encryptRequest(map))

        if (response.code == "0000") {
            if (response.data != null) {
                var dataJson = response.data
                dataJson = AESUtil.decrypt(App.concurrentHashMap[response.seqId], dataJson)
                Timber.e("data  $dataJson")
                if (Gson().fromJson(dataJson, ArrayMap::class.java).size > 0) {
                    val signSplicing =
                        dataJson + App.concurrentHashMap[response.seqId] + MD5Util.salt("YOUR_SIGN_SALT")
                    if (TouchFocusUtil.md5ToUpperCase(signSplicing) == response.sign)
                        // The returned bean is built only after the signature matched, so its
                        // fields come from signed data.
                        return Gson().fromJson(dataJson, VenueOrderConfirmBean::class.java)
                    else
                        throw ApiException(response.code, "数据异常")
                } else return Gson().fromJson(dataJson, VenueOrderConfirmBean::class.java)
            }
            throw ApiException(response.code, response.message)
        } else throw ApiException(response.code, response.message)
    }

    /**
     * Creates a venue order and returns VenueCreateOrderBean. createArenaSiteOrder returns the
     * same bean type but calls a different service method.
     */
    suspend fun createVenueOrder(map: Map<String, Any?>): VenueCreateOrderBean? {

        val response =
            RetrofitClient.venueService.createVenueOrder(encryptRequest(map))

        if (response.code == "0000") {
            if (response.data != null) {
                var dataJson = response.data
                dataJson = AESUtil.decrypt(App.concurrentHashMap[response.seqId], dataJson)
                Timber.e("data  $dataJson")
                // An empty object bypasses the signature comparison, so an unsigned "{}" still
                // yields a bean.
                if (Gson().fromJson(dataJson, ArrayMap::class.java).size > 0) {
                    val signSplicing =
                        dataJson + App.concurrentHashMap[response.seqId] + MD5Util.salt("YOUR_SIGN_SALT")
                    if (TouchFocusUtil.md5ToUpperCase(signSplicing) == response.sign)
                        return Gson().fromJson(dataJson, VenueCreateOrderBean::class.java)
                    else
                        throw ApiException(response.code, "数据异常")
                } else return Gson().fromJson(dataJson, VenueCreateOrderBean::class.java)
            }
            // A successful code with no data throws, so callers never see a null order from this
            // path.
            throw ApiException(response.code, response.message)
        } else throw ApiException(response.code, response.message)
    }

    /**
     * Fetches the detail of one venue order and parses it into VenueOrderDetailBean after the same
     * decrypt-and-verify steps.
     */
    suspend fun getVenueOrderDetail(map: Map<String, Any?>): VenueOrderDetailBean? {

        val response =
            RetrofitClient.venueService.getVenueOrderDetail(encryptRequest(map))

        if (response.code == "0000") {
            if (response.data != null) {
                var dataJson = response.data
                dataJson = AESUtil.decrypt(App.concurrentHashMap[response.seqId], dataJson)
                Timber.e("data  $dataJson")
                if (Gson().fromJson(dataJson, ArrayMap::class.java).size > 0) {
                    val signSplicing =
                        dataJson + App.concurrentHashMap[response.seqId] + MD5Util.salt("YOUR_SIGN_SALT")
                    // The hash input is the decrypted text, then the stored value, then the salt;
                    // changing that order would make every signature comparison fail.
                    if (TouchFocusUtil.md5ToUpperCase(signSplicing) == response.sign)
                        return Gson().fromJson(dataJson, VenueOrderDetailBean::class.java)
                    else
                        throw ApiException(response.code, "数据异常")
                } else return Gson().fromJson(dataJson, VenueOrderDetailBean::class.java)
            }
            throw ApiException(response.code, response.message)
        } else throw ApiException(response.code, response.message)
    }

    /**
     * Uses RetrofitClient.apiService instead of venueService. The decryption and signature steps
     * stay the same, so the replies from this service must also carry seqId and sign.
     */
    suspend fun postGetUserInfo(map: Map<String, Any?>): UserInfoBean? {

        val response =
            RetrofitClient.apiService.postGetUserInfo(encryptRequest(map))

        if (response.code == "0000") {
            if (response.data != null) {
                var dataJson = response.data
                // The seqId comes from this reply, not from the request map, so the lookup depends
                // on the server echoing it back.
                dataJson = AESUtil.decrypt(App.concurrentHashMap[response.seqId], dataJson)
                Timber.e("data  $dataJson")
                if (Gson().fromJson(dataJson, ArrayMap::class.java).size > 0) {
                    val signSplicing =
                        dataJson + App.concurrentHashMap[response.seqId] + MD5Util.salt("YOUR_SIGN_SALT")
                    if (TouchFocusUtil.md5ToUpperCase(signSplicing) == response.sign)
                        // The user info is parsed only after the signature matches; a mismatch
                        // throws instead.
                        return Gson().fromJson(dataJson, UserInfoBean::class.java)
                    else
                        throw ApiException(response.code, "数据异常")
                } else return Gson().fromJson(dataJson, UserInfoBean::class.java)
            }
            throw ApiException(response.code, response.message)
        } else throw ApiException(response.code, response.message)
    }

    /**
     * Sends a payment request for a member order through apiService and returns
     * PayWayOrderCreateBean.
     */
    suspend fun postPayMemberOrder(map: Map<String, Any?>): PayWayOrderCreateBean? {

        val response =
            RetrofitClient.apiService.postPayMemberOrder(encryptRequest(map))

        if (response.code == "0000") {
            if (response.data != null) {
                var dataJson = response.data
                dataJson = AESUtil.decrypt(App.concurrentHashMap[response.seqId], dataJson)
                Timber.e("data  $dataJson")
                // An empty object is parsed without checking the signature, as in the other
                // bean-returning methods.
                if (Gson().fromJson(dataJson, ArrayMap::class.java).size > 0) {
                    val signSplicing =
                        dataJson + App.concurrentHashMap[response.seqId] + MD5Util.salt("YOUR_SIGN_SALT")
                    if (TouchFocusUtil.md5ToUpperCase(signSplicing) == response.sign)
                        return Gson().fromJson(dataJson, PayWayOrderCreateBean::class.java)
                    else
                        throw ApiException(response.code, "数据异常")
                } else return Gson().fromJson(dataJson, PayWayOrderCreateBean::class.java)
            }
            // The same null-data rule applies: the "0000" code still leads to an exception here.
            throw ApiException(response.code, response.message)
        } else throw ApiException(response.code, response.message)
    }

    /**
     * Sends a payment request through apiService and parses the reply into H5PayResultBean.
     */
    suspend fun lifeSandOrderPay(map: Map<String, Any?>): H5PayResultBean? {

        val response =
            RetrofitClient.apiService.lifeSandOrderPay(encryptRequest(map))

        if (response.code == "0000") {
            if (response.data != null) {
                var dataJson = response.data
                dataJson = AESUtil.decrypt(App.concurrentHashMap[response.seqId], dataJson)
                Timber.e("data  $dataJson")
                // A non-object payload, such as a bare string, makes Gson throw at this line
                // before the signature is ever compared.
                if (Gson().fromJson(dataJson, ArrayMap::class.java).size > 0) {
                    val signSplicing =
                        dataJson + App.concurrentHashMap[response.seqId] + MD5Util.salt("YOUR_SIGN_SALT")
                    if (TouchFocusUtil.md5ToUpperCase(signSplicing) == response.sign)
                        return Gson().fromJson(dataJson, H5PayResultBean::class.java)
                    else
                        throw ApiException(response.code, "数据异常")
                } else return Gson().fromJson(dataJson, H5PayResultBean::class.java)
            }
            throw ApiException(response.code, response.message)
        } else throw ApiException(response.code, response.message)
    }

    /**
     * Pays for a venue order through venueService and returns VenueOrderPayBean after
     * verification.
     */
    suspend fun venueOrderPay(map: Map<String, Any?>): VenueOrderPayBean? {

        val response =
            RetrofitClient.venueService.venueOrderPay(encryptRequest(map))

        if (response.code == "0000") {
            if (response.data != null) {
                var dataJson = response.data
                dataJson = AESUtil.decrypt(App.concurrentHashMap[response.seqId], dataJson)
                Timber.e("data  $dataJson")
                if (Gson().fromJson(dataJson, ArrayMap::class.java).size > 0) {
                    val signSplicing =
                        dataJson + App.concurrentHashMap[response.seqId] + MD5Util.salt("YOUR_SIGN_SALT")
                    if (TouchFocusUtil.md5ToUpperCase(signSplicing) == response.sign)
                        // The same signature and parsing steps as the other bean methods apply, so
                        // a reply with a wrong sign never yields a bean.
                        return Gson().fromJson(dataJson, VenueOrderPayBean::class.java)
                    else
                        throw ApiException(response.code, "数据异常")
                } else return Gson().fromJson(dataJson, VenueOrderPayBean::class.java)
            }
            throw ApiException(response.code, response.message)
        } else throw ApiException(response.code, response.message)
    }

    /**
     * Returns the decrypted JSON text itself instead of a bean. Callers get the raw string after
     * the signature check, or after skipping it when the object is empty.
     */
    suspend fun cancelVenueOrder(map: Map<String, Any?>): String? {

        val response =
            RetrofitClient.venueService.cancelVenueOrder(encryptRequest(map))

        if (response.code == "0000") {
            if (response.data != null) {
                var dataJson = response.data
                dataJson = AESUtil.decrypt(App.concurrentHashMap[response.seqId], dataJson)
                Timber.e("data  $dataJson")
                if (Gson().fromJson(dataJson, ArrayMap::class.java).size > 0) {
                    val signSplicing =
                        dataJson + App.concurrentHashMap[response.seqId] + MD5Util.salt("YOUR_SIGN_SALT")
                    if (TouchFocusUtil.md5ToUpperCase(signSplicing) == response.sign)
                        // The decrypted text is returned exactly as it is; nothing is parsed
                        // beyond the key count above.
                        return dataJson
                    else
                        throw ApiException(response.code, "数据异常")
                } else return dataJson
            }
            // When data is null the result is a single space, not an empty string and not an
            // exception. Callers testing isEmpty() therefore see false, while isBlank() returns
            // true.
            return " "
        } else throw ApiException(response.code, response.message)
    }

    /**
     * Requests a refund for a venue order and shares cancelVenueOrder's string-returning
     * behaviour.
     */
    suspend fun applyVenueOrderRefund(map: Map<String, Any?>): String? {

        val response =
            RetrofitClient.venueService.applyVenueOrderRefund(encryptRequest(map))

        if (response.code == "0000") {
            if (response.data != null) {
                var dataJson = response.data
                dataJson = AESUtil.decrypt(App.concurrentHashMap[response.seqId], dataJson)
                Timber.e("data  $dataJson")
                if (Gson().fromJson(dataJson, ArrayMap::class.java).size > 0) {
                    val signSplicing =
                        dataJson + App.concurrentHashMap[response.seqId] + MD5Util.salt("YOUR_SIGN_SALT")
                    if (TouchFocusUtil.md5ToUpperCase(signSplicing) == response.sign)
                        // On a matching signature the caller receives the plaintext JSON and must
                        // parse it itself.
                        return dataJson
                    else
                        throw ApiException(response.code, "数据异常")
                } else return dataJson
            }
            // A success reply without data yields " " here as well, unlike the bean methods, which
            // throw in this case.
            return " "
        } else throw ApiException(response.code, response.message)
    }

    /**
     * Fetches the ground block list as a VenueSessionBean through the common decrypt-and-verify
     * pipeline.
     */
    suspend fun getVenueGroundBlockList(map: Map<String, Any?>): VenueSessionBean? {

        val response =
            RetrofitClient.venueService.getVenueGroundBlockList(encryptRequest(map))

        if (response.code == "0000") {
            if (response.data != null) {
                var dataJson = response.data
                dataJson = AESUtil.decrypt(App.concurrentHashMap[response.seqId], dataJson)
                Timber.e("data  $dataJson")
                if (Gson().fromJson(dataJson, ArrayMap::class.java).size > 0) {
                    val signSplicing =
                        dataJson + App.concurrentHashMap[response.seqId] + MD5Util.salt("YOUR_SIGN_SALT")
                    if (TouchFocusUtil.md5ToUpperCase(signSplicing) == response.sign)
                        // VenueSessionBean is parsed with a class literal, so any generic fields
                        // inside it depend on how that bean declares them.
                        return Gson().fromJson(dataJson, VenueSessionBean::class.java)
                    else
                        throw ApiException(response.code, "数据异常")
                } else return Gson().fromJson(dataJson, VenueSessionBean::class.java)
            }
            throw ApiException(response.code, response.message)
        } else throw ApiException(response.code, response.message)
    }

    /**
     * Fetches the booking configuration for a ground and returns BookingAppointmentsBean.
     */
    suspend fun getVenueGroundApplyConfig(map: Map<String, Any?>): BookingAppointmentsBean? {

        val response =
            RetrofitClient.venueService.getVenueGroundApplyConfig(encryptRequest(map))

        if (response.code == "0000") {
            if (response.data != null) {
                var dataJson = response.data
                dataJson = AESUtil.decrypt(App.concurrentHashMap[response.seqId], dataJson)
                Timber.e("data  $dataJson")
                if (Gson().fromJson(dataJson, ArrayMap::class.java).size > 0) {
                    val signSplicing =
                        dataJson + App.concurrentHashMap[response.seqId] + MD5Util.salt("YOUR_SIGN_SALT")
                    if (TouchFocusUtil.md5ToUpperCase(signSplicing) == response.sign)
                        // The bean is returned only after the signature matches; otherwise the
                        // call throws.
                        return Gson().fromJson(dataJson, BookingAppointmentsBean::class.java)
                    else
                        throw ApiException(response.code, "数据异常")
                } else return Gson().fromJson(dataJson, BookingAppointmentsBean::class.java)
            }
            throw ApiException(response.code, response.message)
        } else throw ApiException(response.code, response.message)
    }

    /**
     * Fetches the detail of one ground and parses it into VenueGroundDetailBean.
     */
    suspend fun getVenueGroundDetail(map: Map<String, Any?>): VenueGroundDetailBean? {

        val response =
            RetrofitClient.venueService.getVenueGroundDetail(encryptRequest(map))

        if (response.code == "0000") {
            if (response.data != null) {
                var dataJson = response.data
                dataJson = AESUtil.decrypt(App.concurrentHashMap[response.seqId], dataJson)
                Timber.e("data  $dataJson")
                if (Gson().fromJson(dataJson, ArrayMap::class.java).size > 0) {
                    val signSplicing =
                        dataJson + App.concurrentHashMap[response.seqId] + MD5Util.salt("YOUR_SIGN_SALT")
                    // This uses the same concatenation order and the same case-sensitive
                    // comparison as the other methods.
                    if (TouchFocusUtil.md5ToUpperCase(signSplicing) == response.sign)
                        return Gson().fromJson(dataJson, VenueGroundDetailBean::class.java)
                    else
                        throw ApiException(response.code, "数据异常")
                } else return Gson().fromJson(dataJson, VenueGroundDetailBean::class.java)
            }
            throw ApiException(response.code, response.message)
        } else throw ApiException(response.code, response.message)
    }

    /**
     * Fetches arena details from venueService and returns ShangSaiDetailBean.
     */
    suspend fun getArenaDetail(map: Map<String, Any?>): ShangSaiDetailBean? {

        val response =
            RetrofitClient.venueService.getArenaDetail(encryptRequest(map))

        if (response.code == "0000") {
            if (response.data != null) {
                var dataJson = response.data
                dataJson = AESUtil.decrypt(App.concurrentHashMap[response.seqId], dataJson)
                Timber.e("data  $dataJson")
                // An empty object skips the signature check and still produces a
                // ShangSaiDetailBean.
                if (Gson().fromJson(dataJson, ArrayMap::class.java).size > 0) {
                    val signSplicing =
                        dataJson + App.concurrentHashMap[response.seqId] + MD5Util.salt("YOUR_SIGN_SALT")
                    if (TouchFocusUtil.md5ToUpperCase(signSplicing) == response.sign)
                        return Gson().fromJson(dataJson, ShangSaiDetailBean::class.java)
                    else
                        throw ApiException(response.code, "数据异常")
                } else return Gson().fromJson(dataJson, ShangSaiDetailBean::class.java)
            }
            throw ApiException(response.code, response.message)
        } else throw ApiException(response.code, response.message)
    }

    /**
     * Fetches the booking configuration for an arena site and returns ShangSaiBookingBean.
     */
    suspend fun getArenaSiteApplyConfig(map: Map<String, Any?>): ShangSaiBookingBean? {

        val response =
            RetrofitClient.venueService.getArenaSiteApplyConfig(encryptRequest(map))

        if (response.code == "0000") {
            if (response.data != null) {
                var dataJson = response.data
                dataJson = AESUtil.decrypt(App.concurrentHashMap[response.seqId], dataJson)
                Timber.e("data  $dataJson")
                if (Gson().fromJson(dataJson, ArrayMap::class.java).size > 0) {
                    val signSplicing =
                        dataJson + App.concurrentHashMap[response.seqId] + MD5Util.salt("YOUR_SIGN_SALT")
                    if (TouchFocusUtil.md5ToUpperCase(signSplicing) == response.sign)
                        // The bean is parsed from the verified plaintext.
                        return Gson().fromJson(dataJson, ShangSaiBookingBean::class.java)
                    else
                        throw ApiException(response.code, "数据异常")
                } else return Gson().fromJson(dataJson, ShangSaiBookingBean::class.java)
            }
            throw ApiException(response.code, response.message)
        } else throw ApiException(response.code, response.message)
    }

    /**
     * Creates an arena site order. It returns the same VenueCreateOrderBean type as
     * createVenueOrder, so callers can handle both results alike.
     */
    suspend fun createArenaSiteOrder(map: Map<String, Any?>): VenueCreateOrderBean? {

        val response =
            RetrofitClient.venueService.createArenaSiteOrder(encryptRequest(map))

        if (response.code == "0000") {
            if (response.data != null) {
                var dataJson = response.data
                dataJson = AESUtil.decrypt(App.concurrentHashMap[response.seqId], dataJson)
                Timber.e("data  $dataJson")
                if (Gson().fromJson(dataJson, ArrayMap::class.java).size > 0) {
                    val signSplicing =
                        dataJson + App.concurrentHashMap[response.seqId] + MD5Util.salt("YOUR_SIGN_SALT")
                    if (TouchFocusUtil.md5ToUpperCase(signSplicing) == response.sign)
                        // A mismatched signature throws even though the server code was "0000".
                        return Gson().fromJson(dataJson, VenueCreateOrderBean::class.java)
                    else
                        throw ApiException(response.code, "数据异常")
                } else return Gson().fromJson(dataJson, VenueCreateOrderBean::class.java)
            }
            throw ApiException(response.code, response.message)
        } else throw ApiException(response.code, response.message)
    }

    /**
     * Fetches the detail of one arena site order and returns SSVenueOrderDetailsBean.
     */
    suspend fun getArenaSiteOrderDetail(map: Map<String, Any?>): SSVenueOrderDetailsBean? {

        val response =
            RetrofitClient.venueService.getArenaSiteOrderDetail(encryptRequest(map))

        if (response.code == "0000") {
            if (response.data != null) {
                var dataJson = response.data
                dataJson = AESUtil.decrypt(App.concurrentHashMap[response.seqId], dataJson)
                Timber.e("data  $dataJson")
                if (Gson().fromJson(dataJson, ArrayMap::class.java).size > 0) {
                    val signSplicing =
                        dataJson + App.concurrentHashMap[response.seqId] + MD5Util.salt("YOUR_SIGN_SALT")
                    if (TouchFocusUtil.md5ToUpperCase(signSplicing) == response.sign)
                        // Parsing happens only after the signature comparison succeeds.
                        return Gson().fromJson(dataJson, SSVenueOrderDetailsBean::class.java)
                    else
                        throw ApiException(response.code, "数据异常")
                } else return Gson().fromJson(dataJson, SSVenueOrderDetailsBean::class.java)
            }
            throw ApiException(response.code, response.message)
        } else throw ApiException(response.code, response.message)
    }

    /**
     * Fetches the arena order confirmation data and returns SSOrderCofirmBean.
     */
    suspend fun getSSVenueOrderConfirm(map: Map<String, Any?>): SSOrderCofirmBean? {

        val response =
            RetrofitClient.venueService.getSSVenueOrderConfirm(encryptRequest(map))

        if (response.code == "0000") {
            if (response.data != null) {
                var dataJson = response.data
                dataJson = AESUtil.decrypt(App.concurrentHashMap[response.seqId], dataJson)
                Timber.e("data  $dataJson")
                if (Gson().fromJson(dataJson, ArrayMap::class.java).size > 0) {
                    val signSplicing =
                        dataJson + App.concurrentHashMap[response.seqId] + MD5Util.salt("YOUR_SIGN_SALT")
                    if (TouchFocusUtil.md5ToUpperCase(signSplicing) == response.sign)
                        // The flow is identical to getVenueOrderConfirm; only the service method
                        // and bean type differ.
                        return Gson().fromJson(dataJson, SSOrderCofirmBean::class.java)
                    else
                        throw ApiException(response.code, "数据异常")
                } else return Gson().fromJson(dataJson, SSOrderCofirmBean::class.java)
            }
            throw ApiException(response.code, response.message)
        } else throw ApiException(response.code, response.message)
    }

    /**
     * Requests a refund for an arena site order. It returns the decrypted text, or " " when data
     * is null, following the same rules as applyVenueOrderRefund.
     */
    suspend fun arenaSiteOrderRefund(map: Map<String, Any?>): String? {

        val response =
            RetrofitClient.venueService.arenaSiteOrderRefund(encryptRequest(map))

        if (response.code == "0000") {
            if (response.data != null) {
                var dataJson = response.data
                dataJson = AESUtil.decrypt(App.concurrentHashMap[response.seqId], dataJson)
                Timber.e("data  $dataJson")
                if (Gson().fromJson(dataJson, ArrayMap::class.java).size > 0) {
                    val signSplicing =
                        dataJson + App.concurrentHashMap[response.seqId] + MD5Util.salt("YOUR_SIGN_SALT")
                    if (TouchFocusUtil.md5ToUpperCase(signSplicing) == response.sign)
                        // The caller receives unparsed plaintext.
                        return dataJson
                    else
                        throw ApiException(response.code, "数据异常")
                } else return dataJson
            }
            return " "
        } else throw ApiException(response.code, response.message)
    }

    /**
     * Returns one page of arena orders. It has the same empty-object rule as getVenueList:
     * BaseListBean with all four arguments null.
     */
    suspend fun getSSVenueOrderList(map: Map<String, Any?>): BaseListBean<SSVenueOrderBean>? {

        val response =
            RetrofitClient.venueService.getSSVenueOrderList(encryptRequest(map))
        // The TypeToken keeps the SSVenueOrderBean element type, so Gson builds typed list items
        // instead of maps.
        val typeCallBack =
            ApiResult.TypeCallBack { object : TypeToken<BaseListBean<SSVenueOrderBean>>() {}.type }

        if (response.code == "0000") {
            if (response.data != null) {
                var dataJson = response.data
                dataJson = AESUtil.decrypt(App.concurrentHashMap[response.seqId], dataJson)
                Timber.e("data  $dataJson")
                if (Gson().fromJson(dataJson, ArrayMap::class.java).size > 0) {
                    val signSplicing =
                        dataJson + App.concurrentHashMap[response.seqId] + MD5Util.salt("YOUR_SIGN_SALT")
                    val sign = TouchFocusUtil.md5ToUpperCase(signSplicing)
                    // The stored value from App.concurrentHashMap is read twice per call, once for
                    // decryption and once here for signing, so both reads must see the same entry.
                    if (sign == response.sign)
                        return Gson().fromJson(dataJson, typeCallBack.getType())
                    else
                        throw ApiException(response.code, "数据异常")
                } else return BaseListBean(null, null, null, null)
            }
            // A success code with null data throws rather than returning an empty page.
            throw ApiException(response.code, response.message)

        } else throw ApiException(response.code, response.message)

    }

    /**
     * Returns one page of venue orders through the same steps as the other two list methods.
     */
    suspend fun getVenueOrderList(map: Map<String, Any?>): BaseListBean<VenueOrderBean>? {

        val response =
            RetrofitClient.venueService.getVenueOrderList(encryptRequest(map))
        // Captures BaseListBean<VenueOrderBean> so Gson can fill the list with VenueOrderBean
        // items.
        val typeCallBack =
            ApiResult.TypeCallBack { object : TypeToken<BaseListBean<VenueOrderBean>>() {}.type }

        if (response.code == "0000") {
            if (response.data != null) {
                var dataJson = response.data
                dataJson = AESUtil.decrypt(App.concurrentHashMap[response.seqId], dataJson)
                Timber.e("data  $dataJson")
                if (Gson().fromJson(dataJson, ArrayMap::class.java).size > 0) {
                    val signSplicing =
                        dataJson + App.concurrentHashMap[response.seqId] + MD5Util.salt("YOUR_SIGN_SALT")
                    val sign = TouchFocusUtil.md5ToUpperCase(signSplicing)
                    // Only an exact match lets the page be parsed; anything else throws the fixed
                    // data-error message.
                    if (sign == response.sign)
                        return Gson().fromJson(dataJson, typeCallBack.getType())
                    else
                        throw ApiException(response.code, "数据异常")
                } else return BaseListBean(null, null, null, null)
            }
            // As with the other list methods, missing data under a success code ends in an
            // exception, not an empty BaseListBean.
            throw ApiException(response.code, response.message)

        } else throw ApiException(response.code, response.message)

    }

}
