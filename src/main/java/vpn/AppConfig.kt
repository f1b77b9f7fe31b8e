package vpn

/** The VPN status store under the name this package's callers use (see vpnstate.AppConfig). */
typealias AppConfig = vpnstate.AppConfig
