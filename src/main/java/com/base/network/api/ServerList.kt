/*
 * Exposes one shared ServerListApi Retrofit service, created under a lock on first access.
 */
package com.base.network.api

import com.base.network.getRetrofit
import kotlin.LazyThreadSafetyMode

val serverApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    getRetrofit().create(ServerListApi::class.java)
}
