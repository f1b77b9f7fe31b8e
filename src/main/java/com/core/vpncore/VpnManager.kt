/*
 * Process-wide access point for the VPN helpers, listener registration and status. setStatus
 * writes AppConfig.status and tells the helper on the main thread, but only when the value
 * actually changes.
 */
package com.core.vpncore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.ListenerRegistry
import proxy.config.ServerTestResult
import vpnhelper.FilterHelper
import vpnhelper.NotifyHelper
import vpnhelper.VpnHelper
import vpnscope.VpnScope
import vpnstate.AppConfig

object VpnManager {

    val vpnHelper by lazy { VpnHelper() }

    val notifyHelper by lazy { NotifyHelper() }

    val filterHelper by lazy { FilterHelper() }

    var serviceClass: Class<*>? = null

    var statusList = mutableListOf<ServerTestResult>()

    /** The current status code (see vpnstate.AppConfig); 1 means connected. */
    val state: Int get() = AppConfig.status

    fun listenerRegistry(): ListenerRegistry = ListenerRegistry

    /** Adds a StatusListener and/or ByteCountListener once. */
    fun registerListener(listener: Any) {
        // The contains check makes registering the same listener again a no-op.
        if (!ListenerRegistry.listeners.contains(listener)) {
            ListenerRegistry.listeners.add(listener)
        }
    }

    fun setStatus(status: Int) {
        val helper = vpnHelper
        // An unchanged status is skipped, so repeated calls produce no extra notifications.
        if (status != AppConfig.status) {
            AppConfig.status = status
            try {
                // notify the status change on the main thread
                VpnScope.launch(Dispatchers.Main.immediate) {
                    helper.onStatusChanged(status)
                }
            } catch (e: Exception) {
            }
        }
    }
}
