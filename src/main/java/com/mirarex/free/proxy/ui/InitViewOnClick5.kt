/*
 * Handles each click from the actor channel, either launching toPosi1 or opening loadIpActivity,
 * depending on the IS_FB_GET preference.
 */
package com.mirarex.free.proxy.ui

import androidx.appcompat.widget.AppCompatImageView
import app.listeners.ActivityNavigator
import com.mirarex.base.ext.preferences
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun MainActivity.initViewOnClick5(initViewOnClick5: ActorScope<AppCompatImageView>) {
    for (view in initViewOnClick5.channel) {
        // A missing IS_FB_GET key reads as false, so until it is stored the click navigates
        // straight to loadIpActivity.
        if (preferences.getBoolean("IS_FB_GET", false)) {
            ">>>>>>toList ad".smartLog()
            GlobalScope.launch(block = toPosi1(this@initViewOnClick5))
        } else {
            ActivityNavigator.navigate(this@initViewOnClick5, loadIpActivity::class.java)
        }
        // Ignore further clicks for a second
        delay(1000L)
    }
}
