/*
 * Holds a connection's protocol, ping, host, ports, country and alias values.
 */
package com.base.network.api

import androidx.annotation.Keep

@Keep
data class UploadStateBean(val protocol: Int, val ping: Int, val host: String, val portList: List<PortsInfo>, val country: String, val alias: String)
