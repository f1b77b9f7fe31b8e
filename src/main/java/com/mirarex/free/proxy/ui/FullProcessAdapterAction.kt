/*
 * A no-argument function object that opens the activity's process screen when invoked.
 */
package com.mirarex.free.proxy.ui

class FullProcessAdapterAction(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        activity.openProcessScreen()
    }
}
