/*
 * Each TextView taken from the actor channel opens AboutActivity through ActivityNavigator, then
 * the loop pauses one second, so navigation happens at most once per second.
 */
package com.mirarex.free.proxy.ui

import android.widget.TextView
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay
import app.listeners.ActivityNavigator

class AboutClick(private val activity: MainActivity) {

    suspend operator fun invoke(scope: ActorScope<TextView>) {
        for (view in scope.channel) {

            // About
            ActivityNavigator.navigate(activity, AboutActivity::class.java)

            delay(1000)
        }
    }


}
