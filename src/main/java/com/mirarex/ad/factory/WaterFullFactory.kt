/*
 * Loads AdMob native ads for named groups as a waterfall: each group's candidate list is tried in
 * order until one entry loads, and that ad is cached per group. checkNav starts the loads,
 * loadGroup guards against reusing a valid cached ad or starting a second round, loadExec walks
 * the copied queue, and loadAdmobNavImpl issues one request whose callbacks either continue the
 * walk or store the result. The three maps are shared state keyed by group name and are read and
 * written from coroutines on the IO and main dispatchers. When the USE_HOST preference is set,
 * failures, successes, paid events and clicks are reported through AdFactory.
 */
package com.mirarex.ad.factory

import admob.AdmobNativeImpl
import com.base.network.base.countryCode
import com.base.network.base.versionCode
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.mirarex.ad.adScope
import com.mirarex.base.ext.app
import com.mirarex.base.ext.preferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.NativeAdListener
import model.AdInfo
import java.util.HashMap
import java.util.LinkedList

object WaterFullFactory {

    var initialized = false

    /**
     * Ordered candidates per group; loadGroup only reads this map and never writes to it.
     */
    var pendingAdLists = HashMap<String, List<AdInfo>>()
    /**
     * Holds at most one ad per group; a success replaces it, and loadGroup removes it once isValid
     * returns false.
     */
    var loadedAds = HashMap<String, AdInfo>()
    /**
     * A missing key counts as not loading. The flag stays true through every failed attempt and is
     * cleared only when the queue runs out or an entry succeeds.
     */
    var loadingFlags = HashMap<String, Boolean>()

    /**
     * The checks run in a fixed order: a valid cached ad ends the call, a stale one is dropped,
     * then a round already in progress ends the call, and only then is a new round started.
     */
    suspend fun loadGroup(groupName: String) {
        val loadedAd = loadedAds[groupName]
        if (loadedAd != null) {
            if (loadedAd.isValid())
                return
            "load int ${loadedAd.type},${loadedAd.name} 过期!!".logD()
            loadedAds.remove(groupName)
        }
        // 是否已经有广告在加载的
        if (loadingFlags[groupName] == true) {
            "load int $groupName>>上次加载未结束".logD()
            return
        }
        // The list is copied so polling during the waterfall never empties the stored group list.
        // A group not seeded yet loads nothing.
        val list = LinkedList<AdInfo>().apply { addAll(pendingAdLists[groupName] ?: return) }
        loadingFlags[groupName] = true
        loadExec(groupName, list)
    }

    fun load(withND: Boolean) = checkNav(withND)

    /**
     * Loads the NC group; when [withND] is true, the ND group as well.
     */
    fun checkNav(withND: Boolean) = adScope.launch {
        // Both codes are compared in upper case, so "cn" or "ir" also skips both groups.
        if (countryCode.uppercase() == "CN" || countryCode.uppercase() == "IR")
            return@launch

        // Each group loads in its own child coroutine, so NC and ND rounds run side by side and
        // the outer launch does not wait for their results.
        async {
            loadGroup("NC")
        }.start()
        if (withND) {
            async {
                loadGroup("ND")
            }.start()
        }
    }

    /**
     * Each call polls exactly one entry. Entries it cannot use make it recurse straight away,
     * while a usable entry is handed to loadAdmobNavImpl, whose failure callback calls back here
     * with the same queue. For example, with a queue of A (empty adId), B (failed 10 s ago) and C,
     * A is skipped, B is skipped because 10 000 ms is under 30 000 ms, and C is requested.
     */
    private suspend fun loadExec(groupName: String, queue: LinkedList<AdInfo>) {
        withContext(Dispatchers.IO) {
            if (queue.isEmpty()) {
                "load nav ---> $groupName AdList exec End !!!".logD()
                // 本轮结束 重置加载中的状态
                loadingFlags[groupName] = false
                return@withContext
            }

            val adInfo: AdInfo? = queue.poll()
            var adId: String? = null
            if (adInfo != null && !adInfo.adId.isNullOrEmpty()) {
                adId = adInfo.adId
            }
            // An entry that is null or has a null or empty id is dropped without touching
            // failTime.
            if (adInfo == null || adId == null || adId.isEmpty()) {
                "load int $groupName AdId is null".logD()
                loadExec(groupName, queue)
                return@withContext
            }

            // 加载失败 30秒内不再加载
            if (System.currentTimeMillis() - adInfo.failTime < 30 * 1000L) {
                "load int $groupName AdId 30秒内加载失败!!!!".logD()
                loadExec(groupName, queue)
                return@withContext
            }
            "load nav $groupName AdId loading!!!${adInfo.name} size=${queue.size},${adInfo.adId}".logD()
            // 开始加载
            loadAdmobNavImpl(adInfo, groupName, queue)
        }
    }


