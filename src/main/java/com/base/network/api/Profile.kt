/*
 * Holds port, protocol and timeout settings, any of which may be null.
 */
package com.base.network.api

import androidx.annotation.Keep

@Keep
data class Profile(
    val port: Int?,
    val protocol: Int?,
    val timeout: Int?
)
