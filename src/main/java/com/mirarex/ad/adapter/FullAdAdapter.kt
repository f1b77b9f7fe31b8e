/*
 * Decides whether a loaded interstitial is shown before a screen moves on, with dismissCallback as
 * the single way forward. Ads come from AdFactory, either by placement name or from the extra
 * slot. showFullAd then either shows the ad with a content callback attached or continues at once.
 * A back press first reads the OPEN_EXTRA preference before fetching.
 */
package com.mirarex.ad.adapter

import android.app.Activity
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import callback.AdShowCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.mirarex.ad.adScope
import com.mirarex.ad.factory.AdFactory
import com.mirarex.ad.factory.WaterIntFullFactory
import com.mirarex.base.ext.preferences
import com.mirarex.free.proxy.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.AdInfo2

/**
 * The screens' AdController. Every branch that shows no ad calls dismissCallback on the main
 * thread, so the caller always moves on; a shown ad calls it once, when dismissed or failing.
 */
class FullAdAdapter(
    private val scope: LifecycleCoroutineScope,
    private val showTarget: Activity,
    private val dismissCallback: () -> Unit
) {
    /** Shows the best loaded interstitial, then goes on. */
    suspend fun showAd() = showFullAd(AdFactory.fetchExtraAd())

    /**
     * The ad is looked up by placement name; a null result skips the ad and leads straight to
     * dismissCallback.
     */
    suspend fun toNextPageCheckAd2(adPlace: String) {
        // 判断广告是否已准备好（已加载），未准备好就跳到下一页
        showFullAd(AdFactory.fetchAd(adPlace))
    }

    private suspend fun showFullAd(ad: AdInfo2?) {
        // 不呼出广告，直接跳转到下一页
        if (ad == null) {
            withContext(Dispatchers.Main.immediate) {
                dismissCallback.invoke()
            }
            return
        }
        // Showing happens on the main thread; immediate skips the re-dispatch when the caller is
        // already there.
        withContext(Dispatchers.Main.immediate) {
            Log.i("FullAdAdapter", " >>> showFullAd() ---> placeHolder：${ad.name}, type：${ad.type}，id: ${ad.adId}, weight：${ad.weight}")
            // 全屏广告
            val interstitial = ad.ad as? InterstitialAd
            if (ad.type == "int" && interstitial != null) {
                interstitial.run {
                    // The callback is set before show so no content event is missed. Its first
                    // lambda continues the flow, and its second records the show for the ad's
                    // group on adScope, outside the screen's lifecycle.
                    setFullScreenContentCallback(AdShowCallback(
                        {
                            dismissCallback.invoke()
                        },
                        { adScope.launch { WaterIntFullFactory.recordShow(ad.groupName) } },
                        {}
                    ))
                    show(showTarget)
                    // The slide animation is applied right after show starts the ad's activity.
                    showTarget.overridePendingTransition(R.anim.slide, R.anim.out)
                }
            } else {
                dismissCallback.invoke()
            }
        }
    }

    fun toBackPressedCheckAd() {
        scope.launch {
            // The preference defaults to true, so the extra ad is tried unless the preference is
            // explicitly set to false.
            val openExtra = preferences.getBoolean("OPEN_EXTRA", true)
            if (!openExtra) {
                withContext(Dispatchers.Main.immediate) {
                    dismissCallback.invoke()
                }
                return@launch
            }
            // 不呼出广告，直接finish
            showFullAd(AdFactory.fetchExtraAd())
        }
    }

}
