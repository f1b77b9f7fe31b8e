package adconfig

/** An ad place from the config: on or off ([state]), its ad count and its ad items. */
class AdPlaceConfig {
    var num: Int = 0
    var state: Boolean = false
    var items: List<Item>? = null

    class Item(
        val adPlace: String,
        val adType: String,
        val weight: Int,
        val platform: String,
        val closeSize: Int
    )
}
