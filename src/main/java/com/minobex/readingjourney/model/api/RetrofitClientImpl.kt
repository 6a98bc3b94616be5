/*
 * Signs and decorates outgoing GET and POST requests made through the shared Retrofit service, and
 * tunes response caching by connectivity. handleBuilder installs a disk cache, a persistent cookie
 * jar and two interceptors. The first interceptor merges the stored access token and fixed client
 * fields into the query or form body, then appends an md5 signature. The second forces cache reads
 * when offline and rewrites Cache-Control on the response. Both signing helpers share accessToken,
 * commonParamsMap and prefix, so they must build the signed string the same way.
 */
package com.minobex.readingjourney.model.api

import com.android.readingjourney.App
import com.minobex.readingjourney.util.DensityUtils
import com.minobex.readingjourney.util.NetWorkUtils
import com.minobex.readingjourney.util.SPDelegate
import com.minobex.readingjourney.util.ToolUtils
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

object RetrofitClientImpl : BaseRetrofitClient() {

    /** The backend's base url, the app's own server: the web view hands the access token to its pages alone. */
    val baseUrl: String get() = System.getProperty("readingjourney.baseUrl", MINOBEXService.BASE_URL)

    /**
     * Built once on first access, using whatever baseUrl returns then; later changes to the system
     * property do not reach this instance.
     */
    val service: MINOBEXService by lazy {
        RetrofitClientImpl.getService(MINOBEXService::class.java, baseUrl)
    }

    /**
     * Read on each signed request; a null or blank value means no accessToken field is added or
     * signed.
     */
    private var accessToken by SPDelegate("access_token","")

    private const val prefix = "YOUR_SIGNATURE_PREFIX"

    /**
     * Computed lazily on the first request and then fixed for the process lifetime.
     */
    private val commonParamsMap by lazy { mapOf(
        "sys" to "android",
        "version" to DensityUtils.getVersionName(App.instance),
        "channel" to ToolUtils.getChannelID(App.instance,"default")
    ) }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        val cacheDir = File(App.instance.cacheDir, "responses")
        // 1024 * 1024 * 10 = 10,485,760 bytes of responses kept under cacheDir/responses.
        val cache = Cache(cacheDir, 1024 * 1024 * 10)
        builder.cache(cache).cookieJar(cookieJar)
            .addInterceptor(Interceptor { chain ->
                var request = chain.request()
                // Only POST and GET are signed; PUT, DELETE and any other method pass through
                // untouched.
                request = if ("POST" == request.method()) {
                    addPostCommonParams(request)
                } else if ("GET" == request.method()) {
                    addGetCommonParams(request)
                } else {
                    request
                }
                chain.proceed(request)
            })
            .addInterceptor(Interceptor { chain ->
                val request = chain.request()
                //没有网络
                val response = if (!NetWorkUtils.isNetworkAvailable(App.instance)) {
                    // Offline, FORCE_CACHE lets OkHttp answer only from the cache; with no cached
                    // entry it returns a 504 instead of using the network.
                    val newRequest = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build()
                    chain.proceed(newRequest)
                } else {
                    chain.proceed(request)
                }
                // Connectivity is checked again here, so the header chosen can differ from the
                // branch above if the network changed during the call.
                if (!NetWorkUtils.isNetworkAvailable(App.instance)) {
                    // 60 * 60 = 3600 seconds.
                    val maxAge = 60 * 60
                    response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=$maxAge")
                        .build()
                } else {
                    // 60 * 60 * 24 * 28 = 2,419,200 seconds.
                    val maxStale = 60 * 60 * 24 * 28 // 4周
                    response.newBuilder()
                        .removeHeader("Pragma")
                        .header(
                            "Cache-Control",
                            "public, only-if-cached, max-stale=$maxStale"
                        )
                        .build()
                }
            })
    }

    /**
     * Lazy, so it is ready when handleBuilder reads it despite being declared later; cookies live
     * in memory and are persisted to SharedPreferences, so they survive restarts.
     */
    private val cookieJar by lazy {
        PersistentCookieJar(
            SetCookieCache(),
            SharedPrefsCookiePersistor(App.instance)
        )
    }

    private fun addPostCommonParams(request: Request): Request {
        val map = mutableMapOf<String, String>()
        val fromBuilder = FormBody.Builder()
        // Only FormBody fields are copied; any other body type is not carried over, so the rebuilt
        // request holds just the added fields.
        request.body().let{ requestBody->
            if (requestBody is FormBody) {
                for (i in 0 until requestBody.size()) {
                    val key = requestBody.name(i)
                    val value = requestBody.value(i)
                    map[key] = value
                    fromBuilder.add(key, value)
                }
            }
        }
        if (!accessToken.isNullOrBlank()) {
            map["accessToken"] = accessToken
            fromBuilder.add("accessToken", accessToken)
        }
        commonParamsMap.forEach { (k, v) ->
            map[k] = v
            fromBuilder.add(k, v)
        }
        // The map keeps one value per key, the last written, while the form keeps every add. With
        // form fields a=1 and b=2, keys sort as a, b, channel, sys, version, giving
        // "1-2-<channel>-android-<version>", hashed as md5(prefix + that string). The signature is
        // added only after hashing, so it never feeds its own input.
        val sortMap = map.toSortedMap()
        val paramsStr = sortMap.values.joinToString("-")
        val sign = DensityUtils.md5(prefix + paramsStr)
        map["signature"] = sign
        fromBuilder.add("signature", sign)
        // post() swaps in the rebuilt form, so the request becomes form-encoded.
        return request.newBuilder().post(fromBuilder.build()).build()
    }

     private fun addGetCommonParams(request: Request): Request {
        val httpBuilder = request.url().newBuilder()
        val map = mutableMapOf<String, String>()
        //1.访问的原地址里的参数
        val httpUrl = request.url()
        for (i in 0 until httpUrl.queryParameterNames().size) {
            val key = httpUrl.queryParameterName(i)
            val value = httpUrl.queryParameterValue(i)
            map[key] = value
        }
        //2.添加token参数
        if (!accessToken.isNullOrBlank()) {
            map["accessToken"] = accessToken
            // addQueryParameter appends rather than replaces, so a token already in the URL would
            // appear twice while the map signs only the latest.
            httpBuilder.addQueryParameter("accessToken", accessToken)
        }

        //3.添加通用参数
        commonParamsMap.forEach { (k, v) ->
            map[k] = v
            httpBuilder.addQueryParameter(k, v)
        }

        //排序并生成签名signature
        val sortMap = map.toSortedMap()
        // Same scheme as the POST path: key-sorted values joined by "-" after prefix.
        val paramsStr = sortMap.values.joinToString("-")
        val sign = DensityUtils.md5(prefix + paramsStr)
        map["signature"] = sign
        httpBuilder.addQueryParameter("signature", sign)

        val finalHttpUrl = httpBuilder
            .build()
        // Only the URL changes; method, headers and body are kept.
        return request.newBuilder().url(finalHttpUrl).build()
    }

}
