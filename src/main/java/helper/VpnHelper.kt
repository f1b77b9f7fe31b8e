package helper

/** The status and traffic dispatcher under its second package name (see vpnhelper.VpnHelper). */
typealias VpnHelper = vpnhelper.VpnHelper