    /**
     * Performs one request for adInfo. Nothing continues the waterfall from here directly; only
     * the listener's onFail moves on to the next entry.
     */
    private suspend fun loadAdmobNavImpl(adInfo: AdInfo, groupName: String, queue: LinkedList<AdInfo>) {
        withContext(Dispatchers.IO) {
            // Read once when the request starts; the onFail and onSuccess branches use this
            // captured value, not the preference at callback time.
            var isConn = false
            if ("${preferences.getString("USE_HOST", "")}".isNotEmpty())
                isConn = true

            val admobNativeImpl = AdmobNativeImpl(object : NativeAdListener {
                override fun onFail(code: Int?, msg: String?) {
                    if (isConn) {
                        "load Node : ---> $groupName ,${adInfo.name} :Admob nav load fail, error code= $code, error message= $msg!!!".logD()
                    } else {
                        "load : ---> $groupName ,${adInfo.name} :Admob nav load fail, error code= $code, error message= $msg!!!".logD()
                    }
                    // The same queue is passed on, so entries already polled are not retried in
                    // this round.
                    adScope.launch {
                        if (isConn) {
                            AdFactory.udpUpMsg(
                                hashMapOf(
                                    "type" to "nav_fail",
                                    "host" to "${preferences.getString("USE_HOST", "")}",
                                    "errcode" to "$code"
                                )
                            )
                        }
                        // Stamped before moving on, so any round started within the next 30
                        // seconds skips this entry.
                        adInfo.failTime = System.currentTimeMillis()
                        loadExec(groupName, queue)
                    }
                }

                override fun onSuccess(ad: Any) {
                    // The ad is stored on a fresh AdInfo carrying the load time and the entry's
                    // weight. The list entry keeps only its failTime. No further loadExec runs, so
                    // the waterfall stops at the first success.
                    val loaded = AdInfo(adInfo.type, adInfo.adId, adInfo.position, adInfo.name)
                    loaded.ad = ad
                    loaded.adWeight = adInfo.adWeight
                    loaded.loadTime = System.currentTimeMillis()
                    loadingFlags[groupName] = false
                    loadedAds[groupName] = loaded
                    if (isConn) {
                        "load Node : ---> $groupName :Admob nav load success!!!${adInfo.name},${adInfo.adId}".logD()
                        // Captured at success time, while the paid-event handler reads the
                        // preference again when it fires, so the reported host and isconn can come
                        // from different moments.
                        val hostStr = "${preferences.getString("USE_HOST", "")}"
                        (ad as NativeAd).setOnPaidEventListener { adValue ->
                            GlobalScope.launch(Dispatchers.IO) {
                                try {
                                    var connected = "false"
                                    if ("${preferences.getString("USE_HOST", "")}".isNotEmpty()) {
                                        connected = "true"
                                    }
                                    AdFactory.udpUpMsg(
                                        hashMapOf(
                                            "type" to "ecpm",
                                            "ad" to "nav",
                                            "ccode" to "${adValue.currencyCode}",
                                            "mval" to "${adValue.valueMicros}",
                                            "host" to hostStr,
                                            "isconn" to connected,
                                            "ver" to "${versionCode}"
                                        )
                                    )
                                } catch (e: Exception) {
                                }
                            }
                        }
                        // Sends a success report only if the preference is still non-empty when
                        // this coroutine runs.
                        GlobalScope.launch(Dispatchers.IO) {
                            if ("${preferences.getString("USE_HOST", "")}".isNotEmpty()) {
                                AdFactory.udpUpMsg(
                                    hashMapOf(
                                        "type" to "nav_ok",
                                        "host" to "${preferences.getString("USE_HOST", "")}",
                                        "hascode" to "${ad.hashCode()}"
                                    )
                                )
                            }
                        }

                    } else {
                        "load : ---> $groupName :Admob nav load success!!!${adInfo.name},${adInfo.adId}".logD()
                    }
                }

                // Clicks are recorded whatever the USE_HOST setting.
                override fun onClick() {
                    adScope.launch {
                        AdFactory.recordNavClick()
                    }
                }
            })
            // The AdLoader is built and started on the main dispatcher; immediate runs the block
            // in place when the caller is already on the main thread.
            withContext(Dispatchers.Main.immediate) {
                val adId = adInfo.adId
                admobNativeImpl.let {
                    val builder = AdLoader.Builder(app, adId)
                    // Native ads and ad events are routed into admobNativeImpl, which owns the
                    // listener built above.
                    builder.forNativeAd { nativeAd -> it.onNativeAdLoaded(nativeAd) }
                    builder.withAdListener(it.AdListenerImpl())
                    val adLoader = builder.withNativeAdOptions(
                        NativeAdOptions.Builder().also { ops ->
                            ops.setVideoOptions(VideoOptions.Builder().setStartMuted(true).build())
                        }.build()).build()

                    // Kept on the impl so the loader belongs to the same object that receives its
                    // callbacks.
                    it.adLoader = adLoader
                    val request = AdRequest.Builder()
                        .addKeyword("B3EEABB8EE11C2BE770B684D95219ECB").build()
                    adLoader!!.loadAd(request)
                    "load start ${groupName} nav ad and ad  ${adInfo.name}".logD()
                }
            }
        }
    }

    // Debug log hook; prints nothing.
    private fun String.logD() {
    }
}
