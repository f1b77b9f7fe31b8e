/*
 * Holds one server's ping time with optional IP, usage, country, alias.
 */
package com.base.network.api

import androidx.annotation.Keep

@Keep
data class UploadPingBean(val serverIp: String?, val pingTime: Float, val usage: Int?, val serverCountry: String?, val serverAlias: String?)
