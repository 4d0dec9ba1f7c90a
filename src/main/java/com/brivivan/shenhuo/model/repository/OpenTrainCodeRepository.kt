/*
 * Wraps a set of encrypted server calls behind suspend functions that each follow one pattern. The
 * request map is encrypted by the inherited encryptRequest, then sent through
 * RetrofitClient.apiService. On a "0000" reply, the data is decrypted with a key looked up by the
 * reply's seqId in App.concurrentHashMap. A non-empty JSON object must then match resp.sign before
 * it is returned as a String or parsed with Gson into a bean. Every other outcome ends in
 * ApiException, except a null data field in the String-returning methods, which yields a single
 * space.
 */
package com.brivivan.shenhuo.model.repository

import android.util.ArrayMap
import com.google.gson.Gson
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.base.BaseRepository
import com.brivivan.shenhuo.model.api.ApiException
import com.brivivan.shenhuo.model.api.ApiResult
import com.brivivan.shenhuo.model.api.RetrofitClient
import com.brivivan.shenhuo.model.bean.BusAesBean
import com.brivivan.shenhuo.model.bean.CreateOrderQueryBean
import com.brivivan.shenhuo.model.bean.CreatePrepareOrderBean
import com.brivivan.shenhuo.model.bean.ExitEnterUnableBean
import com.brivivan.shenhuo.model.bean.PreOrderPayResultBean
import com.brivivan.shenhuo.model.bean.PreRescindQueryBean
import com.brivivan.shenhuo.model.bean.TrainCodeIsShowBean
import com.brivivan.shenhuo.model.bean.TravelRecordAllBean
import com.brivivan.shenhuo.model.bean.UserInfoBean
import com.brivivan.shenhuo.utils.AESUtil

/**
 * Holds no state of its own; every call reads the shared App.concurrentHashMap and builds fresh
 * Gson instances, so calls are independent of one another.
 */
class OpenTrainCodeRepository : BaseRepository() {
    /**
     * Returns the decrypted plaintext itself rather than a bean, so callers must parse it; for an
     * empty object "{}" the plaintext comes back without any signature check.
     */
    suspend fun postUpdateTrainCodeState(map: Map<String, Any?>): String {
        val apiServiceFn = RetrofitClient.apiService
        // The encrypted form produced by the base class is what goes over the wire; the plain map
        // is not sent.
        val req = encryptRequest(map)
        val resp: ApiResult = apiServiceFn.postUpdateTrainCodeState(req)
        // Only the exact string "0000" counts as success; any other code, including a null one,
        // falls to the final else and is rethrown with the server's own code and message.
        if (resp.code == "0000") {
            if (resp.data != null) {
                // The same seqId lookup is done twice, once for signing here and once for
                // decryption on the next line, so both use whatever key is stored for that seqId
                // at that moment.
                val resKey = App.concurrentHashMap[resp.seqId]
                val str: String = AESUtil.decrypt(App.concurrentHashMap[resp.seqId], resp.data)
                //只有非空 JSON 对象才验签并解析
                if (Gson().fromJson(str, ArrayMap::class.java).size > 0) {
                    // On a mismatch the thrown ApiException carries resp.code, which at this point
                    // is always "0000", so callers cannot tell a bad signature from other failures
                    // by code alone, only by the message.
                    if (AESUtil.getSign(str, resKey, "YOUR_SIGN_SALT").equals(resp.sign)) {//验签成功
                        // The plaintext is parsed into ArrayMap for the emptiness check above and
                        // is returned unparsed, because the target type is String. A new Gson
                        // instance is created for each parse.
                        return str
                    } else {
                        throw ApiException(resp.code, "数据异常")
                    }
                } else {
                    // Reached when the plaintext is an object with no keys, for example "{}",
                    // which has size 0; it is returned as is and resp.sign is never compared.
                    return str
                }
            } else if (" " is String) {
                return " "
            } else {
                throw ApiException(resp.code, resp.message)
            }
        } else {
            // Server-side failure: the reply's code and message are passed through unchanged in
            // the exception.
            throw ApiException(resp.code, resp.message)
        }
    }

