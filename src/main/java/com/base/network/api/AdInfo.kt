/*
 * Describes one ad unit: its ID, type, platform, weight and close size.
 */
package com.base.network.api

import androidx.annotation.Keep

@Keep
data class AdInfo(
    val adID: String,
    val adType: String,
    val closeSize: Int,
    val platform: String,
    val weight: Int,
)
