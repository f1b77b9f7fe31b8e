/*
 * Disconnects the VPN, waits 500 ms, reconnects with the server profiles, then calls
 * goToProcess(false).
 */
package com.mirarex.free.proxy.ui

import com.mirarex.free.proxy.factory.ServerFactory
import kotlinx.coroutines.delay
import vpn.VpnHolder

suspend fun MainActivity.connectVpn() {
    VpnHolder.vpnInstance.disconnect()
    delay(500L)
    ServerFactory.connectWithProfiles()
    goToProcess(false)
}
