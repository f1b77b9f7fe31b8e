package server

/** Kinds of server a connection plan (proxy.config.AutoCombineInfo) is for. */
object ServerConfig {

    /**
     * [value] is the code a connect profile's `type` carries; [provider] names the engine in
     * VpnProviderManager. OPEN_VPN_XC uses the "xc" certificate profile (servers with isusexc).
     */
    enum class Type(val value: Int, val provider: String) {
        OPEN_VPN(0, "OpenVpn"),
        OPEN_VPN_XC(1, "OpenVpn");

        companion object {
            /** The type for a profile code; unknown codes are plain OpenVPN. */
            fun of(value: Int): Type = values().firstOrNull { it.value == value } ?: OPEN_VPN
        }
    }
}
