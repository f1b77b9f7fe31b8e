/*
 * Forwards a status code to each listener in statusListeners in turn, so one listener's exception
 * does not stop the rest.
 */
package com.core.vpncore.helper

import vpnhelper.VpnHelper

internal suspend fun VpnHelper.notifyStatusSetChanged(status: Int) {
    // listener failures are ignored
    try {
        for (listener in statusListeners) {
            try {
                listener.onStatusChanged(status)
            } catch (e: Exception) { }
        }
    } catch (e: Exception) { }
}
