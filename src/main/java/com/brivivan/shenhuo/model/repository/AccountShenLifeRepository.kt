/*
 * Wraps twelve remote calls, each a suspend function that sends the caller's map through
 * encryptRequest to one apiService method and turns the reply into a typed bean. Every method
 * follows the same path. It accepts only code "0000", looks up the per-request key in
 * App.concurrentHashMap by the reply's seqId, and decodes the payload with OpsUtil.decodeAndCheck.
 * It then parses that payload once into an ArrayMap only to see whether it has entries. A
 * non-empty payload must pass a signature comparison against apiResult.sign before it becomes the
 * result type, while an empty one skips that check. Single-object replies sign through
 * OpsUtil.concatNormalized; the two list replies hash a concat3 string with
 * TouchFocusUtil.md5ToUpperCase and are read with Gson.
 */
package com.brivivan.shenhuo.model.repository

import com.brivivan.shenhuo.util.MD5Util

import android.util.ArrayMap
import app.util.ops.OpsUtil
import com.alibaba.fastjson.TypeReference
import com.google.gson.Gson
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.base.BaseRepository
import com.brivivan.shenhuo.model.api.ApiException
import com.brivivan.shenhuo.model.api.ApiResult
import com.brivivan.shenhuo.model.api.RetrofitClient
import com.brivivan.shenhuo.model.bean.AccountIndexListBean
import com.brivivan.shenhuo.model.bean.AccountRechargeBean
import com.brivivan.shenhuo.model.bean.BaseListBean
import com.brivivan.shenhuo.model.bean.CreateOrderQueryBean
import com.brivivan.shenhuo.model.bean.CreatePrepareOrderBean
import com.brivivan.shenhuo.model.bean.H5PayResultBean
import com.brivivan.shenhuo.model.bean.PayCodeBean
import com.brivivan.shenhuo.model.bean.PreOrderPayCancelBean
import com.brivivan.shenhuo.model.bean.PreOrderPayResultBean
import com.brivivan.shenhuo.model.bean.SandLifeH5KeyBean
import com.brivivan.shenhuo.model.bean.SandLifePhoneBean
import com.brivivan.shenhuo.model.bean.SandPerIdentityVerBean
import com.brivivan.shenhuo.model.bean.UserInfoBean
import core.view.touch.focus.TouchFocusUtil
import timber.log.Timber
import java.lang.reflect.Type

/**
 * The class keeps no fields of its own. The only shared state it touches is App.concurrentHashMap,
 * which it reads by seqId on every reply, so that entry must exist before a reply is handled or
 * key stays null.
 */
class AccountShenLifeRepository : BaseRepository() {

    /**
     * Single-object flow ending in SandLifeH5KeyBean. The result comes from OpsUtil.parseJson cast
     * with as, so a null or mistyped parse result fails the cast and throws instead of returning a
     * bean.
     */
    suspend fun getLifeSandToken(map: Map<String, Any?>): SandLifeH5KeyBean {
        // The caller's map is never sent as is; encryptRequest builds the body. The reply's seqId
        // is what later ties this response to its key.
        val apiResult = RetrofitClient.apiService.getLifeSandToken(encryptRequest(map))
        // Only the exact code "0000" counts as success. Any other code, for example "1001", skips
        // decoding entirely and reaches the final else, which rethrows the server's own code and
        // message as ApiException.
        return if (apiResult.code == "0000") {
            if (apiResult.data != null) {
                // Per-request key read by seqId. If the map has no entry, key is null, and that
                // null flows into the signature builder below.
                val key = App.concurrentHashMap[apiResult.seqId]
                // This reads App.concurrentHashMap again instead of reusing key, so the two reads
                // agree only while nothing changes that entry in between. The third argument is
                // passed as a fixed text label.
                val data = OpsUtil.decodeAndCheck(apiResult, App.concurrentHashMap[apiResult.seqId], "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)")
                // This parse exists only for its size: the ArrayMap decides whether the signature
                // check runs, and the typed bean is parsed again from the same data string. A
                // payload of {} gives size 0 and takes the unchecked branch.
                val fromJson = OpsUtil.formatAndParseJson(Timber.Forest, "data  $data", arrayOf<Any?>(), data, ArrayMap::class.java) as ArrayMap<*, *>
                if (fromJson.size > 0) {
                    // the response signature must match before the data is parsed
                    if (!OpsUtil.concatNormalized(data, key, "YOUR_SIGN_KEY").equals(apiResult.sign)) {
                        // On a mismatch the exception keeps the success code "0000" but carries a
                        // fixed message instead of the server's. Callers can therefore tell a bad
                        // signature from a server error only by that message.
                        throw ApiException(apiResult.code, "数据异常")
                    }
                    // The bean is parsed from the decoded string, not from fromJson, so the
                    // ArrayMap is discarded once its size has been read.
                    OpsUtil.parseJson(data, SandLifeH5KeyBean::class.java) as SandLifeH5KeyBean
                } else {
                    OpsUtil.parseJson(data, SandLifeH5KeyBean::class.java) as SandLifeH5KeyBean
                }
            } else {
                // With a success code but null data, the outcome depends on a type test of the
                // literal " " against the bean type. When that test holds, ApiException carries
                // the server's code and message.
                if ((" " as Any) !is SandLifeH5KeyBean) {
                    throw ApiException(apiResult.code, apiResult.message)
                }
                " " as SandLifeH5KeyBean
            }
        } else {
            throw ApiException(apiResult.code, apiResult.message)
        }
    }


