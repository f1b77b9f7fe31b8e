/*
 * Holds three required integers: subsDailyNum, subsInterval and subsPlan.
 */
package com.base.network.api

import androidx.annotation.Keep

@Keep
data class SubsData(
    val subsDailyNum: Int,
    val subsInterval: Int,
    val subsPlan: Int,
)
