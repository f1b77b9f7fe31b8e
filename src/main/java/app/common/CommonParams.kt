/*
 * Builds the map of device and app fields sent with requests. The top-level createCommonParams
 * reads each value at call time, so "time", "adId" and "adst" are current per call. The lazy
 * commonParams keeps the first map built for the process. CommonParams is an object wrapper that
 * forwards to the same builder.
 */
package app.common

import com.base.network.base.getCountryCode
import com.base.network.base.getPkgName
import com.base.network.base.getVersionCode
import com.base.network.base.languageLazy
import com.base.network.base.sdkVersionLazy
import com.base.network.base.simCountryIsoLazy
import com.base.network.base.simOperatorLazy
import com.mirarex.base.ext.getString2
import com.mirarex.base.getAndId
import request.ParamMap

/**
 * Built once, on first use. After that, "time", "adId" and "adst" keep the values from that
 * moment rather than from each use; requests build fresh ones with [CommonParams].
 */
val commonParams by lazy { createCommonParams() }

/**
 * The member forwards with a fully qualified name. An unqualified call inside the object would
 * resolve to the member itself and recurse forever.
 */
object CommonParams {
    fun createCommonParams(): ParamMap = app.common.createCommonParams()
}

/**
 * Values read through lazy properties are computed once per process. getAndId, getPkgName,
 * getCountryCode, getVersionCode and the two getString2 lookups are called on every build.
 */
fun createCommonParams(): ParamMap {
    return ParamMap().apply {
        putString(
            "andId", getAndId()
        )
        putString(
            "pkgName", getPkgName()
        )
        putString(
            "countryCode", getCountryCode()
        )
        putString(
            "language", languageLazy.value
        )
        putString(
            "sop", simOperatorLazy.value
        )
        // The SDK version value is converted to Int before it is stored as a number.
        putNumber(
            "sVer", sdkVersionLazy.value.toInt()
        )
        putString(
            "scISO", simCountryIsoLazy.value
        )
        putNumber(
            "appVer", getVersionCode()
        )
        // The second argument to getString2 is the fallback used when nothing is stored under the
        // key.
        putString(
            "adId", getString2(
                "ADVERTISING_ID", ""
            )
        )
        // Milliseconds since the epoch at the moment this map is built.
        putNumber("time", System.currentTimeMillis())
        putString(
            "adst", getString2(
                "AD_INIT_STATUE", ""
            )
        )
    }
}