    //获取是否弹出乘车码
    suspend fun postVerifyUserAccount(map: Map<String, Any?>): TrainCodeIsShowBean {
        // Same decrypt, check and sign flow as the String variant, but the plaintext is turned
        // into TrainCodeIsShowBean by Gson.
        val apiServiceFn = RetrofitClient.apiService
        val req = encryptRequest(map)
        val resp: ApiResult = apiServiceFn.postVerifyUserAccount(req)
        if (resp.code == "0000") {
            if (resp.data != null) {
                val resKey = App.concurrentHashMap[resp.seqId]
                val str: String = AESUtil.decrypt(App.concurrentHashMap[resp.seqId], resp.data)
                // The Class object is fetched once and used by both return paths, so the signed
                // and unsigned cases produce the same bean type.
                val type = TrainCodeIsShowBean::class.java
                //只有非空 JSON 对象才验签并解析
                if (Gson().fromJson(str, ArrayMap::class.java).size > 0) {
                    //再进行验签操作
                    if (AESUtil.getSign(str, resKey, "YOUR_SIGN_SALT").equals(resp.sign)) {//验签成功
                        // Gson fills only fields whose names match keys in the plaintext; keys
                        // with no matching field are ignored.
                        return Gson().fromJson(str, type)
                    } else {
                        throw ApiException(resp.code, "数据异常")
                    }
                } else {
                    // For "{}" this yields a bean whose fields all keep their default values,
                    // returned without comparing the signature.
                    return Gson().fromJson(str, type)
                }
            } else if ((" " as Any) is TrainCodeIsShowBean) {
                return " " as TrainCodeIsShowBean
            } else {
                throw ApiException(resp.code, resp.message)
            }
        } else {
            throw ApiException(resp.code, resp.message)
        }
    }

    //公交打开乘车码 新流程
    suspend fun postOpenTrainCodeV2(map: Map<String, Any?>): String {
        // Calls apiService.postOpenTrainCodeV2 and returns the verified plaintext as a String;
        // decoding matches postUpdateTrainCodeState, including " " for null data.
        val apiServiceFn = RetrofitClient.apiService
        val req = encryptRequest(map)
        val resp: ApiResult = apiServiceFn.postOpenTrainCodeV2(req)
        if (resp.code == "0000") {
            if (resp.data != null) {
                val resKey = App.concurrentHashMap[resp.seqId]
                val str: String = AESUtil.decrypt(App.concurrentHashMap[resp.seqId], resp.data)
                //只有非空 JSON 对象才验签并解析
                if (Gson().fromJson(str, ArrayMap::class.java).size > 0) {
                    // Signing takes the decrypted text, the seqId key and a fixed salt; the
                    // comparison is an exact string equality with resp.sign, and a null resp.sign
                    // never matches.
                    if (AESUtil.getSign(str, resKey, "YOUR_SIGN_SALT").equals(resp.sign)) {//验签成功
                        return str
                    } else {
                        throw ApiException(resp.code, "数据异常")
                    }
                } else {
                    return str
                }
            } else if (" " is String) {
                return " "
            } else {
                throw ApiException(resp.code, resp.message)
            }
        } else {
            throw ApiException(resp.code, resp.message)
        }
    }

    //公交打开乘车码
    suspend fun postOpenTrainCode(map: Map<String, Any?>): String {
        // Sends through apiService.postUpdateTrainCodeState, the same service call used by
        // postUpdateTrainCodeState, and decodes the reply identically.
        val apiServiceFn = RetrofitClient.apiService
        val req = encryptRequest(map)
        val resp: ApiResult = apiServiceFn.postUpdateTrainCodeState(req)
        if (resp.code == "0000") {
            if (resp.data != null) {
                val resKey = App.concurrentHashMap[resp.seqId]
                val str: String = AESUtil.decrypt(App.concurrentHashMap[resp.seqId], resp.data)
                //只有非空 JSON 对象才验签并解析
                if (Gson().fromJson(str, ArrayMap::class.java).size > 0) {
                    if (AESUtil.getSign(str, resKey, "YOUR_SIGN_SALT").equals(resp.sign)) {//验签成功
                        return str
                    } else {
                        throw ApiException(resp.code, "数据异常")
                    }
                } else {
                    return str
                }
            } else if (" " is String) {
                return " "
            } else {
                throw ApiException(resp.code, resp.message)
            }
        } else {
            throw ApiException(resp.code, resp.message)
        }
    }

