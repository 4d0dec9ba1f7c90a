/*
 * Declares the main backend's endpoints for Retrofit. Every method is a suspend POST whose body is
 * a caller-built RequestBody, which Retrofit sends unchanged because it applies no converter to
 * that type. The Gson converter set up in RetrofitClient decodes each reply into ApiResult. The
 * interface has no state of its own: RetrofitClient creates the single implementation against
 * BASE_URL, and calls through it pass that client's interceptors, which add the version,
 * Authori-zation and user-agent headers. The companion holds the base URL and a few shared
 * constants.
 */
package com.brivivan.shenhuo.model.api

import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Each method suspends and returns ApiResult directly, so Retrofit throws HttpException for a
 * non-2xx reply and an IOException when the connection fails; callers catch those instead of
 * checking a status code.
 */
interface ApiService {
    companion object {
        /**
         * A getter, not a stored value: the system property shenhuo.baseUrl is read on each
         * access, and the built-in default is used when it is unset. RetrofitClient reads it only
         * once, while building its Retrofit instance, so setting the property afterwards does not
         * move that instance. Retrofit rejects a base URL without a trailing slash.
         */
        val BASE_URL: String get() = System.getProperty("shenhuo.baseUrl") ?: "http://app.lifeservice.example/api/"
        const val PIC_URL = "http://172.28.246.86"

        const val SALT_VALUE = "YOUR_SALT_VALUE"
        const val BUS_SDK = "p"
    }

    /**
     * Paths here have no leading slash, so Retrofit resolves them under the base URL's path; a
     * leading slash would drop that path and start at the host root.
     */
    @POST("indexV2")
    suspend fun postHomeIndex(@Body requestBody: RequestBody): ApiResult

    @POST("getAppConfig")
    suspend fun postGetAppConfig(@Body requestBody: RequestBody): ApiResult

    /**
     * 获取加密key
     */
    @POST("getAesData")
    suspend fun postGetAesData(@Body requestBody: RequestBody): ApiResult

    /**
     * 登录
     */
    @POST("api/loginNew")
    suspend fun postLogin(@Body requestBody: RequestBody): ApiResult

    /**
     * 设置登录密码
     */
    @POST("setLoginPwd")
    suspend fun postSetLoginPwd(@Body requestBody: RequestBody): ApiResult

    /**
     * 忘记登录密码
     */
    @POST("forgetLoginPwd")
    suspend fun postForgetLoginPwd(@Body requestBody: RequestBody): ApiResult

    /**
     * 修改登录密码
     */
    @POST("updateLoginPwd")
    suspend fun postUpdateLoginPwd(@Body requestBody: RequestBody): ApiResult

    /**
     * 登出
     */

    @POST("logout")
    suspend fun postLogOut(@Body requestBody: RequestBody): ApiResult

    /**
     * 查看余额
     */

    @POST("getUserInfo")
    suspend fun postGetUserInfo(@Body requestBody: RequestBody): ApiResult

    /**
     * 首页交易明细
     */
    @POST("getTradeList")
    suspend fun postIndexList(@Body requestBody: RequestBody): ApiResult

    /**
     * 注册
     */

    @POST("register")
    suspend fun postLoginRegister(@Body requestBody: RequestBody): ApiResult

    /**
     * 密码登陆
     */

    @POST("pwdLogin")
    suspend fun postLoginPwd(@Body requestBody: RequestBody): ApiResult

    /**
     * 短信登录
     */

    @POST("phoneLogin")
    suspend fun postLoginSms(@Body requestBody: RequestBody): ApiResult

    /**
     * 密码登录二次验证
     */

    @POST("loginPwdConfirm")
    suspend fun postLoginPwdConfirm(@Body requestBody: RequestBody): ApiResult

    /**
     * 登录二次验证
     */

    @POST("loginPayConfirm")
    suspend fun postLoginPayConfirm(@Body requestBody: RequestBody): ApiResult

    /**
     * This path and api/loginNew carry their own api/ segment, which is appended after whatever
     * path BASE_URL already ends with rather than replacing it.
     */
    @POST("api/loginNext")
    suspend fun postLoginNext(@Body requestBody: RequestBody): ApiResult

    /**
     * 发送短信
     */

    @POST("sendMsg")
    suspend fun postSendSms(@Body requestBody: RequestBody): ApiResult

    /**
     * 修改生活生活卡支付密码
     */

    @POST("updatePayPwd")
    suspend fun postUpdatePayPwd(@Body requestBody: RequestBody): ApiResult

    /**
     * 忘记生活生活卡支付密码
     */

    @POST("forgetPayPwd")
    suspend fun postForgetPayPwd(@Body requestBody: RequestBody): ApiResult

    /**
     * 初次设置生活生活卡支付密码
     */

    @POST("setPayPwd")
    suspend fun postSetPayPwd(@Body requestBody: RequestBody): ApiResult

    /**
     * 申请注销
     */

    @POST("logoff")
    suspend fun postLogOff(@Body requestBody: RequestBody): ApiResult

    /**
     * The method name plays no part in the request and only the annotation string picks the
     * endpoint, so the missing post prefix here changes nothing.
     */
    @POST("benchmarkVersion")
    suspend fun benchmarkVersion(@Body requestBody: RequestBody): ApiResult

    /**
     * 小额免密政策变更提醒,查询用户当前小额免密设置
     */

    @POST("smallFreeSecretQuery")
    suspend fun postSmallFreeSecretQuery(@Body requestBody: RequestBody): ApiResult

    /**
     * 开通休闲娱乐小额免密
     */

    @POST("smallFreeSecretSet")
    suspend fun postSmallFreeSecretSet(@Body requestBody: RequestBody): ApiResult

    /**
     * 渠道引流免密开通与页面跳转
     */

