package request

/**
 * Request parameters, written by Gson as one flat JSON object.
 */
class ParamMap : HashMap<String, Any?>() {

    fun putString(key: String, value: String?): ParamMap {
        put(key, value)
        return this
    }

    fun putInt(key: String, value: Int): ParamMap {
        put(key, value)
        return this
    }

    fun putNumber(key: String, value: Number): ParamMap {
        put(key, value)
        return this
    }
}
