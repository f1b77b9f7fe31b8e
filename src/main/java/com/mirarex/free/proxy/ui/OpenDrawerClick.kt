/*
 * Opens the main activity's drawer from the start edge with animation for each view received, at
 * most once per second.
 */
package com.mirarex.free.proxy.ui

import android.view.View
import androidx.core.view.GravityCompat
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay

class OpenDrawerClick(private val activity: MainActivity) {

    suspend operator fun invoke(scope: ActorScope<View>) {
        for (view in scope.channel) {
            // The !! throws if binding is null, which ends this loop.
            with(activity.binding!!.drawerLayout) {
                openDrawer(GravityCompat.START, true)
            }
            delay(1000)
        }
    }

}
