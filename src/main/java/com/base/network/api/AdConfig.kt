/*
 * Settings for one ad place: whether it is on, its optional ad list and an optional count.
 */
package com.base.network.api

import androidx.annotation.Keep

@Keep
data class AdConfig(
    val adInfo: List<AdInfo>?,
    val adPlace: String,
    val adState: Boolean,
    val adNum: Int?,
)
