package state

/** The VPN status store under the name the view model uses (see vpnstate.AppConfig). */
typealias VpnStatus = vpnstate.AppConfig
