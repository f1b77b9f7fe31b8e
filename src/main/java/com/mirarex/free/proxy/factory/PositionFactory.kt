package com.mirarex.free.proxy.factory

import androidx.lifecycle.o_2
import app.common.Result2
import com.base.network.api.IpBean
import com.base.network.api.fetchIp
import com.mirarex.base.ext.getPreferences
import kotlinx.coroutines.withContext
import vb.f0_2

object PositionFactory {

        val ipInfoLiveData = o_2<IpBean>()

        val ipRequestDone = o_2<Boolean>()

        suspend fun requestIpInfo() = withContext(f0_2.c) {
            // Defaults stored when the lookup fails: false and "-".
            var isCn = false
            var ip = "-"
            when (val result = fetchIp()) {
                is Result2.Success -> {
                    val ipBean = result.data
                    ipInfoLiveData.l(ipBean)
                    // A null country counts as not CN, and case is ignored.
                    isCn = ipBean.dcountry?.uppercase() == "CN"
                    ip = ipBean.dip.toString()
                }
            }
            // Marked done whether or not the lookup succeeded.
            ipRequestDone.l(true)
            getPreferences().edit()
                .putBoolean(
                    "WHERE",
                    isCn
                )
                .putString("REAL_USER_I_P", ip)
                .apply()
        }

}
