/*
 * Stand-in for the OpenVPN engine's profile class (com.core.openvpn.VpnProfile of the OpenVPN
 * library, not available here). It only holds what ConfigParser read: the directives and the
 * inline blocks (<ca>, <cert>, <key>, <tls-auth> ...).
 */
package com.core.openvpn

class VpnProfile(val name: String) {

    /** Directive name -> its arguments, in file order; a repeated directive keeps every line. */
    val options: MutableMap<String, MutableList<List<String>>> = LinkedHashMap()

    /** Inline block name -> its text. */
    val inlineBlocks: MutableMap<String, String> = LinkedHashMap()

    fun arguments(directive: String): List<String>? = options[directive]?.firstOrNull()

    override fun toString(): String = "VpnProfile($name, ${options.keys}, ${inlineBlocks.keys})"
}
