package com.mirarex.free.proxy.ui

import lifecycle.ActivityLifecycleCallbacks

/** Leaves the screen in front (the one the lifecycle callbacks saw resumed last). */
object ExitHelper {
    fun exit() {
        ActivityLifecycleCallbacks.current?.finish()
    }
}
