/*
 * Fetches membership, coupon, equity-order, payment and user data from the backend and turns each
 * encrypted reply into a bean or plain text. Every method takes the same path. It passes the
 * request map through encryptRequest to RetrofitClient.apiService and requires code "0000". It
 * then looks up an AES key in App.concurrentHashMap by the reply's seqId and decrypts data. A
 * non-empty JSON object has its sign checked before Gson parses it. The only shared state is that
 * map, which this class reads but never writes, so a key must already be stored under a reply's
 * seqId before that reply is decoded.
 */
package com.brivivan.shenhuo.model.repository

import com.brivivan.shenhuo.util.MD5Util

import core.view.touch.focus.TouchFocusUtil
import android.util.ArrayMap
import com.alibaba.fastjson.TypeReference
import com.google.gson.Gson
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.base.BaseRepository
import com.brivivan.shenhuo.model.api.ApiException
import com.brivivan.shenhuo.model.api.ApiResult
import com.brivivan.shenhuo.model.api.RetrofitClient
import com.brivivan.shenhuo.model.bean.BaseListBean
import com.brivivan.shenhuo.model.bean.CouponItemBean
import com.brivivan.shenhuo.model.bean.EquityDetailBean
import com.brivivan.shenhuo.model.bean.EquityOrderDetailsBean
import com.brivivan.shenhuo.model.bean.EquityOrderListBean
import com.brivivan.shenhuo.model.bean.MembershipLevelId
import com.brivivan.shenhuo.model.bean.MembershipNoOpenBean
import com.brivivan.shenhuo.model.bean.MembershipOpenBean
import com.brivivan.shenhuo.model.bean.UserInfoBean
import com.brivivan.shenhuo.utils.AESUtil
import timber.log.Timber
import java.lang.reflect.Type

/**
 * No instance state is kept, so the methods do not depend on one another's call order; each builds
 * its own Gson and response handling.
 */
class MemberShipRepository : BaseRepository() {

    //会员身份权益查询-未开通
    suspend fun postAllMemberInterest(map: Map<String, Any>): MembershipNoOpenBean {
        // The reply supplies code, message, seqId, data and sign, and each of the steps below
        // reads one or more of these.
        val response = RetrofitClient.apiService.postAllMemberInterest(encryptRequest(map))
        // Only the exact string "0000" counts as success; any other code falls to the last else
        // and becomes an ApiException carrying the server's code and message.
        if (response.code == "0000") {
            if (response.data != null) {
                //数据解密
                val key = App.concurrentHashMap[response.seqId]
                // The AES key stored under this seqId both decrypts data and is part of the signed
                // text below, so the same key entry serves both checks.
                val data: String = AESUtil.decrypt(App.concurrentHashMap[response.seqId], response.data)
                Timber.e("data  $data")
                // The payload is parsed into a generic ArrayMap only to count its top-level keys;
                // for example "{}" gives size 0, while {"id":5} gives size 1.
                val fromJson = Gson().fromJson(data, ArrayMap::class.java)
                // Only a non-empty object is checked against sign; an empty object skips the check
                // and is parsed straight into the bean.
                val t =
                    if (fromJson.size > 0) {
                        // The signed text is the decrypted JSON exactly as received, then the key,
                        // then the result of MD5Util.salt; with data {"id":5} and key K it is
                        // {"id":5} followed by K and the salt, so any change to the JSON text
                        // changes the digest.
                        val signSplicing = data + key + MD5Util.salt("SIGN_SALT_PLACEHOLDER")
                        // The digest is compared to response.sign as a plain string, so length and
                        // letter case must match exactly.
                        val s = TouchFocusUtil.md5ToUpperCase(signSplicing)
                        // A mismatch throws an ApiException that keeps the response code, which is
                        // "0000" at this point, paired with a fixed data-error message instead of
                        // the server's message.
                        if (s != response.sign) throw ApiException(response.code, "数据异常")
                        // Parsing into MembershipNoOpenBean happens only after the sign matches,
                        // so a payload whose digest differs never reaches the bean.
                        Gson().fromJson(data, MembershipNoOpenBean::class.java)
                    } else {
                        // For "{}" Gson still creates a MembershipNoOpenBean instance, just with
                        // no fields filled from JSON.
                        Gson().fromJson(data, MembershipNoOpenBean::class.java)
                    }
                return t
            }else{
                // With code "0000" but no data, the outcome rests on this type test; when it does
                // not match, the call ends in an ApiException with the server's code and message.
                if((" " as Any) is MembershipNoOpenBean){
                    return " " as MembershipNoOpenBean
                }else{
                    throw ApiException(response.code, response.message)
                }
            }
        } else {
            throw ApiException(response.code, response.message)
        }
    }

