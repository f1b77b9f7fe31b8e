package com.base.network.api

import request.ParamMap
import app.common.Result2
import retrofit2.http.Body
import retrofit2.http.POST

interface ServerListApi {
    /**
     * The ParamMap is sent as the POST body by the configured converter.
     */
    @POST("/apls/getList")
    suspend fun fetchServerList(
        @Body
        data: ParamMap,
    ): Result2<ServerBean>

    /**
     * The OpenVPN certificate text (CertBean.oStore); "xc" 1 asks for the one of isusexc servers.
     */
    @POST("/apls/getCert")
    suspend fun fetchCert(
        @Body
        data: ParamMap,
    ): Result2<CertBean>
}
