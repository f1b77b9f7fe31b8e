/*
 * Loads AD_MAIN unless BaseAdFactory isn't ready while the AD_INIT_OK_LOAD preference is true.
 */
package com.mirarex.free.proxy.ui

import com.mirarex.ad.base.BaseAdFactory
import com.mirarex.ad.factory.AdFactory
import com.mirarex.base.ext.preferences

fun MainActivity.loadMainAd() {
    if (!BaseAdFactory.ready && preferences.getBoolean("AD_INIT_OK_LOAD", false)) {
        return
    }
    AdFactory
        .load("AD_MAIN")
}
