/*
 * Builds one Retrofit instance on one OkHttpClient with 30-second connect, read and write
 * timeouts, and exposes the three service implementations made from it. Interceptors run in the
 * order added: the url_tag router first, which may send a request to another host, then two
 * loggers, then the header interceptor last. Everything is set up once, when the object is first
 * touched.
 */
package com.brivivan.shenhuo.model.api

import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.util.SystemUtil
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber
import unnamed.Logger
import unnamed.getMkvStrValue
import unnamed.versionName
import java.util.concurrent.TimeUnit

object RetrofitClient {

    private const val TIME_OUT = 30L

    /**
     * A custom getter, so every read builds a new client; the retrofit field below reads it once,
     * giving all three services one shared client.
     */
    private val apiClient: OkHttpClient
        get() {
            val httpLoggingInterceptor = HttpLoggingInterceptor()
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC //设置拦截器日志级别，不同的类型会打印不同的日志
            val builder = OkHttpClient.Builder()
            return builder.addInterceptor(mRequestHeaderInterceptorAdmin).addInterceptor(httpLoggingInterceptor).addInterceptor(mLoggingInterceptor).addInterceptor(mRequestHeaderInterceptor)
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS).build()
        }
    private val logger = HttpLoggingInterceptor.Logger {
        Logger.i(
            RetrofitClient::class.java.simpleName,
            it
        )
    }
    private val mLoggingInterceptor = Interceptor { chain: Interceptor.Chain ->
        //这个chain里面包含了request和response，所以你要什么都可以从这里拿
        val request = chain.request()

        val t1 = System.nanoTime() //请求发起的时间
        val response = chain.proceed(chain.request())

        val t2 = System.nanoTime() //收到响应的时间
        val responseBody = response.body
        val mediaType = responseBody?.contentType()
        // string() loads the whole body into memory; the elapsed time is divided by 1e6 to give
        // milliseconds, e.g. 250000000 ns logs 250.0.
        val content = responseBody?.string()
        Timber.tag("huizhu").d(
            "request url:" + request.url +
                    "\ntime:" + (t2 - t1) / 1e6 +
                    "\nbody:" + content + "\n"
        )
        // 响应体已被读取，需重新包装后返回
        response.newBuilder()
            .body(content?.toResponseBody(mediaType))
            .build()
    }
    private val mRequestHeaderInterceptor = Interceptor { chain: Interceptor.Chain ->
        val builder = chain.request().newBuilder()
        val request = builder.addHeader("app-version", "${versionName(App.instance)}")
            .addHeader("Authori-zation", "" + getMkvStrValue("ACCESS_TOKEN"))
            .removeHeader("user-agent")
        // addHeader appends, so the removal above keeps a single user-agent; OkHttp's bridge layer
        // only adds its default when none is present, so this value is the one sent.
        request.addHeader("user-agent", "android ${SystemUtil.getSystemModel()} ${versionName(App.instance)}")
        chain.proceed(request.build())
    }
    private val mRequestHeaderInterceptorAdmin = Interceptor { chain: Interceptor.Chain ->
        val request = chain.request()
        val builder = request.newBuilder()
        val headerValues = request.headers("url_tag")
        if (headerValues.isNotEmpty()) {
            //如果有这个header，先将配置的header删除，因此header仅用作app和okhttp之间使用
            builder.removeHeader("url_tag")
            //匹配获得新的BaseUrl
            val headerValue = headerValues[0]
            val newBaseUrl: HttpUrl? = when (headerValue) {
                "pgyer" -> {
                    MoreApiService.BASE_URL_PGYER.toHttpUrl()
                }
                "firim" -> {
                    MoreApiService.BASE_URL_FIRIM.toHttpUrl()
                }
                else -> {
                    // An unknown tag is still stripped but leaves the URL unchanged, and the
                    // request falls through to the token header below.
                    null
                }
            }
            //从request中获取原有的HttpUrl实例oldHttpUrl
            val oldHttpUrl = request.url
            //重建新的HttpUrl，修改需要修改的url部分
            if (newBaseUrl != null) {
                // Only path segment 0 is replaced and the rest is kept, so with a one-segment base
                // path such as api/, the request path api/app/check becomes apiv2/app/check; the
                // query and remaining segments come from the original URL.
                val newFullUrl = oldHttpUrl
                    .newBuilder()
                    .scheme(newBaseUrl.scheme)
                    .host(newBaseUrl.host)
                    .port(newBaseUrl.port)
                    .setEncodedPathSegment(0, newBaseUrl.encodedPathSegments[0])
                    .build()
                return@Interceptor chain.proceed(builder.url(newFullUrl).build())
            }
        }
        // Only requests that were not rerouted get the token header; redirected ones returned
        // above without it.
        chain.proceed(builder.addHeader("token", "YOUR_TOKEN").build())
    }
    private val retrofit = Retrofit.Builder()
        .client(apiClient)
        .baseUrl(ApiService.BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * All three services share this Retrofit, so they share the client, base URL and converter;
     * MoreApiService reaches other hosts only through the url_tag rewrite.
     */
    val apiService: ApiService = retrofit.create(ApiService::class.java)

    val venueService: VenueService = retrofit.create(VenueService::class.java)

    val moreApiService: MoreApiService = retrofit.create(MoreApiService::class.java)

}
