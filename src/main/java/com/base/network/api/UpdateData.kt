/*
 * Holds update details; isForce and version are plain integers here.
 */
package com.base.network.api

import androidx.annotation.Keep

@Keep
data class UpdateData(
    val isForce: Int,
    val message: String,
    val pkgName: String,
    val title: String,
    val version: Int
)
