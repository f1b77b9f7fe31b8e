package com.mirarex.free.proxy.ui

import android.view.Gravity
import androidx.appcompat.widget.AppCompatImageView
import androidx.drawerlayout.widget.DrawerLayout
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay

class OpenDrawerClick(private val activity: MainActivity) {

    /**
     * Handles one click at a time from the actor's channel. The next click is not taken until the
     * drawer has opened and the one-second delay has passed.
     */
    suspend operator fun invoke(scope: ActorScope<AppCompatImageView>) {
        for (view in scope.channel) {
            // Throws if binding is null or if no drawer has START gravity.
            with(activity.binding!!.drawerLayout) {
                val drawerView =
                    findDrawerWithGravity(Gravity.START)
                        ?: throw IllegalArgumentException(
                            "No drawer view found with gravity ${
                                DrawerLayout.gravityToString(
                                    Gravity.START
                                )
                            }"
                        )
                openDrawer(drawerView, true)
            }
            delay(1000)
        }
    }

}
