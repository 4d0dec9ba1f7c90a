/*
 * Declares two version-check calls that return Retrofit Call objects, run with execute or enqueue,
 * instead of suspending. Each carries a url_tag header that RetrofitClient's first interceptor
 * removes and uses to point the request at the matching base constant below.
 */
package com.brivivan.shenhuo.model.api

import com.brivivan.shenhuo.model.bean.FirimVersionBean
import com.brivivan.shenhuo.model.bean.PgyerVersionBean
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MoreApiService {
    companion object {
        const val BASE_URL_PGYER = "https://www.pgyer.com/apiv2/"
        const val BASE_URL_FIRIM = "https://api.bq04.com/apps/"
    }

    @Headers("url_tag:pgyer")
    @FormUrlEncoded
    @POST("app/check")
    fun getPgyerVersion(@FieldMap requestMap: Map<String, String>): Call<PgyerVersionBean>

    @Headers("url_tag:firim")
    @GET("latest/{id}")
    fun getFirimVersion(@Path("id") id: String, @Query("api_token") api_token: String): Call<FirimVersionBean>
}
