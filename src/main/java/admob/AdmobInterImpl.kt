package admob

import com.google.android.gms.ads.interstitial.InterstitialAd
import listener.NativeAdListener

/** Passes an interstitial load result on to [listener]. */
class AdmobInterImpl(private val listener: NativeAdListener) {
    fun onLoaded(ad: InterstitialAd) = listener.onSuccess(ad)

    fun onFailed(code: Int?, msg: String?) = listener.onFail(code, msg)
}
