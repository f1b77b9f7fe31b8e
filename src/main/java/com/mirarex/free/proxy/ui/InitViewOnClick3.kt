/*
 * Sends each click received from the actor channel to toBackPressedCheckAd on fullAdAdapter's
 * value, handling clicks one after another.
 */
package com.mirarex.free.proxy.ui

import androidx.appcompat.widget.AppCompatImageView
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay

internal suspend fun MainActivity.initViewOnClick3(initViewOnClick3: ActorScope<AppCompatImageView>) {
    for (view in initViewOnClick3.channel) {
        fullAdAdapter.value.toBackPressedCheckAd()
        // Ignore further clicks for a second
        delay(1000L)
    }
}
