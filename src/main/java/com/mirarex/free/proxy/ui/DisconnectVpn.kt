package com.mirarex.free.proxy.ui

fun MainActivity.disconnectVpn() {
    ALog.d("MainActivity -> disconnect vpn")
    // Passes true here, while connectVpn passes false.
    goToProcess(true);
}
