package com.core.openvpn.provide

import android.util.Log

/** Logs this text under the engine's tag. */
internal fun String.debugLog() {
    Log.d("OpenVpn", this)
}
