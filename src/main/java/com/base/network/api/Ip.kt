/*
 * Fetches IP location data through a Retrofit service that is created once, on first call, and
 * then reused.
 */
package com.base.network.api

import app.common.Result2
import com.base.network.getRetrofit
import kotlin.LazyThreadSafetyMode

private val ipApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    getRetrofit().create(IpLocationApi::class.java)
}

suspend fun fetchIp(): Result2<IpBean> {
    return ipApi.fetchIpLocations()
}
