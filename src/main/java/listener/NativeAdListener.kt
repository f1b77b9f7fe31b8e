package listener

/** Load result of one ad unit, as the admob adapters report it to the waterfalls. */
interface NativeAdListener {
    fun onFail(code: Int?, msg: String?)

    fun onSuccess(ad: Any)

    fun onClick() {}

    fun onClose() {}
}
