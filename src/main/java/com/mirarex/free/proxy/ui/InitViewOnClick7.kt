/*
 * Handles each click from the actor channel by launching toSetProxy1, then either launching
 * toSetProxy2 or opening ProxySetActivity, depending on IS_FB_GET.
 */
package com.mirarex.free.proxy.ui

import androidx.appcompat.widget.AppCompatImageView
import app.listeners.ActivityNavigator
import com.mirarex.base.ext.preferences
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun MainActivity.initViewOnClick7(initViewOnClick7: ActorScope<AppCompatImageView>) {
    for (view in initViewOnClick7.channel) {
        // This launch runs whatever the flag is; in GlobalScope it is not tied to the activity and
        // not ordered against the branch below.
        GlobalScope.launch(block = toSetProxy1())
        // A missing key reads as false, which leads to direct navigation.
        if (preferences.getBoolean("IS_FB_GET", false)) {
            ">>>>>>proxy ad".smartLog()
            GlobalScope.launch(block = toSetProxy2(this@initViewOnClick7))
        } else {
            ActivityNavigator.navigate(this@initViewOnClick7, ProxySetActivity::class.java)
        }
        // Ignore further clicks for a second
        delay(1000L)
    }
}
