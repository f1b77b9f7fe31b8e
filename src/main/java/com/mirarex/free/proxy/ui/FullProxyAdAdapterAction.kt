/*
 * A no-argument function object that starts ProxySetActivity from the given MainActivity each time
 * it is invoked.
 */
package com.mirarex.free.proxy.ui

import android.content.Intent

class FullProxyAdAdapterAction(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        activity.startActivity(Intent(activity, ProxySetActivity::class.java))
    }
}
