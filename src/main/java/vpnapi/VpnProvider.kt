package vpnapi

import android.content.Context
import android.net.VpnService
import listener.ByteCountListener
import proxy.config.ServerProfile
import server.ServerConfig

/**
 * A VPN engine. Implementations are listed in META-INF/services/vpnapi.VpnProvider, loaded by
 * VpnStartUp into VpnProviderManager under name(), and driven by VpnStatusService.
 */
interface VpnProvider {
    fun name(): String

    fun init(context: Context)

    /**
     * Opens a tunnel to one entry of a connection plan, set up on [tunnel] (routes, allowed
     * apps). Suspends until the tunnel is up (true) or the attempt failed (false); an attempt
     * lasts at most [ServerProfile.timeOut] seconds. While the tunnel is up the engine reports
     * its traffic to [traffic] every 2 seconds.
     */
    suspend fun connect(
        tunnel: VpnService.Builder,
        type: ServerConfig.Type,
        profile: ServerProfile,
        traffic: ByteCountListener
    ): Boolean

    /** Closes the tunnel and stops the traffic reports. */
    fun disconnect()
}
