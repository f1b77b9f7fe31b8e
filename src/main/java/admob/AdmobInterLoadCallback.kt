/*
 * Adapts the SDK's interstitial load callback to AdmobInterImpl, which forwards each outcome to a
 * NativeAdListener.
 */
package admob

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class AdmobInterLoadCallback(private val impl: AdmobInterImpl) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: InterstitialAd) = impl.onLoaded(ad)

    /**
     * Only the error's code and message are passed on.
     */
    override fun onAdFailedToLoad(error: LoadAdError) = impl.onFailed(error.code, error.message)
}
