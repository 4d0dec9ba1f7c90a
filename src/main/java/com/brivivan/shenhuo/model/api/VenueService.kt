/*
 * Declares the venue and arena booking endpoints. Each is a suspend POST that sends a caller-built
 * RequestBody unchanged and decodes the reply into ApiResult, and Retrofit raises a non-2xx reply
 * as HttpException. RetrofitClient creates it from the same Retrofit instance as ApiService, so
 * these calls share that base URL, the Gson converter and the header interceptors, including the
 * stored access token.
 */
package com.brivivan.shenhuo.model.api

import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface VenueService {

    @POST("getVenueList")
    suspend fun getVenueList(@Body requestBody: RequestBody): ApiResult

    @POST("getVenueDetail")
    suspend fun getVenueDetail(@Body requestBody: RequestBody): ApiResult

    @POST("getVenueGroundDetail")
    suspend fun getVenueGroundDetail(@Body requestBody: RequestBody): ApiResult

    @POST("getVenueGroundBlockList")
    suspend fun getVenueGroundBlockList(@Body requestBody: RequestBody): ApiResult

    @POST("applyVenueOrderRefund")
    suspend fun applyVenueOrderRefund(@Body requestBody: RequestBody): ApiResult

    @POST("cancelVenueOrder")
    suspend fun cancelVenueOrder(@Body requestBody: RequestBody): ApiResult

    @POST("createVenueOrder")
    suspend fun createVenueOrder(@Body requestBody: RequestBody): ApiResult

    @POST("getVenueGroundApplyConfig")
    suspend fun getVenueGroundApplyConfig(@Body requestBody: RequestBody): ApiResult

    @POST("getVenueOrderConfirm")
    suspend fun getVenueOrderConfirm(@Body requestBody: RequestBody): ApiResult

    @POST("getVenueOrderList")
    suspend fun getVenueOrderList(@Body requestBody: RequestBody): ApiResult

    @POST("getVenueOrderDetail")
    suspend fun getVenueOrderDetail(@Body requestBody: RequestBody): ApiResult

    @POST("venueOrderPay")
    suspend fun venueOrderPay(@Body requestBody: RequestBody): ApiResult

    @POST("getArenaDetail")
    suspend fun getArenaDetail(@Body requestBody: RequestBody): ApiResult

    /**
     * The method name and path differ: the request goes to getArenaSiteOrderList, and the same
     * split applies to getSSVenueOrderConfirm below.
     */
    @POST("getArenaSiteOrderList")
    suspend fun getSSVenueOrderList(@Body requestBody: RequestBody): ApiResult

    @POST("getArenaSiteOrderDetail")
    suspend fun getArenaSiteOrderDetail(@Body requestBody: RequestBody): ApiResult

    @POST("getArenaSiteOrderConfirm")
    suspend fun getSSVenueOrderConfirm(@Body requestBody: RequestBody): ApiResult

    @POST("getArenaSiteApplyConfig")
    suspend fun getArenaSiteApplyConfig(@Body requestBody: RequestBody): ApiResult

    /**
     * Arena-site orders use their own create and refund paths, separate from createVenueOrder and
     * applyVenueOrderRefund above.
     */
    @POST("createArenaSiteOrder")
    suspend fun createArenaSiteOrder(@Body requestBody: RequestBody): ApiResult

    @POST("arenaSiteOrderRefund")
    suspend fun arenaSiteOrderRefund(@Body requestBody: RequestBody): ApiResult

}
