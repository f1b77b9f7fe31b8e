/*
 * Records one port with its type, connect time and state.
 */
package com.base.network.api

import androidx.annotation.Keep

@Keep
data class PortsInfo(
    val port: Int,
    val type: Int,
    val connectTime: Long,
    val state:Int
)
