package vpnstate

/**
 * The one VPN status store of the process. config.AppConfig, j3.AppConfig, vpn.AppConfig,
 * state.VpnStatus and VpnManager.state all read this object.
 *
 * Codes: 0 not connected, 1 connected, 2 connecting, 3 disconnecting, 4 connect failed.
 * Write it through VpnManager.setStatus, which also notifies the listeners.
 */
object AppConfig {

    @Volatile
    var status: Int = 0

    /** The names the screens read; all of them are the status. */
    val state: Int get() = status
    val mode: Int get() = status
    val vpnState: Int get() = status

    /** Not connected or failed: a new connection may start. */
    fun isIdle(): Boolean = status == 0 || status == 4

    fun isConnected(): Boolean = status == 1
}
