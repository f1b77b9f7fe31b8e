package com.mirarex.ad.factory

import adconfig.AdPlaceConfig
import ads.state.AdCounters
import com.mirarex.ad.base.BaseAdFactory
import com.mirarex.free.proxy.factory.ConfigFactory
import model.AdInfo2
import java.util.HashMap

/**
 * The ad places: keeps the places the config sends and starts the waterfall that serves a place.
 * Interstitials come from [WaterIntFullFactory], natives (ad type "nav") from [WaterFullFactory].
 */
object AdFactory : BaseAdFactory() {

    /** Set once the SDK is ready; the same flag as [BaseAdFactory.ready]. */
    var ready: Boolean
        get() = BaseAdFactory.ready
        set(value) {
            BaseAdFactory.ready = value
        }

    /** Native ad click limit from the config. */
    var navClickLimit: Int = 0
        private set

    fun init(limit: Int, configs: Map<String, AdPlaceConfig>) {
        navClickLimit = limit
        adConfigs = configs
    }

    /** Starts loading the ads of [place]; a place the config switches off loads nothing. */
    fun load(place: String) {
        val config = adConfigs?.get(place)
        if (config != null && !config.state) return
        val items = config?.items.orEmpty()
        if (items.any { it.adType == "nav" }) WaterFullFactory.checkNav(false)
        if (items.isEmpty() || items.any { it.adType != "nav" }) WaterIntFullFactory.load()
    }

    /** The best loaded interstitial for [adPlace], or null when there is none or the place is off. */
    fun fetchAd(adPlace: String): AdInfo2? =
        if (adConfigs?.get(adPlace)?.state == false) null else fetchExtraAd()

    /** Takes the best loaded interstitial and starts loading the next one. */
    fun fetchExtraAd(): AdInfo2? = WaterIntFullFactory.takeBestAd().also { WaterIntFullFactory.load() }

    fun udpUpMsg(datas: HashMap<String, String>) = ConfigFactory.udpUpMsg(datas)

    fun recordNavClick() {
        AdCounters.adClickCount++
    }
}
