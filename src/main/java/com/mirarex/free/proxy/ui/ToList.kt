/*
 * Shows the list ad instead of opening ServerListActivity when IS_FB_GET is true, or by random
 * chance.
 */
package com.mirarex.free.proxy.ui

import com.mirarex.base.ext.preferences
import app.listeners.ActivityNavigator

suspend fun MainActivity.toList() {
    if (preferences.getBoolean("IS_FB_GET", false)) {
        fullListAdAdapter.value.showAd()
        return
    }
    // The range is inclusive, so 4 of its 11 values (0 to 3) pick the ad.
    if ((0..10).random() < 4) {
        fullListAdAdapter.value.showAd()
        return
    }
    ActivityNavigator.navigate(this, ServerListActivity::class.java)
}