    /**
     * Decodes the reply into TravelRecordAllBean; null data on success throws, because the bean
     * check below can never pass.
     */
    suspend fun postBusCodeRecord(map: Map<String, Any?>): TravelRecordAllBean {
        val apiServiceFn = RetrofitClient.apiService
        val req = encryptRequest(map)
        val resp: ApiResult = apiServiceFn.postBusCodeRecord(req)
        if (resp.code == "0000") {
            if (resp.data != null) {
                val resKey = App.concurrentHashMap[resp.seqId]
                // If no key is stored for this seqId, the lookup yields null and that null goes
                // straight into AESUtil.decrypt.
                val str: String = AESUtil.decrypt(App.concurrentHashMap[resp.seqId], resp.data)
                val type = TravelRecordAllBean::class.java
                //只有非空 JSON 对象才验签并解析
                if (Gson().fromJson(str, ArrayMap::class.java).size > 0) {
                    // Only after the signature matches is the plaintext parsed, so a mismatch
                    // never yields a record bean.
                    if (AESUtil.getSign(str, resKey, "YOUR_SIGN_SALT").equals(resp.sign)) {//验签成功
                        return Gson().fromJson(str, type)
                    } else {
                        throw ApiException(resp.code, "数据异常")
                    }
                } else {
                    return Gson().fromJson(str, type)
                }
            } else if ((" " as Any) is TravelRecordAllBean) {
                return " " as TravelRecordAllBean
            } else {
                throw ApiException(resp.code, resp.message)
            }
        } else {
            throw ApiException(resp.code, resp.message)
        }
    }

    //公交获取加密数据
    suspend fun postGetAesData(map: Map<String, Any?>): BusAesBean {
        // Decodes the reply into BusAesBean using the shared decrypt, check and sign sequence.
        val apiServiceFn = RetrofitClient.apiService
        val req = encryptRequest(map)
        val resp: ApiResult = apiServiceFn.postGetAesData(req)
        if (resp.code == "0000") {
            if (resp.data != null) {
                val resKey = App.concurrentHashMap[resp.seqId]
                val str: String = AESUtil.decrypt(App.concurrentHashMap[resp.seqId], resp.data)
                val type = BusAesBean::class.java
                //只有非空 JSON 对象才验签并解析
                if (Gson().fromJson(str, ArrayMap::class.java).size > 0) {
                    if (AESUtil.getSign(str, resKey, "YOUR_SIGN_SALT").equals(resp.sign)) {//验签成功
                        // The bean is built from the same plaintext that was signed, so a verified
                        // bean reflects exactly the text checked against resp.sign.
                        return Gson().fromJson(str, type)
                    } else {
                        throw ApiException(resp.code, "数据异常")
                    }
                } else {
                    return Gson().fromJson(str, type)
                }
            } else if ((" " as Any) is BusAesBean) {
                return " " as BusAesBean
            } else {
                throw ApiException(resp.code, resp.message)
            }
        } else {
            throw ApiException(resp.code, resp.message)
        }
    }

    //公交获取会员信息接口
    suspend fun postGetUserInfo(map: Map<String, Any?>): UserInfoBean {
        // Decodes the reply into UserInfoBean; errors follow the same three throws as the other
        // bean methods.
        val apiServiceFn = RetrofitClient.apiService
        val req = encryptRequest(map)
        val resp: ApiResult = apiServiceFn.postGetUserInfo(req)
        if (resp.code == "0000") {
            if (resp.data != null) {
                val resKey = App.concurrentHashMap[resp.seqId]
                val str: String = AESUtil.decrypt(App.concurrentHashMap[resp.seqId], resp.data)
                val type = UserInfoBean::class.java
                //只有非空 JSON 对象才验签并解析
                if (Gson().fromJson(str, ArrayMap::class.java).size > 0) {
                    // Mismatch throws with message "数据异常" rather than the server message.
                    if (AESUtil.getSign(str, resKey, "YOUR_SIGN_SALT").equals(resp.sign)) {//验签成功
                        return Gson().fromJson(str, type)
                    } else {
                        throw ApiException(resp.code, "数据异常")
                    }
                } else {
                    return Gson().fromJson(str, type)
                }
            } else if ((" " as Any) is UserInfoBean) {
                return " " as UserInfoBean
            } else {
                throw ApiException(resp.code, resp.message)
            }
        } else {
            throw ApiException(resp.code, resp.message)
        }
    }

