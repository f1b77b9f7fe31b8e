/*
 * Forwards native ad results to a NativeAdListener. A loaded ad goes straight to onSuccess. Load
 * failures and clicks arrive through AdListenerImpl, an inner class so it can reach the outer
 * listener.
 */
package admob

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import listener.NativeAdListener

/** Passes the native ad loader's results and clicks on to [listener]. */
class AdmobNativeImpl(private val listener: NativeAdListener) {
    var adLoader: AdLoader? = null

    fun onNativeAdLoaded(nativeAd: NativeAd) = listener.onSuccess(nativeAd)

    inner class AdListenerImpl : AdListener() {
        override fun onAdFailedToLoad(error: LoadAdError) = listener.onFail(error.code, error.message)

        override fun onAdClicked() = listener.onClick()
    }
}