    @POST("channelFreeSecretQuery")
    suspend fun postChannelFreeSecretQuery(@Body requestBody: RequestBody): ApiResult

    /**
     * 验证用户登录账号
     */

    @POST("verifyUserAccount")
    suspend fun postVerifyUserAccount(@Body requestBody: RequestBody): ApiResult

    /**
     * 新增创建预下单
     */

    @POST("createPrepareOrder")
    suspend fun postCreatePrepareOrder(@Body requestBody: RequestBody): ApiResult

    /**
     * 进入页面查询
     */

    @POST("getPrepareOrderQuery")
    suspend fun postPrepareOrderQuery(@Body requestBody: RequestBody): ApiResult

    /**
     * 查询用户生活卡信息，用于填写起始卡号
     */

    @POST("getLifeCardInfoQuery")
    suspend fun postLifeCardInfoQuery(@Body requestBody: RequestBody): ApiResult

    /**
     * 预下单取消
     */

    @POST("prepareOrderCancel")
    suspend fun postPrePareOrderCancel(@Body requestBody: RequestBody): ApiResult

    /**
     * 根据下单数和延期时间，更新预下单数量金额并下单支付
     */

    @POST("payPrepareOrder")
    suspend fun postPayPrePareOrder(@Body requestBody: RequestBody): ApiResult

    /**
     * 退出页 出去页面跳转url获取
     */

    @POST("transitCatchUrl")
    suspend fun postExitEnterUrl(@Body requestBody: RequestBody): ApiResult

    /**
     *  提交用户黑轻卡信息，取消纸质卡、电子卡接口
     */

    @POST("userBusCardCancelOperater")
    suspend fun postPreRescindQuery(@Body requestBody: RequestBody): ApiResult

    /**
     *  绑定生活卡
     */

    @POST("bindLifeCard")
    suspend fun postBindLifeCard(@Body requestBody: RequestBody): ApiResult

    @POST("spreadConfig")
    suspend fun postSpreadConfig(@Body requestBody: RequestBody): ApiResult

    /**
     *  充值
     */

    @POST("recharge")
    suspend fun postAccountRecharge(@Body requestBody: RequestBody): ApiResult

    @POST("getCardCouponList")
    suspend fun postCouponList(@Body requestBody: RequestBody): ApiResult

    @POST("busCodeApply")
    suspend fun postBusCodeApply(@Body requestBody: RequestBody): ApiResult

    @POST("busCodeRecord")
    suspend fun postBusCodeRecord(@Body requestBody: RequestBody): ApiResult

    /**
     * openTrainCode and openTrainCodeV2 below are distinct endpoints; callers pick one by method,
     * and neither falls back to the other.
     */
    @POST("openTrainCode")
    suspend fun postUpdateTrainCodeState(@Body requestBody: RequestBody): ApiResult

    @POST("userCertification")
    suspend fun postUserCertification(@Body requestBody: RequestBody): ApiResult

    /**
     * The method name and path differ: Retrofit sends to sandAuthWallet, so renaming the method
     * leaves requests unchanged, while editing the string reroutes them.
     */
    @POST("sandAuthWallet")
    suspend fun postPersonalIdentityVerify(@Body requestBody: RequestBody): ApiResult

    @POST("setBusPayWay")
    suspend fun postBusSetPayWay(@Body requestBody: RequestBody): ApiResult

    @POST("openTrainCodeV2")
    suspend fun postOpenTrainCodeV2(@Body requestBody: RequestBody): ApiResult

    @POST("checkOpenPayCodeLimit")
    suspend fun postCheckOpenPayCodeLimit (@Body requestBody: RequestBody): ApiResult

    /**
     * Passes through the same header interceptor as every other call, so it is sent with whatever
     * getMkvStrValue returns for ACCESS_TOKEN at that moment in Authori-zation.
     */
    @POST("refreshToken")
    suspend fun postRefreshToken(@Body requestBody: RequestBody): ApiResult

    /**
     * 套餐包相关接口
     */
    @POST("getAllMemberInterest")
    suspend fun postAllMemberInterest(@Body requestBody: RequestBody): ApiResult

    @POST("createMemberOrder")
    suspend fun postCreateMemberOrder(@Body requestBody: RequestBody): ApiResult

    @POST("payMemberOrder")
    suspend fun postPayMemberOrder(@Body requestBody: RequestBody): ApiResult

    @POST("getMemberExpireInterest")
    suspend fun postMemberExpireInterest(@Body requestBody: RequestBody): ApiResult

    /**
     * A separate endpoint from createPrepareOrder above, not an alias, with its own method.
     */
    @POST("createPrepareOrderV1")
    suspend fun postPayCreatePrepareOrder(@Body requestBody: RequestBody): ApiResult
    /**
     * 权益包相关接口
     */
    @POST("getBenefitPackageDetail")
    suspend fun postEquityPackageDetail(@Body requestBody: RequestBody): ApiResult

    @POST("createBenefitOrder")
    suspend fun postCreateEquityOrder(@Body requestBody: RequestBody): ApiResult

    @POST("getBenefitOrderList")
    suspend fun postEquityOrderList(@Body requestBody: RequestBody): ApiResult

    @POST("getBenefitOrderDetail")
    suspend fun postEquityOrderDetail(@Body requestBody: RequestBody): ApiResult

    /**
     * This and the next two methods lack the post prefix but are POSTs like the rest.
     */
    @POST("lifeSandOrderPay")
    suspend fun lifeSandOrderPay(@Body requestBody: RequestBody): ApiResult

    @POST("getLifeSandToken")
    suspend fun getLifeSandToken(@Body requestBody: RequestBody): ApiResult

    @POST("getLifeSandUserList")
    suspend fun getLifeSandUserList(@Body requestBody: RequestBody): ApiResult
}
