package model

/**
 * An ad unit of the group [groupName] with its [weight]: the form in which the queues are seeded.
 * It is an [AdInfo] whose position and name are the group, so it serves both waterfalls.
 */
class AdInfo2(val groupName: String, adId: String, val adType: String, weight: Int) :
    AdInfo(adType, adId, groupName, groupName) {

    init {
        adWeight = weight
    }

    val weight: Int get() = adWeight

    /** Time of the last failed request (the same field as [failTime]). */
    var requestTime: Long
        get() = failTime
        set(value) {
            failTime = value
        }
}
