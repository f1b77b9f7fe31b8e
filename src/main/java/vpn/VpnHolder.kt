package vpn

import com.core.vpncore.VpnInstance

/** Holds the one VpnInstance that App creates. */
object VpnHolder {
    var initialized = false

    lateinit var vpnInstance: VpnInstance
}
