package com.base.network

import com.google.gson.FieldNamingPolicy
import com.google.gson.LongSerializationPolicy
import com.mirarex.base.ext.getString2
import dc.t_2
import dc.x_2
import okhttp3.logging.HttpLoggingInterceptor
import app.adapter.GoCallAdapterFactory
import app.intercept.CryptInterceptor
import java.util.Arrays
import java.util.Collections
import java.util.Objects
import java.util.concurrent.TimeUnit
import retrofit2.b_2
import retrofit2.e_2
import retrofit2.l_2
import retrofit2.p_2
import v9.h_2
import x9.n_2

private val buildClient: x_2 by lazy {
    val builder = x_2.a_2()
    val unit = TimeUnit.SECONDS
    builder.r = ec.c_2.b("timeout", 60L, unit)
    builder.s = ec.c_2.b("timeout", 15L, unit)
    builder.t = ec.c_2.b("timeout", 15L, unit)
    val loggingInterceptor = HttpLoggingInterceptor()
    loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
    builder.c.add(loggingInterceptor)
    builder.c.add(CryptInterceptor())
    builder.f = true
    x_2(builder)
}

val retrofit: p_2 by lazy {
    val baseUrl = "http://" + getString2("REQ_SERVER", "api.server.example") + ":8080/"
    val platform = l_2.c
    val converterFactories = ArrayList<Any>()
    val callAdapterFactories = ArrayList<Any>()
    val client = buildClient
    Objects.requireNonNull(client, "client == null")
    callAdapterFactories.add(GoCallAdapterFactory())
    val gson = h_2(
        n_2.s, FieldNamingPolicy.IDENTITY, Collections.emptyMap(), false, false, false, true, false,
        false, false, LongSerializationPolicy.DEFAULT, null, 2, 2, Collections.emptyList(),
        Collections.emptyList(), Collections.emptyList()
    )
    converterFactories.add(uc.a_2(gson))
    Objects.requireNonNull(baseUrl, "baseUrl == null")
    val urlBuilder = t_2.a_2()
    urlBuilder.d(null, baseUrl)
    val httpUrl = urlBuilder.a()
    val pathSegments = httpUrl.g
    if ("" != pathSegments[pathSegments.size - 1]) {
        throw IllegalArgumentException("baseUrl must end in /: $httpUrl")
    }
    val executor = platform.a()
    val allCallAdapterFactories = ArrayList<Any>(callAdapterFactories)
    val defaultCallAdapterFactory = e_2(executor)
    allCallAdapterFactories.addAll(
        if (platform.a) Arrays.asList<b_2.a_2>(retrofit2.c_2.a, defaultCallAdapterFactory)
        else Collections.singletonList<Any>(defaultCallAdapterFactory)
    )
    val allConverterFactories = ArrayList<Any>(converterFactories.size + 1 + (if (platform.a) 1 else 0))
    allConverterFactories.add(retrofit2.a_2())
    allConverterFactories.addAll(converterFactories)
    allConverterFactories.addAll(
        if (platform.a) Collections.singletonList<Any>(retrofit2.h_2.a) else Collections.emptyList<Any>()
    )
    p_2(
        client, httpUrl, Collections.unmodifiableList(allConverterFactories),
        Collections.unmodifiableList(allCallAdapterFactories), executor, false
    )
}
