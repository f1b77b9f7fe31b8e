package model

/**
 * Interstitial counts of one group: shows, loads and the show rate in percent. The background
 * report reads them as s, h and zh.
 */
class AdStats {
    var showCount: Int = 0
    var loadCount: Int = 0
    var showRate: Int = 0

    val sValue: Int get() = showCount
    val hValue: Int get() = loadCount
    val zhValue: Int get() = showRate

    override fun toString(): String = "show=$showCount,load=$loadCount,rate=$showRate%"
}
