/*
 * Suspends until the VPN permission result is known, then, only if it is granted, calls
 * ServerFactory.connectWithProfiles and goToProcess(false).
 */
package com.mirarex.free.proxy.ui

import android.net.VpnService
import com.mirarex.free.proxy.factory.ServerFactory
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import vpn.VpnPermissionHelper

suspend fun MainActivity.startConnect() {
    val intent = VpnService.prepare(this)
    // A null intent means the VPN permission was already granted
    val isGranted = suspendCancellableCoroutine<Boolean> { cont ->
        intent?.let {
            VpnPermissionHelper.request(it, this, object : VpnPermissionHelper.Callback {
                override fun onResult(granted: Boolean) = cont.resume(granted)
            })
        } ?: cont.resume(true)
    }
    if (isGranted) {
        ServerFactory.connectWithProfiles()
        goToProcess(false)
    }
}
