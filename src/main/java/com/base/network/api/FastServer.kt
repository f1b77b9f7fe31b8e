/*
 * Holds one server entry with location, host, port lists and flags; only load, ping (starting at
 * 200f) and isSelect can change after creation.
 */
package com.base.network.api

import androidx.annotation.Keep

@Keep
data class FastServer(
    val alisaname: String = "",
    val country: String = "",
    val countrycode: String = "",
    val groupname: String = "",
    val host: String = "",
    val isfee: String?,
    var load: Int = 0,
    val ostype: Int = 0,
    val otcpports: String = "",
    val oudpports: String = "",
    val status: String?,
    val id: Int?,
    val isusexc: Boolean = false,
    var ping: Float = 200f,
    var isSelect: Boolean = false
)
