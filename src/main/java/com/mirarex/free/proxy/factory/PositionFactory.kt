/*
 * Fetches IP details on the IO dispatcher and posts them to LiveData observers. It then saves
 * whether the country is CN, along with the IP, in preferences.
 */
package com.mirarex.free.proxy.factory

import androidx.lifecycle.MutableLiveData
import app.common.Result2
import com.base.network.api.IpBean
import com.base.network.api.fetchIp
import com.mirarex.base.ext.preferences
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

object PositionFactory {

        val ipInfoLiveData = MutableLiveData<IpBean>()

        val ipRequestDone = MutableLiveData<Boolean>()

        suspend fun requestIpInfo() = withContext(Dispatchers.IO) {
            // These defaults are saved on failure: not CN, and a dash for the IP.
            var isCn = false
            var ip = "-"
            when (val result = fetchIp()) {
                is Result2.Success -> {
                    val ipBean = result.data
                    ipInfoLiveData.postValue(ipBean)
                    // Compared after uppercasing, so "cn" also matches; a null country gives
                    // false.
                    isCn = ipBean.dcountry?.uppercase() == "CN"
                    ip = ipBean.dip ?: ip
                }
                is Result2.Failure -> {}
            }
            // Posted after either outcome, so observers know the request finished.
            ipRequestDone.postValue(true)
            preferences.edit()
                .putBoolean(
                    "WHERE",
                    isCn
                )
                .putString("REAL_USER_I_P", ip)
                .apply()
        }

}