    //优惠券列表
    suspend fun postCouponList(map: Map<String, Any>): BaseListBean<CouponItemBean> {
        // Same request path as postAllMemberInterest, but the result type is generic, so Gson
        // needs a full Type rather than a class.
        val response = RetrofitClient.apiService.postCouponList(encryptRequest(map))
        //gson解析代码
        val typeCallBack = object : ApiResult.TypeCallBack {
            // The anonymous TypeReference subclass captures BaseListBean<CouponItemBean> as a
            // parameterized Type; a plain class literal would lose the CouponItemBean argument to
            // erasure, and Gson would then build the items as generic maps.
            override fun getType(): Type {
                //获取返回数据类型
                return object : TypeReference<BaseListBean<CouponItemBean>>() {}.type
            }
        }
        if (response.code == "0000") {
            if (response.data != null) {
                //数据解密
                val key = App.concurrentHashMap[response.seqId]
                val data: String = AESUtil.decrypt(App.concurrentHashMap[response.seqId], response.data)
                Timber.e("data  $data")
                val fromJson = Gson().fromJson(data, ArrayMap::class.java)
                val t: BaseListBean<CouponItemBean> =
                    if (fromJson.size > 0) {
                        val signSplicing = data + key + MD5Util.salt("SIGN_SALT_PLACEHOLDER")
                        val s = TouchFocusUtil.md5ToUpperCase(signSplicing)
                        if (s != response.sign) throw ApiException(response.code, "数据异常")
                        // The captured generic type makes Gson produce CouponItemBean elements,
                        // once the sign has matched.
                        Gson().fromJson(data, typeCallBack.getType())
                    } else {
                        // Unlike the other methods, an empty object is not parsed; it yields a
                        // BaseListBean built with all four constructor arguments null.
                        BaseListBean(null, null, null, null)
                    }
                return t
            }else{
                // This test is against CouponItemBean, the element type, and a match returns the
                // same all-null BaseListBean as the empty-object case.
                if((" " as Any) is CouponItemBean){
                    return BaseListBean(null, null, null, null)
                }else{
                    throw ApiException(response.code, response.message)
                }
            }
        } else {
            throw ApiException(response.code, response.message)
        }
    }

    //权益商品下单
    suspend fun postCreateEquityOrder(map: Map<String, Any?>): MembershipLevelId {
        // The parameter map allows null values, as does the one for postEquityOrderList; the map
        // goes to encryptRequest as given.
        val response = RetrofitClient.apiService.postCreateEquityOrder(encryptRequest(map))
        if (response.code == "0000") {
            if (response.data != null) {
                //数据解密
                val key = App.concurrentHashMap[response.seqId]
                val data: String = AESUtil.decrypt(App.concurrentHashMap[response.seqId], response.data)
                Timber.e("data  $data")
                val fromJson = Gson().fromJson(data, ArrayMap::class.java)
                val t =
                    if (fromJson.size > 0) {
                        val signSplicing = data + key + MD5Util.salt("SIGN_SALT_PLACEHOLDER")
                        val s = TouchFocusUtil.md5ToUpperCase(signSplicing)
                        if (s != response.sign) throw ApiException(response.code, "数据异常")
                        // Parsed into MembershipLevelId, the same result type that
                        // postCreateMemberOrder returns.
                        Gson().fromJson(data, MembershipLevelId::class.java)
                    } else {
                        Gson().fromJson(data, MembershipLevelId::class.java)
                    }
                return t
            }else{
                if((" " as Any) is MembershipLevelId){
                    return " " as MembershipLevelId
                }else{
                    throw ApiException(response.code, response.message)
                }
            }
        } else {
            throw ApiException(response.code, response.message)
        }
    }

    //会员商品下单
    suspend fun postCreateMemberOrder(map: Map<String, Any>): MembershipLevelId {
        // Follows the postAllMemberInterest steps one for one; only the endpoint and the
        // MembershipLevelId target differ.
        val response = RetrofitClient.apiService.postCreateMemberOrder(encryptRequest(map))
        if (response.code == "0000") {
            if (response.data != null) {
                //数据解密
                val key = App.concurrentHashMap[response.seqId]
                val data: String = AESUtil.decrypt(App.concurrentHashMap[response.seqId], response.data)
                Timber.e("data  $data")
                val fromJson = Gson().fromJson(data, ArrayMap::class.java)
                val t =
                    if (fromJson.size > 0) {
                        val signSplicing = data + key + MD5Util.salt("SIGN_SALT_PLACEHOLDER")
                        val s = TouchFocusUtil.md5ToUpperCase(signSplicing)
                        if (s != response.sign) throw ApiException(response.code, "数据异常")
                        Gson().fromJson(data, MembershipLevelId::class.java)
                    } else {
                        Gson().fromJson(data, MembershipLevelId::class.java)
                    }
                return t
            }else{
                if((" " as Any) is MembershipLevelId){
                    return " " as MembershipLevelId
                }else{
                    throw ApiException(response.code, response.message)
                }
            }
        } else {
            throw ApiException(response.code, response.message)
        }
    }

