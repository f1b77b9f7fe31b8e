package com.mirarex.ad.base

import adconfig.AdPlaceConfig

/** State the ad factories share: whether the SDK is ready, and the ad places from the config. */
open class BaseAdFactory {
    companion object {
        @Volatile
        var ready: Boolean = false

        @Volatile
        var adConfigs: Map<String, AdPlaceConfig>? = null
    }
}