    /**
     * List variant. The payload is a BaseListBean, signed through concat3 plus
     * TouchFocusUtil.md5ToUpperCase instead of OpsUtil.concatNormalized, and read with Gson. Keep the two
     * signing paths apart, because each endpoint is checked against its own scheme.
     */
    suspend fun getLifeSandUserList(map: Map<String, Any?>): BaseListBean<SandLifePhoneBean> {
        // This is the same encrypted request path as the single-object calls; only the reply check
        // and parsing differ.
        val apiResult = RetrofitClient.apiService.getLifeSandUserList(encryptRequest(map))
        // The anonymous TypeCallBack carries the full generic type
        // BaseListBean<SandLifePhoneBean>, captured through fastjson's TypeReference subclass.
        // Gson therefore builds list elements as SandLifePhoneBean instead of generic maps.
        val back = object : ApiResult.TypeCallBack {
            override fun getType(): Type = object : TypeReference<BaseListBean<SandLifePhoneBean>>() {}.type
        }
        return if (apiResult.code == "0000") {
            if (apiResult.data != null) {
                val key = App.concurrentHashMap[apiResult.seqId]
                val data = OpsUtil.decodeAndCheck(apiResult, App.concurrentHashMap[apiResult.seqId], "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)")
                val fromJson = OpsUtil.formatAndParseJson(Timber.Forest, "data  $data", arrayOf<Any?>(), data, ArrayMap::class.java) as ArrayMap<*, *>
                // Unlike the single-object calls, an empty payload never reaches a parser here. It
                // yields a BaseListBean whose four constructor arguments are all null.
                val result: BaseListBean<SandLifePhoneBean> = if (fromJson.size > 0) {
                    // The signed string joins the decoded data, the per-request key and a salted
                    // form of the sign key. Its upper-case MD5 is what must equal apiResult.sign.
                    val signSplicing = OpsUtil.concat3(data, key, MD5Util.salt("YOUR_SIGN_KEY"))
                    // This logs the full spliced string, key included, at error level on every
                    // non-empty reply.
                    Timber.e("signSplicing  $signSplicing")
                    // the response signature must match before the data is parsed
                    if (!TouchFocusUtil.md5ToUpperCase(signSplicing).equals(apiResult.sign)) {
                        throw ApiException(apiResult.code, "数据异常")
                    }
                    // Gson reads data directly with the captured type, so the result is typed
                    // without a cast.
                    Gson().fromJson(data, back.getType())
                } else {
                    BaseListBean(null, null, null, null)
                }
                result
            } else {
                // For a null payload the type test uses the element type SandLifePhoneBean, not
                // the list type. If it does not throw, an all-null BaseListBean is returned, the
                // same as for an empty payload.
                if ((" " as Any) !is SandLifePhoneBean) {
                    throw ApiException(apiResult.code, apiResult.message)
                }
                BaseListBean(null, null, null, null)
            }
        } else {
            throw ApiException(apiResult.code, apiResult.message)
        }
    }