    //权益商品订单详情
    suspend fun postEquityOrderDetail(map: Map<String, Any>): EquityOrderDetailsBean {
        // Order details go through the same decrypt, sign-check and parse steps, ending in
        // EquityOrderDetailsBean.
        val response = RetrofitClient.apiService.postEquityOrderDetail(encryptRequest(map))
        if (response.code == "0000") {
            if (response.data != null) {
                //数据解密
                val key = App.concurrentHashMap[response.seqId]
                val data: String = AESUtil.decrypt(App.concurrentHashMap[response.seqId], response.data)
                Timber.e("data  $data")
                val fromJson = Gson().fromJson(data, ArrayMap::class.java)
                val t =
                    if (fromJson.size > 0) {
                        val signSplicing = data + key + MD5Util.salt("SIGN_SALT_PLACEHOLDER")
                        val s = TouchFocusUtil.md5ToUpperCase(signSplicing)
                        if (s != response.sign) throw ApiException(response.code, "数据异常")
                        Gson().fromJson(data, EquityOrderDetailsBean::class.java)
                    } else {
                        Gson().fromJson(data, EquityOrderDetailsBean::class.java)
                    }
                return t
            }else{
                if((" " as Any) is EquityOrderDetailsBean){
                    return " " as EquityOrderDetailsBean
                }else{
                    throw ApiException(response.code, response.message)
                }
            }
        } else {
            throw ApiException(response.code, response.message)
        }
    }

    //权益套餐订单列表
    suspend fun postEquityOrderList(map: Map<String, Any?>): EquityOrderListBean {
        // Like postCreateEquityOrder, this accepts null map values, and its reply is parsed into
        // EquityOrderListBean.
        val response = RetrofitClient.apiService.postEquityOrderList(encryptRequest(map))
        if (response.code == "0000") {
            if (response.data != null) {
                //数据解密
                val key = App.concurrentHashMap[response.seqId]
                val data: String = AESUtil.decrypt(App.concurrentHashMap[response.seqId], response.data)
                Timber.e("data  $data")
                val fromJson = Gson().fromJson(data, ArrayMap::class.java)
                val t =
                    if (fromJson.size > 0) {
                        val signSplicing = data + key + MD5Util.salt("SIGN_SALT_PLACEHOLDER")
                        val s = TouchFocusUtil.md5ToUpperCase(signSplicing)
                        if (s != response.sign) throw ApiException(response.code, "数据异常")
                        Gson().fromJson(data, EquityOrderListBean::class.java)
                    } else {
                        Gson().fromJson(data, EquityOrderListBean::class.java)
                    }
                return t
            }else{
                if((" " as Any) is EquityOrderListBean){
                    return " " as EquityOrderListBean
                }else{
                    throw ApiException(response.code, response.message)
                }
            }
        } else {
            throw ApiException(response.code, response.message)
        }
    }

    //权益套餐信息查询
    suspend fun postEquityPackageDetail(map: Map<String, Any>): EquityDetailBean {
        // Package details follow the shared path and come back as EquityDetailBean.
        val response = RetrofitClient.apiService.postEquityPackageDetail(encryptRequest(map))
        if (response.code == "0000") {
            if (response.data != null) {
                //数据解密
                val key = App.concurrentHashMap[response.seqId]
                val data: String = AESUtil.decrypt(App.concurrentHashMap[response.seqId], response.data)
                Timber.e("data  $data")
                val fromJson = Gson().fromJson(data, ArrayMap::class.java)
                val t =
                    if (fromJson.size > 0) {
                        val signSplicing = data + key + MD5Util.salt("SIGN_SALT_PLACEHOLDER")
                        val s = TouchFocusUtil.md5ToUpperCase(signSplicing)
                        if (s != response.sign) throw ApiException(response.code, "数据异常")
                        Gson().fromJson(data, EquityDetailBean::class.java)
                    } else {
                        Gson().fromJson(data, EquityDetailBean::class.java)
                    }
                return t
            }else{
                if((" " as Any) is EquityDetailBean){
                    return " " as EquityDetailBean
                }else{
                    throw ApiException(response.code, response.message)
                }
            }
        } else {
            throw ApiException(response.code, response.message)
        }
    }

