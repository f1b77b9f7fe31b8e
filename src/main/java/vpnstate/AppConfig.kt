package vpnstate

/**
 * The one VPN status store of the process; VpnManager.state also reads this object.
 *
 * Codes: 0 not connected, 1 connected, 2 connecting, 3 disconnecting, 4 connect failed.
 * Write it through VpnManager.setStatus, which also notifies the listeners.
 */
object AppConfig {

    @Volatile
    var status: Int = 0

    /** Not connected or failed: a new connection may start. */
    fun isIdle(): Boolean = status == 0 || status == 4

    fun isConnected(): Boolean = status == 1
}
