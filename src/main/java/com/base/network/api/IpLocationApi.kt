/*
 * Declares a bodyless Retrofit POST endpoint that returns IP location data.
 */
package com.base.network.api

import app.common.Result2
import retrofit2.http.POST

internal interface IpLocationApi {
    @POST("/apls/ipLocs")
    suspend fun fetchIpLocations(): Result2<IpBean>
}