    //用户信息查询
    suspend fun postGetUserInfo(map: Map<String, Any>): UserInfoBean {
        // User information follows the shared path, and the decrypted JSON becomes a UserInfoBean.
        val response = RetrofitClient.apiService.postGetUserInfo(encryptRequest(map))
        if (response.code == "0000") {
            if (response.data != null) {
                //数据解密
                val key = App.concurrentHashMap[response.seqId]
                val data: String = AESUtil.decrypt(App.concurrentHashMap[response.seqId], response.data)
                Timber.e("data  $data")
                val fromJson = Gson().fromJson(data, ArrayMap::class.java)
                val t =
                    if (fromJson.size > 0) {
                        val signSplicing = data + key + MD5Util.salt("SIGN_SALT_PLACEHOLDER")
                        val s = TouchFocusUtil.md5ToUpperCase(signSplicing)
                        if (s != response.sign) throw ApiException(response.code, "数据异常")
                        Gson().fromJson(data, UserInfoBean::class.java)
                    } else {
                        Gson().fromJson(data, UserInfoBean::class.java)
                    }
                return t
            }else{
                if((" " as Any) is UserInfoBean){
                    return " " as UserInfoBean
                }else{
                    throw ApiException(response.code, response.message)
                }
            }
        } else {
            throw ApiException(response.code, response.message)
        }
    }

    //会员身份权益查询-已开通
    suspend fun postMemberExpireInterest(map: Map<String, Any>): MembershipOpenBean {
        // Same steps as postAllMemberInterest, but the reply is parsed into MembershipOpenBean.
        val response = RetrofitClient.apiService.postMemberExpireInterest(encryptRequest(map))
        if (response.code == "0000") {
            if (response.data != null) {
                //数据解密
                val key = App.concurrentHashMap[response.seqId]
                val data: String = AESUtil.decrypt(App.concurrentHashMap[response.seqId], response.data)
                Timber.e("data  $data")
                val fromJson = Gson().fromJson(data, ArrayMap::class.java)
                val t =
                    if (fromJson.size > 0) {
                        val signSplicing = data + key + MD5Util.salt("SIGN_SALT_PLACEHOLDER")
                        val s = TouchFocusUtil.md5ToUpperCase(signSplicing)
                        if (s != response.sign) throw ApiException(response.code, "数据异常")
                        Gson().fromJson(data, MembershipOpenBean::class.java)
                    } else {
                        Gson().fromJson(data, MembershipOpenBean::class.java)
                    }
                return t
            }else{
                if((" " as Any) is MembershipOpenBean){
                    return " " as MembershipOpenBean
                }else{
                    throw ApiException(response.code, response.message)
                }
            }
        } else {
            throw ApiException(response.code, response.message)
        }
    }

    //会员订单支付
    suspend fun postPayMemberOrder(map: Map<String, Any>): String {
        // The payment reply is not turned into a bean; the decrypted text itself is the result,
        // and callers parse it themselves.
        val response = RetrofitClient.apiService.postPayMemberOrder(encryptRequest(map))
        if (response.code == "0000") {
            if (response.data != null) {
                //数据解密
                val key = App.concurrentHashMap[response.seqId]
                val data: String = AESUtil.decrypt(App.concurrentHashMap[response.seqId], response.data)
                Timber.e("data  $data")
                // The text is still parsed into an ArrayMap to decide whether to verify the sign,
                // so it has to be a JSON object even though a String is returned.
                val fromJson = Gson().fromJson(data, ArrayMap::class.java)
                val t =
                    if (fromJson.size > 0) {
                        val signSplicing = data + key + MD5Util.salt("SIGN_SALT_PLACEHOLDER")
                        val s = TouchFocusUtil.md5ToUpperCase(signSplicing)
                        if (s != response.sign) throw ApiException(response.code, "数据异常")
                        // After the sign matches, the decrypted JSON text is returned unchanged.
                        data
                    } else {
                        // An empty object such as "{}" is returned as that text without any sign
                        // comparison.
                        data
                    }
                return t
            }else{
                // Here a "0000" reply with no data does not throw; it returns a single space, so
                // callers get a non-empty string even when the server sent no payload.
                return " "
            }
        } else {
            // Any code other than "0000" raises an ApiException, as in every other method.
            throw ApiException(response.code, response.message)
        }
    }

}
