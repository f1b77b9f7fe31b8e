package model

/**
 * One ad unit of a waterfall group and, once loaded, the ad itself. The native side reads the
 * loaded ad as [nativeAd] and the unit as [location]/[id]; both name the same fields as [ad],
 * [position] and [adId].
 */
open class AdInfo(
    val type: String,
    val adId: String,
    val position: String,
    val name: String
) {
    var adWeight: Int = 0
    var ad: Any? = null
    var loadTime: Long = 0L
    /** Time of the last failed load: the waterfall skips this entry for 30 s after it. */
    var failTime: Long = 0L

    val nativeAd: Any? get() = ad
    val location: String get() = position
    val id: String get() = adId

    /** A loaded ad is good for an hour; Google Mobile Ads ads expire after that. */
    fun isValid(): Boolean = ad != null && System.currentTimeMillis() - loadTime < EXPIRE_TIME

    companion object {
        const val EXPIRE_TIME = 60 * 60 * 1000L
    }
}
