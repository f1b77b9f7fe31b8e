package com.mirarex.ad.adapter

import android.app.Activity
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import callback.FullAdCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.mirarex.ad.factory.AdFactory
import com.mirarex.base.ext.sp
import com.mirarex.free.proxy.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every branch that shows no ad calls dismissCallback on the main thread, so the caller always
 * moves on.
 */
class FullAdAdapter(
    private val scope: LifecycleCoroutineScope,
    private val showTarget: Activity,
    private val dismissCallback: () -> Unit
) {

    suspend fun toNextPageCheckAd2(adPlace: String) {
        // 判断广告是否已准备好（已加载），未准备好就跳到下一页
        val pool = AdFactory
        // Checks the cache before fetchAd, so a place with nothing cached goes straight to the
        // next page.
        if (!pool.cachedAds(pool.adTypeOf(adPlace)).any { it.containsKey(adPlace) }) {
            withContext(Dispatchers.Main.immediate) {
                dismissCallback.invoke()
            }
            return
        }
        // 不呼出广告，直接跳转到下一页
        val ad = AdFactory.fetchAd(adPlace)
        if (ad == null) {
            withContext(Dispatchers.Main.immediate) {
                dismissCallback.invoke()
            }
            return
        }
        // show must run on the main thread; Main.immediate skips a re-dispatch when the caller is
        // already there.
        withContext(Dispatchers.Main.immediate) {
            Log.i("FullAdAdapter", " >>> showFullAd() ---> placeHolder：${ad.name}, type：${ad.type}，id: ${ad.id}, weight：${ad.weight}")
            // 全屏广告
            if (ad.type == "int") {
                (ad.adObject as InterstitialAd).run {
                    show(showTarget)
                    showTarget.overridePendingTransition(R.anim.slide, R.anim.out)
                    setFullScreenContentCallback(FullAdCallback(
                        {
                            dismissCallback.invoke()
                        },
                        {},
                        {}
                    ))
                }
            } else {
                // Only "int" ads are shown here; any other type just continues.
                dismissCallback.invoke()
            }
        }
    }

    fun toBackPressedCheckAd() {
        // Runs in the lifecycle scope, so the work is cancelled with its owner and does not block
        // the back press.
        scope.launch {
            // Defaults to true, so the extra ad is tried unless the flag was stored as false.
            val openExtra = sp().getBoolean("OPEN_EXTRA", true)
            if (!openExtra) {
                withContext(Dispatchers.Main.immediate) {
                    dismissCallback.invoke()
                }
                return@launch
            }
            // 不呼出广告，直接finish
            val ad = AdFactory.fetchExtraAd()
            if (ad == null) {
                withContext(Dispatchers.Main.immediate) {
                    dismissCallback.invoke()
                }
                return@launch
            }
            withContext(Dispatchers.Main.immediate) {
                Log.i("FullAdAdapter", " >>> showExtraFullAd() ---> placeHolder：${ad.name}, type：${ad.type}，id: ${ad.id}, weight：${ad.weight}")
                // 全屏广告
                if (ad.type == "int") {
                    (ad.adObject as InterstitialAd).run {
                        show(showTarget)
                        showTarget.overridePendingTransition(R.anim.slide, R.anim.out)
                        setFullScreenContentCallback(FullAdCallback(
                            {
                                dismissCallback.invoke()
                            },
                            {},
                            {}
                        ))
                    }
                } else {
                    dismissCallback.invoke()
                }
            }
        }
    }

}