    /**
     * This follows the single-object flow of getLifeSandToken and ends in H5PayResultBean. The
     * signature again comes from concatNormalized over data, key and the sign key.
     */
    suspend fun lifeSandOrderPay(map: Map<String, Any?>): H5PayResultBean {
        val apiResult = RetrofitClient.apiService.lifeSandOrderPay(encryptRequest(map))
        return if (apiResult.code == "0000") {
            if (apiResult.data != null) {
                val key = App.concurrentHashMap[apiResult.seqId]
                val data = OpsUtil.decodeAndCheck(apiResult, App.concurrentHashMap[apiResult.seqId], "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)")
                val fromJson = OpsUtil.formatAndParseJson(Timber.Forest, "data  $data", arrayOf<Any?>(), data, ArrayMap::class.java) as ArrayMap<*, *>
                if (fromJson.size > 0) {
                    // the response signature must match before the data is parsed
                    if (!OpsUtil.concatNormalized(data, key, "YOUR_SIGN_KEY").equals(apiResult.sign)) {
                        throw ApiException(apiResult.code, "数据异常")
                    }
                    // The checked and unchecked branches make the same parseJson call; they differ
                    // only in whether the signature comparison runs first.
                    OpsUtil.parseJson(data, H5PayResultBean::class.java) as H5PayResultBean
                } else {
                    OpsUtil.parseJson(data, H5PayResultBean::class.java) as H5PayResultBean
                }
            } else {
                if ((" " as Any) !is H5PayResultBean) {
                    throw ApiException(apiResult.code, apiResult.message)
                }
                " " as H5PayResultBean
            }
        } else {
            throw ApiException(apiResult.code, apiResult.message)
        }
    }

    /**
     * Recharge call with the single-object flow and an AccountRechargeBean result. Every failure,
     * including a failed cast, propagates to the coroutine that awaits this function.
     */
    suspend fun postAccountRecharge(map: Map<String, Any?>): AccountRechargeBean {
        val apiResult = RetrofitClient.apiService.postAccountRecharge(encryptRequest(map))
        return if (apiResult.code == "0000") {
            if (apiResult.data != null) {
                val key = App.concurrentHashMap[apiResult.seqId]
                val data = OpsUtil.decodeAndCheck(apiResult, App.concurrentHashMap[apiResult.seqId], "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)")
                val fromJson = OpsUtil.formatAndParseJson(Timber.Forest, "data  $data", arrayOf<Any?>(), data, ArrayMap::class.java) as ArrayMap<*, *>
                if (fromJson.size > 0) {
                    // the response signature must match before the data is parsed
                    if (!OpsUtil.concatNormalized(data, key, "YOUR_SIGN_KEY").equals(apiResult.sign)) {
                        throw ApiException(apiResult.code, "数据异常")
                    }
                    OpsUtil.parseJson(data, AccountRechargeBean::class.java) as AccountRechargeBean
                } else {
                    OpsUtil.parseJson(data, AccountRechargeBean::class.java) as AccountRechargeBean
                }
            } else {
                if ((" " as Any) !is AccountRechargeBean) {
                    throw ApiException(apiResult.code, apiResult.message)
                }
                " " as AccountRechargeBean
            }
        } else {
            throw ApiException(apiResult.code, apiResult.message)
        }
    }

    /**
     * Returns CreatePrepareOrderBean. postPayCreatePrepareOrder and postPayPrePareOrder below use
     * the same flow but call different apiService methods, so the method chosen here fixes the
     * endpoint.
     */
    suspend fun postCreatePrepareOrder(map: Map<String, Any?>): CreatePrepareOrderBean {
        val apiResult = RetrofitClient.apiService.postCreatePrepareOrder(encryptRequest(map))
        return if (apiResult.code == "0000") {
            if (apiResult.data != null) {
                val key = App.concurrentHashMap[apiResult.seqId]
                val data = OpsUtil.decodeAndCheck(apiResult, App.concurrentHashMap[apiResult.seqId], "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)")
                val fromJson = OpsUtil.formatAndParseJson(Timber.Forest, "data  $data", arrayOf<Any?>(), data, ArrayMap::class.java) as ArrayMap<*, *>
                if (fromJson.size > 0) {
                    // the response signature must match before the data is parsed
                    if (!OpsUtil.concatNormalized(data, key, "YOUR_SIGN_KEY").equals(apiResult.sign)) {
                        throw ApiException(apiResult.code, "数据异常")
                    }
                    OpsUtil.parseJson(data, CreatePrepareOrderBean::class.java) as CreatePrepareOrderBean
                } else {
                    OpsUtil.parseJson(data, CreatePrepareOrderBean::class.java) as CreatePrepareOrderBean
                }
            } else {
                if ((" " as Any) !is CreatePrepareOrderBean) {
                    throw ApiException(apiResult.code, apiResult.message)
                }
                " " as CreatePrepareOrderBean
            }
        } else {
            throw ApiException(apiResult.code, apiResult.message)
        }
    }

