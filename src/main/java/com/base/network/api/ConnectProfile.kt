/*
 * A connection profile group: an integer type and an optional list of profiles.
 */
package com.base.network.api

import androidx.annotation.Keep

@Keep
data class ConnectProfile(
    val profile: List<Profile>?,
    val type: Int,
)
