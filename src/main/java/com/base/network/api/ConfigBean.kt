/*
 * Status response returned by the config fetch: an alias, plus optional config data, connect
 * profiles, update data and a server list.
 */
package com.base.network.api

import androidx.annotation.Keep
import app.common.StatusMessage

@Keep
data class ConfigBean(
    val alias: String,
    val configData: ConfigData?,
    val connectProfile: List<ConnectProfile>?,
    val updateData: UpdateData?,
    val serverData: List<String>?,
) : StatusMessage()
