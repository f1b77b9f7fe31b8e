package vpn

import com.core.vpncore.VpnInstance

/**
 * Holds the one VpnInstance that App creates. VpnInstanceHolder and VpnProvider.instance.vpn
 * are other names for it.
 */
object VpnHolder {
    var initialized = false

    lateinit var vpnInstance: VpnInstance

    val instance: VpnInstance get() = vpnInstance

    val vpn: VpnInstance get() = vpnInstance
}

typealias VpnInstanceHolder = VpnHolder

/** Not the engine interface vpnapi.VpnProvider: this one only hands out the app's VpnInstance. */
object VpnProvider {
    val instance: VpnHolder get() = VpnHolder
}
