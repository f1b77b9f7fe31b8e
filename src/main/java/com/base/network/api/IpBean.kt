/*
 * Holds five IP location fields, each nullable; toString labels all of them, and a missing field
 * prints as null.
 */
package com.base.network.api

import androidx.annotation.Keep

@Keep
data class IpBean(
    val dcity: String?,
    val dcountry: String?,
    val dip: String?,
    val dlocation: String?,
    val dregion: String?
) {
    override fun toString(): String =
        "city: $dcity, country: $dcountry, ip: $dip, location: $dlocation, region: $dregion"
}
