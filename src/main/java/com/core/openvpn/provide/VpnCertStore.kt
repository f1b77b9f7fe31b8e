package com.core.openvpn.provide

import com.core.openvpn.VpnProfile

/** The OpenVPN template profiles parsed from the server's certificate text (OpenCertHelper). */
object VpnCertStore {
    @Volatile
    var certProfile: VpnProfile? = null

    /** For servers that use the "xc" certificate (FastServer.isusexc). */
    @Volatile
    var certXcProfile: VpnProfile? = null
}
