/*
 * Builds the config request parameters and sends them through a Retrofit service that is created
 * lazily once. The common params get the incremented count and st, then each ad place's stored
 * load limit and a flag for whether a limit day is stored.
 */
@file:JvmName("ConfigKt")

package com.base.network.api

import android.util.Log
import app.common.CommonParams
import app.common.Result2
import com.base.network.getRetrofit
import com.mirarex.base.ext.getInt2
import com.mirarex.base.ext.preferences

private val configApi: ConfigApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    val retrofit = getRetrofit()
    return@lazy retrofit.create(ConfigApi::class.java)
}

suspend fun fetchConfig(count: Int, st: Int): Result2<ConfigBean> {
    val params = CommonParams.createCommonParams().apply {
        // The count sent is one more than the caller passes, so 0 is sent as 1.
        putInt("count", count + 1)
        putInt("st", st)

        try {
            val keys = arrayOf(
                "AD_SPLASH",
                "AD_CONNECT",
                "AD_MAIN",
                "AD_RESULT"
            )
            var ar = 1
            // one flag per ad place: "1" if a daily limit is stored for it, else "0"
            var arLimitSt = ""
            keys.forEach { k ->
                putInt("ar" + ar++, getInt2("V_LOAD_NUM_LIMIT_$k", 0))
                arLimitSt += if (preferences.contains("V_LIMIT_DAY$k")) "1" else "0"
            }
            // For example, if only AD_MAIN has a stored day, this is "0010".
            putString("arLimitSt", arLimitSt)
        } catch (e: Exception) {
        }

        Log.d("param", "net:config: $this")
    }

    return configApi.fetchConfig(params)
}
