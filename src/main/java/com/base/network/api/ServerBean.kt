/*
 * Server list response extending StatusMessage, with cerVer and two nullable FastServer lists.
 */
package com.base.network.api

import androidx.annotation.Keep
import app.common.StatusMessage

@Keep
data class ServerBean(
    val cerVer: Int,
    val fastServerList: List<FastServer>?,
    val proServerList: List<FastServer>?
) : StatusMessage()