    /**
     * Decodes the reply into PreOrderPayResultBean with the shared sequence.
     */
    suspend fun postPayPrePareOrder(map: Map<String, Any?>): PreOrderPayResultBean {
        val apiServiceFn = RetrofitClient.apiService
        val req = encryptRequest(map)
        val resp: ApiResult = apiServiceFn.postPayPrePareOrder(req)
        if (resp.code == "0000") {
            if (resp.data != null) {
                val resKey = App.concurrentHashMap[resp.seqId]
                val str: String = AESUtil.decrypt(App.concurrentHashMap[resp.seqId], resp.data)
                val type = PreOrderPayResultBean::class.java
                //只有非空 JSON 对象才验签并解析
                if (Gson().fromJson(str, ArrayMap::class.java).size > 0) {
                    // A reply whose sign differs from the locally computed one never reaches Gson
                    // and is reported as "数据异常".
                    if (AESUtil.getSign(str, resKey, "YOUR_SIGN_SALT").equals(resp.sign)) {//验签成功
                        return Gson().fromJson(str, type)
                    } else {
                        throw ApiException(resp.code, "数据异常")
                    }
                } else {
                    // An empty object yields a bean with default fields, unsigned.
                    return Gson().fromJson(str, type)
                }
            } else if ((" " as Any) is PreOrderPayResultBean) {
                return " " as PreOrderPayResultBean
            } else {
                throw ApiException(resp.code, resp.message)
            }
        } else {
            throw ApiException(resp.code, resp.message)
        }
    }

    /**
     * Decodes the reply into CreatePrepareOrderBean with the shared sequence.
     */
    suspend fun postCreatePrepareOrder(map: Map<String, Any?>): CreatePrepareOrderBean {
        val apiServiceFn = RetrofitClient.apiService
        val req = encryptRequest(map)
        val resp: ApiResult = apiServiceFn.postCreatePrepareOrder(req)
        if (resp.code == "0000") {
            if (resp.data != null) {
                val resKey = App.concurrentHashMap[resp.seqId]
                val str: String = AESUtil.decrypt(App.concurrentHashMap[resp.seqId], resp.data)
                val type = CreatePrepareOrderBean::class.java
                //只有非空 JSON 对象才验签并解析
                if (Gson().fromJson(str, ArrayMap::class.java).size > 0) {
                    // Verified plaintext is parsed by a fresh Gson instance, separate from the one
                    // used for the size check.
                    if (AESUtil.getSign(str, resKey, "YOUR_SIGN_SALT").equals(resp.sign)) {//验签成功
                        return Gson().fromJson(str, type)
                    } else {
                        throw ApiException(resp.code, "数据异常")
                    }
                } else {
                    return Gson().fromJson(str, type)
                }
            } else if ((" " as Any) is CreatePrepareOrderBean) {
                return " " as CreatePrepareOrderBean
            } else {
                throw ApiException(resp.code, resp.message)
            }
        } else {
            throw ApiException(resp.code, resp.message)
        }
    }

    //乘车记录退款状态查询接口
    suspend fun postPreRescindQuery(map: Map<String, Any?>): PreRescindQueryBean {
        // Decodes the reply into PreRescindQueryBean with the shared sequence.
        val apiServiceFn = RetrofitClient.apiService
        val req = encryptRequest(map)
        val resp: ApiResult = apiServiceFn.postPreRescindQuery(req)
        if (resp.code == "0000") {
            if (resp.data != null) {
                val resKey = App.concurrentHashMap[resp.seqId]
                val str: String = AESUtil.decrypt(App.concurrentHashMap[resp.seqId], resp.data)
                val type = PreRescindQueryBean::class.java
                //只有非空 JSON 对象才验签并解析
                if (Gson().fromJson(str, ArrayMap::class.java).size > 0) {
                    // A mismatch throws before parsing, so callers only see a bean from a verified
                    // or empty reply.
                    if (AESUtil.getSign(str, resKey, "YOUR_SIGN_SALT").equals(resp.sign)) {//验签成功
                        return Gson().fromJson(str, type)
                    } else {
                        throw ApiException(resp.code, "数据异常")
                    }
                } else {
                    return Gson().fromJson(str, type)
                }
            } else if ((" " as Any) is PreRescindQueryBean) {
                return " " as PreRescindQueryBean
            } else {
                throw ApiException(resp.code, resp.message)
            }
        } else {
            throw ApiException(resp.code, resp.message)
        }
    }

