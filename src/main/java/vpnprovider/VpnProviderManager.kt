package vpnprovider

import vpnapi.VpnProvider
import java.util.concurrent.ConcurrentHashMap

/** The engines VpnStartUp found, by name. */
object VpnProviderManager {
    val providers: MutableMap<String, VpnProvider> = ConcurrentHashMap()
}
