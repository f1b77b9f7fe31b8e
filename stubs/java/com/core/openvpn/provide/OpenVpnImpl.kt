/*
 * Stand-in for the OpenVPN engine and the tun device (the native OpenVPN client behind
 * VpnService.Builder.establish()), which cannot run here. It sends nothing to any address:
 * - an entry of the plan whose host or port is malformed, or whose host is under the reserved
 *   ".invalid" domain (never resolves), fails at once;
 * - a host in an address block that routes nowhere (0/8, the documentation blocks 192.0.2/24,
 *   198.51.100/24, 203.0.113/24, multicast and reserved 224/3) is never reached: the attempt
 *   fails when the entry's timeout has passed;
 * - any other entry is connected after a short handshake (if that fits in its timeout).
 * While connected it reports the device's traffic (TrafficStats totals since the tunnel came up)
 * every 2 seconds, until disconnect().
 */
package com.core.openvpn.provide

import android.content.Context
import android.net.TrafficStats
import android.net.VpnService
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import listener.ByteCountListener
import proxy.config.ServerProfile
import server.ServerConfig
import vpnapi.VpnProvider
import vpnprovider.VpnProviderManager
import vpnscope.VpnScope

class OpenVpnImpl : VpnProvider {

    enum class Reach { OK, INVALID, UNREACHABLE }

    @Volatile
    private var trafficJob: Job? = null

    override fun name(): String = NAME

    override fun init(context: Context) {
        "OpenVpn engine ready".debugLog()
    }

    override suspend fun connect(
        tunnel: VpnService.Builder,
        type: ServerConfig.Type,
        profile: ServerProfile,
        traffic: ByteCountListener
    ): Boolean {
        disconnect()
        val template = if (type == ServerConfig.Type.OPEN_VPN_XC) VpnCertStore.certXcProfile else VpnCertStore.certProfile
        "connect ${profile.server}:${profile.port} udp=${profile.useUdp} template=${template?.name}".debugLog()
        val up = when (reach(profile)) {
            Reach.INVALID -> false
            Reach.UNREACHABLE -> {
                delay(profile.timeOut * 1000L)
                false
            }
            Reach.OK -> withTimeoutOrNull(profile.timeOut * 1000L) { delay(HANDSHAKE_MS) } != null
        }
        if (up) startTraffic(traffic)
        return up
    }

    override fun disconnect() {
        trafficJob?.cancel()
        trafficJob = null
    }

    private fun startTraffic(traffic: ByteCountListener) {
        val startIn = total(TrafficStats.getTotalRxBytes())
        val startOut = total(TrafficStats.getTotalTxBytes())
        trafficJob = VpnScope.launch {
            var lastIn = 0L
            var lastOut = 0L
            while (isActive) {
                delay(REPORT_MS)
                val bytesIn = (total(TrafficStats.getTotalRxBytes()) - startIn).coerceAtLeast(0)
                val bytesOut = (total(TrafficStats.getTotalTxBytes()) - startOut).coerceAtLeast(0)
                traffic.onByteCountChanged(bytesIn, bytesOut, bytesIn - lastIn, bytesOut - lastOut)
                lastIn = bytesIn
                lastOut = bytesOut
            }
        }
    }

    /** TrafficStats answers -1 where the device can't count. */
    private fun total(value: Long): Long = if (value < 0) 0 else value

    companion object {
        const val NAME = "OpenVpn"
        private const val HANDSHAKE_MS = 500L
        private const val REPORT_MS = 2000L

        /** The registered engine (VpnStartUp), or a new one. */
        val provider: VpnProvider get() = VpnProviderManager.providers[NAME] ?: OpenVpnImpl()

        fun reach(profile: ServerProfile): Reach {
            val port = profile.port.trim().toIntOrNull()
            if (port == null || port !in 1..65535 || profile.timeOut <= 0) return Reach.INVALID
            val host = profile.server.trim().lowercase()
            if (host.isEmpty() || host == "invalid" || host.endsWith(".invalid")) return Reach.INVALID
            val v4 = ipv4(host)
            if (v4 != null) return if (routesNowhere(v4)) Reach.UNREACHABLE else Reach.OK
            if (host.contains(':')) {
                val literal = host.all { it.isDigit() || it in 'a'..'f' || it == ':' || it == '.' }
                return if (literal && host.count { it == ':' } in 2..7) Reach.OK else Reach.INVALID
            }
            if (host.length > 253 || host.all { it.isDigit() || it == '.' }) return Reach.INVALID
            val labelsOk = host.split('.').all { label ->
                label.length in 1..63 && !label.startsWith('-') && !label.endsWith('-') &&
                    label.all { it in 'a'..'z' || it.isDigit() || it == '-' }
            }
            return if (labelsOk) Reach.OK else Reach.INVALID
        }

        private fun ipv4(host: String): IntArray? {
            val parts = host.split('.')
            if (parts.size != 4) return null
            if (parts.any { p -> p.isEmpty() || p.length > 3 || !p.all { it.isDigit() } }) return null
            val octets = parts.map { it.toInt() }
            if (octets.any { it > 255 }) return null
            return octets.toIntArray()
        }

        private fun routesNowhere(a: IntArray): Boolean =
            a[0] == 0 || a[0] >= 224 ||
                (a[0] == 192 && a[1] == 0 && a[2] == 2) ||
                (a[0] == 198 && a[1] == 51 && a[2] == 100) ||
                (a[0] == 203 && a[1] == 0 && a[2] == 113)
    }
}