    /**
     * Returns UserInfoBean. ApiException covers server error codes and signature mismatches;
     * problems inside decodeAndCheck, the JSON parse or the cast surface as whatever those steps
     * throw.
     */
    suspend fun postGetUserInfo(map: Map<String, Any?>): UserInfoBean {
        val apiResult = RetrofitClient.apiService.postGetUserInfo(encryptRequest(map))
        return if (apiResult.code == "0000") {
            if (apiResult.data != null) {
                val key = App.concurrentHashMap[apiResult.seqId]
                val data = OpsUtil.decodeAndCheck(apiResult, App.concurrentHashMap[apiResult.seqId], "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)")
                val fromJson = OpsUtil.formatAndParseJson(Timber.Forest, "data  $data", arrayOf<Any?>(), data, ArrayMap::class.java) as ArrayMap<*, *>
                if (fromJson.size > 0) {
                    // the response signature must match before the data is parsed
                    if (!OpsUtil.concatNormalized(data, key, "YOUR_SIGN_KEY").equals(apiResult.sign)) {
                        throw ApiException(apiResult.code, "数据异常")
                    }
                    OpsUtil.parseJson(data, UserInfoBean::class.java) as UserInfoBean
                } else {
                    OpsUtil.parseJson(data, UserInfoBean::class.java) as UserInfoBean
                }
            } else {
                if ((" " as Any) !is UserInfoBean) {
                    throw ApiException(apiResult.code, apiResult.message)
                }
                " " as UserInfoBean
            }
        } else {
            throw ApiException(apiResult.code, apiResult.message)
        }
    }

    /**
     * This is the second list call, using the same concat3 plus md5ToUpperCase scheme and Gson
     * parsing as getLifeSandUserList, with AccountIndexListBean elements.
     */
    suspend fun postIndexList(map: Map<String, Any?>): BaseListBean<AccountIndexListBean> {
        val apiResult = RetrofitClient.apiService.postIndexList(encryptRequest(map))
        // A new TypeCallBack and TypeReference are created on each call to hold
        // BaseListBean<AccountIndexListBean> for Gson.
        val back = object : ApiResult.TypeCallBack {
            override fun getType(): Type = object : TypeReference<BaseListBean<AccountIndexListBean>>() {}.type
        }
        return if (apiResult.code == "0000") {
            if (apiResult.data != null) {
                val key = App.concurrentHashMap[apiResult.seqId]
                val data = OpsUtil.decodeAndCheck(apiResult, App.concurrentHashMap[apiResult.seqId], "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)")
                val fromJson = OpsUtil.formatAndParseJson(Timber.Forest, "data  $data", arrayOf<Any?>(), data, ArrayMap::class.java) as ArrayMap<*, *>
                val result: BaseListBean<AccountIndexListBean> = if (fromJson.size > 0) {
                    // The string is built exactly as in getLifeSandUserList, so a change to one
                    // list scheme has to be matched in the other to keep both replies verifiable.
                    val signSplicing = OpsUtil.concat3(data, key, MD5Util.salt("YOUR_SIGN_KEY"))
                    Timber.e("signSplicing  $signSplicing")
                    // the response signature must match before the data is parsed
                    if (!TouchFocusUtil.md5ToUpperCase(signSplicing).equals(apiResult.sign)) {
                        throw ApiException(apiResult.code, "数据异常")
                    }
                    // A new Gson instance is made per reply and reads data directly, while
                    // fromJson is used only for its size.
                    Gson().fromJson(data, back.getType())
                } else {
                    BaseListBean(null, null, null, null)
                }
                result
            } else {
                // This null-data type test uses AccountIndexListBean, the element type, and on
                // passing returns an all-null list bean.
                if ((" " as Any) !is AccountIndexListBean) {
                    throw ApiException(apiResult.code, apiResult.message)
                }
                BaseListBean(null, null, null, null)
            }
        } else {
            throw ApiException(apiResult.code, apiResult.message)
        }
    }