    /**
     * Decodes the reply into CreateOrderQueryBean with the shared sequence.
     */
    suspend fun postPrepareOrderQuery(map: Map<String, Any?>): CreateOrderQueryBean {
        val apiServiceFn = RetrofitClient.apiService
        val req = encryptRequest(map)
        val resp: ApiResult = apiServiceFn.postPrepareOrderQuery(req)
        if (resp.code == "0000") {
            if (resp.data != null) {
                val resKey = App.concurrentHashMap[resp.seqId]
                val str: String = AESUtil.decrypt(App.concurrentHashMap[resp.seqId], resp.data)
                val type = CreateOrderQueryBean::class.java
                //只有非空 JSON 对象才验签并解析
                if (Gson().fromJson(str, ArrayMap::class.java).size > 0) {
                    // The signature covers the decrypted text, not the encrypted data field, so it
                    // is checked only after decryption succeeds.
                    if (AESUtil.getSign(str, resKey, "YOUR_SIGN_SALT").equals(resp.sign)) {//验签成功
                        return Gson().fromJson(str, type)
                    } else {
                        throw ApiException(resp.code, "数据异常")
                    }
                } else {
                    return Gson().fromJson(str, type)
                }
            } else if ((" " as Any) is CreateOrderQueryBean) {
                return " " as CreateOrderQueryBean
            } else {
                throw ApiException(resp.code, resp.message)
            }
        } else {
            throw ApiException(resp.code, resp.message)
        }
    }

    /**
     * Decodes the reply into ExitEnterUnableBean with the shared sequence.
     */
    suspend fun postExitEnterUrl(map: Map<String, Any?>): ExitEnterUnableBean {
        val apiServiceFn = RetrofitClient.apiService
        val req = encryptRequest(map)
        val resp: ApiResult = apiServiceFn.postExitEnterUrl(req)
        if (resp.code == "0000") {
            if (resp.data != null) {
                val resKey = App.concurrentHashMap[resp.seqId]
                val str: String = AESUtil.decrypt(App.concurrentHashMap[resp.seqId], resp.data)
                val type = ExitEnterUnableBean::class.java
                //只有非空 JSON 对象才验签并解析
                if (Gson().fromJson(str, ArrayMap::class.java).size > 0) {
                    // On a match the plaintext is parsed; on a mismatch ApiException("0000",
                    // "数据异常") is thrown.
                    if (AESUtil.getSign(str, resKey, "YOUR_SIGN_SALT").equals(resp.sign)) {//验签成功
                        return Gson().fromJson(str, type)
                    } else {
                        throw ApiException(resp.code, "数据异常")
                    }
                } else {
                    return Gson().fromJson(str, type)
                }
            } else if ((" " as Any) is ExitEnterUnableBean) {
                return " " as ExitEnterUnableBean
            } else {
                throw ApiException(resp.code, resp.message)
            }
        } else {
            throw ApiException(resp.code, resp.message)
        }
    }

    /**
     * Calls apiService.postBusSetPayWay and returns the verified plaintext as a String, with " "
     * for null data like the other String methods.
     */
    suspend fun postBusSetPayWay(map: Map<String, Any?>): String {
        val apiServiceFn = RetrofitClient.apiService
        val req = encryptRequest(map)
        val resp: ApiResult = apiServiceFn.postBusSetPayWay(req)
        if (resp.code == "0000") {
            if (resp.data != null) {
                val resKey = App.concurrentHashMap[resp.seqId]
                val str: String = AESUtil.decrypt(App.concurrentHashMap[resp.seqId], resp.data)
                //只有非空 JSON 对象才验签并解析
                if (Gson().fromJson(str, ArrayMap::class.java).size > 0) {
                    // Exact string comparison against resp.sign; any difference, including case,
                    // throws.
                    if (AESUtil.getSign(str, resKey, "YOUR_SIGN_SALT").equals(resp.sign)) {//验签成功
                        return str
                    } else {
                        throw ApiException(resp.code, "数据异常")
                    }
                } else {
                    return str
                }
            } else if (" " is String) {
                // Reached for every success reply with null data, since the preceding test is
                // always true.
                return " "
            } else {
                throw ApiException(resp.code, resp.message)
            }
        } else {
            // Non-"0000" replies are rethrown with the server's code and message.
            throw ApiException(resp.code, resp.message)
        }
    }
}
