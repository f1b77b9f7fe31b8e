package com.core.openvpn.provide

import com.mirarex.base.ext.d

/** Logs this text under the engine's tag. */
internal fun String.debugLog() = d("OpenVpn")