    /**
     * Returns PayCodeBean from postPayCreatePrepareOrder, an apiService call separate from
     * postCreatePrepareOrder even though the reply handling is identical.
     */
    suspend fun postPayCreatePrepareOrder(map: Map<String, Any?>): PayCodeBean {

        val apiResult = RetrofitClient.apiService.postPayCreatePrepareOrder(encryptRequest(map))
        return if (apiResult.code == "0000") {
            if (apiResult.data != null) {
                val key = App.concurrentHashMap[apiResult.seqId]
                val data = OpsUtil.decodeAndCheck(apiResult, App.concurrentHashMap[apiResult.seqId], "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)")
                val fromJson = OpsUtil.formatAndParseJson(Timber.Forest, "data  $data", arrayOf<Any?>(), data, ArrayMap::class.java) as ArrayMap<*, *>
                if (fromJson.size > 0) {
                    // the response signature must match before the data is parsed
                    if (!OpsUtil.concatNormalized(data, key, "YOUR_SIGN_KEY").equals(apiResult.sign)) {
                        throw ApiException(apiResult.code, "数据异常")
                    }
                    OpsUtil.parseJson(data, PayCodeBean::class.java) as PayCodeBean
                } else {
                    OpsUtil.parseJson(data, PayCodeBean::class.java) as PayCodeBean
                }
            } else {
                if ((" " as Any) !is PayCodeBean) {
                    throw ApiException(apiResult.code, apiResult.message)
                }
                " " as PayCodeBean
            }
        } else {
            throw ApiException(apiResult.code, apiResult.message)
        }
    }

    /**
     * 预下单
     */
    suspend fun postPayPrePareOrder(map: Map<String, Any?>): PreOrderPayResultBean {
        // The reply is parsed into PreOrderPayResultBean after the concatNormalized check. An
        // empty payload is parsed with no signature comparison.
        val apiResult = RetrofitClient.apiService.postPayPrePareOrder(encryptRequest(map))
        return if (apiResult.code == "0000") {
            if (apiResult.data != null) {
                val key = App.concurrentHashMap[apiResult.seqId]
                val data = OpsUtil.decodeAndCheck(apiResult, App.concurrentHashMap[apiResult.seqId], "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)")
                val fromJson = OpsUtil.formatAndParseJson(Timber.Forest, "data  $data", arrayOf<Any?>(), data, ArrayMap::class.java) as ArrayMap<*, *>
                if (fromJson.size > 0) {
                    // the response signature must match before the data is parsed
                    if (!OpsUtil.concatNormalized(data, key, "YOUR_SIGN_KEY").equals(apiResult.sign)) {
                        throw ApiException(apiResult.code, "数据异常")
                    }
                    OpsUtil.parseJson(data, PreOrderPayResultBean::class.java) as PreOrderPayResultBean
                } else {
                    OpsUtil.parseJson(data, PreOrderPayResultBean::class.java) as PreOrderPayResultBean
                }
            } else {
                if ((" " as Any) !is PreOrderPayResultBean) {
                    throw ApiException(apiResult.code, apiResult.message)
                }
                " " as PreOrderPayResultBean
            }
        } else {
            throw ApiException(apiResult.code, apiResult.message)
        }
    }

