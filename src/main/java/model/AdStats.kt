package model

/** Interstitial counts of one group: shows, loads and the show rate in percent. */
class AdStats {
    var showCount: Int = 0
    var loadCount: Int = 0
    var showRate: Int = 0

    override fun toString(): String = "show=$showCount,load=$loadCount,rate=$showRate%"
}
