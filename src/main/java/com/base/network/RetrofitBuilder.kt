/*
 * Builds one shared Retrofit instance on first use. A lazily created OkHttpClient with fixed
 * timeouts, conditional body logging and CryptInterceptor feeds a Retrofit that uses
 * GoCallAdapterFactory and Gson conversion. getRetrofit returns that same instance on every call.
 */
package com.base.network

import android.content.pm.ApplicationInfo
import com.google.gson.Gson
import com.mirarex.base.ext.app
import com.mirarex.base.ext.getString2
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import app.adapter.GoCallAdapterFactory
import app.intercept.CryptInterceptor
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

private val okHttpClient: OkHttpClient by lazy {
    val builder = OkHttpClient.Builder()
    val unit = TimeUnit.SECONDS
    // Connecting may take up to 60 seconds, while reads and writes time out after 15.
    builder.connectTimeout(60L, unit)
    builder.readTimeout(15L, unit)
    builder.writeTimeout(15L, unit)
    val loggingInterceptor = HttpLoggingInterceptor()
    // Bodies are logged before encryption, so only a debuggable build logs them.
    val debuggable = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    loggingInterceptor.level = if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
    builder.addInterceptor(loggingInterceptor)
    builder.addInterceptor(CryptInterceptor())
    builder.retryOnConnectionFailure(true)
    builder.build()
}

/**
 * The host is read only on first access, so a later change to REQ_SERVER never reaches the cached
 * instance.
 */
private val retrofitLazy: Retrofit by lazy {
    // The http scheme and port 8080 are fixed and only the host varies. The trailing slash meets
    // Retrofit's rule that a base URL must end in '/'.
    val baseUrl = "http://" + getString2("REQ_SERVER", "api.server.example") + ":8080/"
    val gson = Gson()
    Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addCallAdapterFactory(GoCallAdapterFactory())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
}

fun getRetrofit(): Retrofit = retrofitLazy
