/*
 * Passes totals and deltas to each listener in byteCountListeners; the outer try also covers
 * exceptions raised while iterating the collection.
 */
package com.core.vpncore.helper

import vpnhelper.VpnHelper

internal fun VpnHelper.notifyByteCountSetChanged(bytesIn: Long, bytesOut: Long, diffIn: Long, diffOut: Long) {
    // listener failures are ignored
    try {
        for (listener in byteCountListeners) {
            try {
                listener.onByteCountChanged(bytesIn, bytesOut, diffIn, diffOut)
            } catch (e: Exception) { }
        }
    } catch (e: Exception) { }
}
