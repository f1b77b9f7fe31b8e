/*
 * Remote configuration values: per-place ad settings, click and start limits, VPN daily flow and
 * time limits, ad tip text, countries and percent, and ad loading behavior.
 */
package com.base.network.api

import androidx.annotation.Keep

@Keep
data class ConfigData(
    val adConfig: List<AdConfig>,
    val configInterval: Int,
    val nativeClickLimit: Int,
    val openClickLimit: Int,
    val intClickLimit: Int,
    val region: String,
    val showExtra: Boolean,
    val startLimit: Int,
    val vpnDailyFlow: Int,
    val vpnLimitTime: Int,
    val afterConnect: Boolean,
    val adTipCountrys: String,
    val adTipStr: String,
    val adTipsPercent: Int,
    val adLoadFailInterval: Int, // 广告加载失败间隔
    val adInitOkLoad: Boolean, // 广告初始化之后是否加载广告
)
