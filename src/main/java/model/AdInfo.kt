package model

/** One ad unit of a waterfall group and, once loaded, the ad itself. */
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

    /** A loaded ad is good for an hour; Google Mobile Ads ads expire after that. */
    fun isValid(): Boolean = ad != null && System.currentTimeMillis() - loadTime < EXPIRE_TIME

    companion object {
        const val EXPIRE_TIME = 60 * 60 * 1000L
    }
}
