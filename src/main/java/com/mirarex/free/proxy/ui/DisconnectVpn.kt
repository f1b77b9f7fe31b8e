/*
 * Logs the disconnect request, then calls goToProcess with true, where connectVpn passes false.
 */
package com.mirarex.free.proxy.ui

import com.mirarex.base.ext.d

fun MainActivity.disconnectVpn() {
    "MainActivity -> disconnect vpn".d()
    goToProcess(true)
}