    /**
     * 身份校验
     */
    suspend fun postPersonalIdentityVerify(map: Map<String, Any?>): SandPerIdentityVerBean {
        // Identity-check reply, parsed into SandPerIdentityVerBean through the same
        // concatNormalized signature check as the other single-object calls.
        val apiResult = RetrofitClient.apiService.postPersonalIdentityVerify(encryptRequest(map))
        return if (apiResult.code == "0000") {
            if (apiResult.data != null) {
                val key = App.concurrentHashMap[apiResult.seqId]
                val data = OpsUtil.decodeAndCheck(apiResult, App.concurrentHashMap[apiResult.seqId], "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)")
                val fromJson = OpsUtil.formatAndParseJson(Timber.Forest, "data  $data", arrayOf<Any?>(), data, ArrayMap::class.java) as ArrayMap<*, *>
                if (fromJson.size > 0) {
                    // the response signature must match before the data is parsed
                    if (!OpsUtil.concatNormalized(data, key, "YOUR_SIGN_KEY").equals(apiResult.sign)) {
                        throw ApiException(apiResult.code, "数据异常")
                    }
                    OpsUtil.parseJson(data, SandPerIdentityVerBean::class.java) as SandPerIdentityVerBean
                } else {
                    OpsUtil.parseJson(data, SandPerIdentityVerBean::class.java) as SandPerIdentityVerBean
                }
            } else {
                if ((" " as Any) !is SandPerIdentityVerBean) {
                    throw ApiException(apiResult.code, apiResult.message)
                }
                " " as SandPerIdentityVerBean
            }
        } else {
            throw ApiException(apiResult.code, apiResult.message)
        }
    }

    /**
     * 取消订单
     */
    suspend fun postPrePareOrderCancel(map: Map<String, Any?>): PreOrderPayCancelBean {
        // Any reply whose code is not "0000" throws here, so a PreOrderPayCancelBean is only ever
        // built from a success reply.
        val apiResult = RetrofitClient.apiService.postPrePareOrderCancel(encryptRequest(map))
        return if (apiResult.code == "0000") {
            if (apiResult.data != null) {
                val key = App.concurrentHashMap[apiResult.seqId]
                val data = OpsUtil.decodeAndCheck(apiResult, App.concurrentHashMap[apiResult.seqId], "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)")
                val fromJson = OpsUtil.formatAndParseJson(Timber.Forest, "data  $data", arrayOf<Any?>(), data, ArrayMap::class.java) as ArrayMap<*, *>
                if (fromJson.size > 0) {
                    // the response signature must match before the data is parsed
                    if (!OpsUtil.concatNormalized(data, key, "YOUR_SIGN_KEY").equals(apiResult.sign)) {
                        throw ApiException(apiResult.code, "数据异常")
                    }
                    OpsUtil.parseJson(data, PreOrderPayCancelBean::class.java) as PreOrderPayCancelBean
                } else {
                    OpsUtil.parseJson(data, PreOrderPayCancelBean::class.java) as PreOrderPayCancelBean
                }
            } else {
                if ((" " as Any) !is PreOrderPayCancelBean) {
                    throw ApiException(apiResult.code, apiResult.message)
                }
                " " as PreOrderPayCancelBean
            }
        } else {
            throw ApiException(apiResult.code, apiResult.message)
        }
    }

    /**
     * 结果查询
     */
    suspend fun postPrepareOrderQuery(map: Map<String, Any?>): CreateOrderQueryBean {
        // The reply becomes CreateOrderQueryBean. As in each method, a non-empty payload is turned
        // into the bean only after its signature matched apiResult.sign.
        val apiResult = RetrofitClient.apiService.postPrepareOrderQuery(encryptRequest(map))
        return if (apiResult.code == "0000") {
            if (apiResult.data != null) {
                val key = App.concurrentHashMap[apiResult.seqId]
                val data = OpsUtil.decodeAndCheck(apiResult, App.concurrentHashMap[apiResult.seqId], "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)")
                val fromJson = OpsUtil.formatAndParseJson(Timber.Forest, "data  $data", arrayOf<Any?>(), data, ArrayMap::class.java) as ArrayMap<*, *>
                if (fromJson.size > 0) {
                    // the response signature must match before the data is parsed
                    if (!OpsUtil.concatNormalized(data, key, "YOUR_SIGN_KEY").equals(apiResult.sign)) {
                        throw ApiException(apiResult.code, "数据异常")
                    }
                    OpsUtil.parseJson(data, CreateOrderQueryBean::class.java) as CreateOrderQueryBean
                } else {
                    OpsUtil.parseJson(data, CreateOrderQueryBean::class.java) as CreateOrderQueryBean
                }
            } else {
                if ((" " as Any) !is CreateOrderQueryBean) {
                    throw ApiException(apiResult.code, apiResult.message)
                }
                " " as CreateOrderQueryBean
            }
        } else {
            throw ApiException(apiResult.code, apiResult.message)
        }
    }
}
