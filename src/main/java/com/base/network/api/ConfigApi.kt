/*
 * Declares a Retrofit endpoint that posts a parameter map and returns configuration.
 */
package com.base.network.api

import request.ParamMap
import app.common.Result2
import retrofit2.http.Body
import retrofit2.http.POST

internal interface ConfigApi {
    @POST("/apls/conf")
    suspend fun fetchConfig(
        @Body
        data: ParamMap,
    ): Result2<ConfigBean>
}
