/*
 * Creates Retrofit service proxies backed by an OkHttpClient with a logging interceptor and a
 * 15-second connect timeout. Subclasses adjust the builder through handleBuilder. The client
 * getter builds a new OkHttpClient on every access, so each getService call gets its own client.
 */
package com.minobex.readingjourney.model.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseRetrofitClient {
    companion object {
        private const val TIME_OUT = 15
    }

    //创建一个OkHttpClient并设置超时时间
    private val clinet: OkHttpClient
        get() {
            val builder = OkHttpClient.Builder()
            val logging = HttpLoggingInterceptor()
            // At level NONE the interceptor logs nothing.
            logging.setLevel(HttpLoggingInterceptor.Level.NONE)
            builder.addInterceptor(logging)
                .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            // Runs after the defaults, so subclass settings can replace the connect timeout or add
            // interceptors.
            handleBuilder(builder)
            return builder.build()
        }


    fun <S> getService(serviceClass: Class<S>, baseUrl: String): S {
        return Retrofit.Builder()
            .client(clinet)
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(baseUrl)
            .build()
            .create(serviceClass)
    }

    protected abstract fun handleBuilder(builder: OkHttpClient.Builder)
}
