/*
 * Keeps at most one loaded interstitial ad in each of three groups, IA, IB and IC, filling them
 * from per-group lists of ad unit entries and handing them out through takeBestAd. load() fills IC
 * and IB when the USE_HOST preference is non-empty, and IA and IB otherwise. For each group it
 * copies the queue, and executeLoad walks the copy one entry at a time until a load succeeds or
 * the copy runs out. A loading flag per group stops a second load() from restarting a group that
 * is still in progress. Load successes and recordShow calls update counts in statsByGroup, and
 * when USE_HOST is set, results and paid values are also sent through AdFactory.udpUpMsg.
 */
package com.mirarex.ad.factory

import admob.AdmobInterImpl
import admob.AdmobInterLoadCallback
import com.base.network.base.countryCode
import com.base.network.base.versionCode
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.mirarex.ad.adScope
import com.mirarex.base.ext.app
import com.mirarex.base.ext.preferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.NativeAdListener
import model.AdInfo2
import model.AdStats
import java.util.HashMap
import java.util.LinkedList

object WaterIntFullFactory {
    private var cachedAdIA: AdInfo2? = null
    /**
     * Each loading flag is set before executeLoad starts for its group. It is cleared only when a
     * load succeeds or the copied list is exhausted, so it stays true through a chain of failures.
     */
    private var loadingIA = false
    private var cachedAdIB: AdInfo2? = null
    private var loadingIB = false
    private var cachedAdIC: AdInfo2? = null
    private var loadingIC = false

    var loadPending = false

    /**
     * Source entries for each group. load() copies them into a new list, so polling during a load
     * never drains these queues. The copies hold the same AdInfo2 objects, so requestTime stamped
     * on a failure is still seen by the next load.
     */
    var queueIA = LinkedList<AdInfo2>()
    var queueIB = LinkedList<AdInfo2>()
    var queueIC = LinkedList<AdInfo2>()

    /**
     * Keyed by group name plus "ALL". Only entries that already exist are updated here; missing
     * keys are silently skipped.
     */
    var statsByGroup = HashMap<String, AdStats>()

    /**
     * True if any slot holds an ad whose isValid() returns true. Unlike takeBestAd, this neither
     * clears a slot nor takes an ad.
     */
    fun hasAnyAd(): Boolean = (cachedAdIA?.isValid() == true || cachedAdIB?.isValid() == true
            || cachedAdIC?.isValid() == true)

    /**
     * Sends one eCPM message with the currency, the micro-unit value, the host captured at load
     * time and whether USE_HOST is currently set. Any exception is swallowed, so reporting never
     * disturbs ad handling.
     */
    private suspend fun reportEcpm(adValue: AdValue, hostStr: String) {
        try {
            val isConn = preferences.getString("USE_HOST", "").toString().length > 0
            preferences.getString("USE_HOST", "")
            val map = hashMapOf<String, String>(
                "type" to "ecpm",
                "ad" to "int",
                "ccode" to adValue.currencyCode.toString(),
                "mval" to adValue.valueMicros.toString(),
                "host" to hostStr,
                "isconn" to if (isConn) "true" else "false",
                "ver" to versionCode.toString()
            )
            AdFactory.udpUpMsg(map)
        } catch (e: Exception) {
        }
    }

    /**
     * Example: showCount 2 and loadCount 4 becomes showCount 3, giving showRate 3 * 100 / 4 = 75.
     * This is integer division, so 1 of 3 gives 33.
     */
    suspend fun recordShow(groupName: String) {
        //展示数据统计
        val stats = statsByGroup[groupName]
        if (stats != null) {
            stats.showCount++
            if (stats.loadCount > 0) {
                stats.showRate = (stats.showCount * 100 / stats.loadCount)
            }
            statsByGroup[groupName] = stats

        }
        // The "ALL" entry is counted on every show, independent of whether the group entry
        // existed.
        val statsAll = statsByGroup["ALL"]
        if (statsAll != null) {
            statsAll.showCount++
            if (statsAll.loadCount > 0) {
                statsAll.showRate = (statsAll.showCount * 100 / statsAll.loadCount)
            }
            statsByGroup["ALL"] = statsAll
        }
    }


    /**
     * Recursive walk of one group's list. Each call polls the head, so the list shrinks by one per
     * attempt and recursion ends when it is empty.
     */
    suspend fun executeLoad(groupName: String, adInfoList: LinkedList<AdInfo2>) {
        withContext(Dispatchers.IO) {
            // Exhausting the list ends this load round. Any group name other than IA or IB clears
            // the IC flag.
            if (adInfoList.isEmpty()) {
                if ("IA" == groupName) {
                    loadingIA = false
                } else if ("IB" == groupName) {
                    loadingIB = false
                } else {
                    loadingIC = false
                }
                return@withContext
            }
            val adInfo = adInfoList.poll()
            val adId = adInfo?.adId
            // Null entries and entries with an empty adId are dropped and the next one is tried.
            if (adInfo != null && !adId.isNullOrEmpty()) {
                // Entries that failed less than 30 s ago are skipped. Example: a failure 20 000 ms
                // ago gives 20 000 < 30 000, so the entry is polled off and not retried this
                // round.
                if (System.currentTimeMillis() - adInfo.requestTime < 30 * 1000L) {
                    executeLoad(groupName, adInfoList)
                    return@withContext
                }
            } else {
                executeLoad(groupName, adInfoList)
                return@withContext
            }
            val log = "load int $groupName AdId loading!!!"
            log + adInfo.weight + " size=" + adInfoList.size + "," + adInfo.adId
            withContext(Dispatchers.IO) {
                // Read once per attempt, so the fail and success branches report in the same mode
                // even if the preference changes during the load.
                val isConn = preferences.getString("USE_HOST", "").toString().length > 0
                val listener = AdmobInterImpl(object : NativeAdListener {
                    override fun onFail(code: Int?, msg: String?) {
                        if (isConn) {
                            "load Node int $groupName AdId load fail!!!" + adInfo.weight + ">>" + code + "," + msg
                        } else {
                            "load int $groupName AdId load fail!!!" + adInfo.weight + ">>" + code + "," + msg
                        }
                        // The callback is not suspending, so the retry runs in adScope. Stamping
                        // requestTime first makes later rounds skip this entry for 30 s. The retry
                        // continues with the same, already shortened list.
                        adScope.launch {
                            try {
                                if (isConn) {
                                    val map = hashMapOf<String, String>(
                                        "type" to "int_fail",
                                        "host" to preferences.getString("USE_HOST", "").toString(),
                                        "errcode" to code.toString()
                                    )
                                    AdFactory.udpUpMsg(map)
                                }
                                try {
                                    adInfo.requestTime = System.currentTimeMillis()
                                    executeLoad(groupName, adInfoList)
                                } catch (e: Exception) {
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }

                    override fun onSuccess(adObject: Any) {
                        // Builds a new AdInfo2 carrying the loaded ad and its load time, so the
                        // queue entry itself never holds the ad object.
                        val ad = AdInfo2(adInfo.groupName, adInfo.adId, adInfo.adType, adInfo.weight)
                        ad.ad = adObject
                        ad.loadTime = System.currentTimeMillis()
                        // The slot is chosen by the entry's own groupName, not by the groupName
                        // argument. An entry whose groupName is not IA, IB or IC fills no slot and
                        // leaves every loading flag unchanged.
                        if ("IA" == adInfo.groupName) {
                            cachedAdIA = ad
                            "GA>>>>" + adInfo.groupName
                            loadingIA = false
                        } else if ("IB" == adInfo.groupName) {
                            cachedAdIB = ad
                            "GB>>>>" + adInfo.groupName
                            loadingIB = false
                        } else if ("IC" == adInfo.groupName) {
                            cachedAdIC = ad
                            "GC>>>>" + adInfo.groupName
                            loadingIC = false
                        }
                        if (isConn) {
                            "load Node : ---> " + groupName + " :Admob int load success!!!" + adInfo.weight + "," + adInfo.adId
                            val host = preferences.getString("USE_HOST", "").toString()
                            (adObject as InterstitialAd).setOnPaidEventListener { adValue ->
                                GlobalScope.launch {
                                    reportEcpm(adValue, host)
                                }
                            }
                            GlobalScope.launch {
                                "load int " + groupName + " AdId load success!!!" + adInfo.weight + "...." + loadingIC
                                // Only the ad's hash code identifies it in the success message.
                                val adHash = adObject.hashCode()
                                val map = hashMapOf<String, String>(
                                    "type" to "int_ok",
                                    "host" to preferences.getString("USE_HOST", "").toString(),
                                    "hascode" to adHash.toString()
                                )
                                AdFactory.udpUpMsg(map)
                            }
                        } else {
                            "load : ---> " + groupName + " :Admob int load success!!!" + adInfo.weight + "," + adInfo.adId
                        }
                        // Successful loads raise loadCount for the group and for "ALL", and
                        // showRate is recomputed with the same integer percentage as in
                        // recordShow.
                        GlobalScope.launch {
                            //展示数据统计
                            val stats = statsByGroup[adInfo.groupName]
                            if (stats != null) {
                                stats.loadCount++
                                if (stats.loadCount > 0) {
                                    stats.showRate = (stats.showCount * 100 / stats.loadCount)
                                }
                                "Get:" + adInfo.groupName + ">>展示率:" + stats
                                statsByGroup.put(adInfo.groupName, stats)
                            }
                            val statsAll = statsByGroup["ALL"]
                            if (statsAll != null) {
                                statsAll.loadCount++
                                if (statsAll.loadCount > 0) {
                                    statsAll.showRate = (statsAll.showCount * 100 / statsAll.loadCount)
                                }
                                statsByGroup.put("ALL", statsAll)
                            }
                        }
                    }

                    override fun onClose() {
                    }
                })


                // The Mobile Ads SDK expects load calls on the main thread. The listener is built
                // on IO beforehand.
                withContext(Dispatchers.Main.immediate) {
                    InterstitialAd.load(
                        app, adInfo.adId, AdRequest.Builder().build(),
                        AdmobInterLoadCallback(listener)
                    )
                    val text = "load int start " + groupName + " ad and ad weight is " + adInfo.weight
                }
            }
        }
    }

    /**
     * Returns without loading when the uppercased country code is "CN" or "IR". Otherwise the two
     * group loads run as concurrent children of the returned Job.
     */
    fun load(): Job {
        return adScope.launch {
            if ("CN".equals(countryCode.uppercase())) {
                return@launch
            }
            if ("IR".equals(countryCode.uppercase())) {
                return@launch
            }
            "has Ad:" + (if (cachedAdIA != null) 1 else 0).plus((if (cachedAdIB != null) 1 else 0)) + ">>" + preferences.getString("USE_HOST", "")
            // A non-empty USE_HOST selects IC, and an empty one selects IA, so IA and IC are never
            // loaded by the same call. IB is loaded in both cases.
            if (preferences.getString(
                    "USE_HOST",
                    ""
                ).toString().length > 0
            ) {
                async {
                    val ad = cachedAdIC
                    // A slot holding a valid ad needs no load. An invalid one is cleared so it can
                    // be refilled.
                    if (ad != null) {
                        if (ad.isValid()) {
                            return@async
                        } else {
                            "load int " + ad.groupName + "," + ad.weight + " 过期!!"
                            cachedAdIC = null
                        }
                    }
                    // Prevents a second executeLoad on IC while an earlier chain is still walking
                    // its list.
                    if (loadingIC) {
                        // The last IC load has not ended.
                    } else {
                        loadingIC = true
                        val adList = LinkedList<AdInfo2>()
                        adList.addAll(queueIC)
                        executeLoad("IC", adInfoList = adList)
                    }
                }.start()
                async {
                    loadGroupIB()
                }.start()
            } else {
                async {
                    val ad = cachedAdIA
                    if (ad != null) {
                        if (ad.isValid()) {
                            return@async
                        } else {
                            "load int " + ad.groupName + "," + ad.weight + " 过期!!"
                            cachedAdIA = null
                        }
                    }
                    if (loadingIA) {
                        // The last IA load has not ended.
                    } else {
                        loadingIA = true
                        val adList = LinkedList<AdInfo2>()
                        adList.addAll(queueIA)
                        executeLoad("IA", adInfoList = adList)
                    }
                }.start()
                async {
                    loadGroupIB()
                }.start()
            }
        }
    }

    /**
     * Same steps as the inline IA and IC blocks in load(). It returns early if a valid ad is
     * cached or an IB load is still running.
     */
    suspend fun loadGroupIB() {
        val ad = cachedAdIB
        if (ad != null) {
            if (ad.isValid()) {
                return
            } else {
                "load int " + ad.groupName + "," + ad.weight + " 过期!!"
                cachedAdIB = null
            }
        }
        if (loadingIB) {
            return
        }
        loadingIB = true
        val adList = LinkedList<AdInfo2>()
        adList.addAll(queueIB)
        executeLoad("IB", adInfoList = adList)
    }

    /**
     * Returns each cached ad at most once, since taking it clears its slot. IC always wins when
     * present. Expired ads are dropped first.
     */
    fun takeBestAd(): AdInfo2? {
        if (cachedAdIA?.isValid() == false) cachedAdIA = null
        if (cachedAdIB?.isValid() == false) cachedAdIB = null
        if (cachedAdIC?.isValid() == false) cachedAdIC = null
        if (cachedAdIC != null) {
            val ad = cachedAdIC
            cachedAdIC = null
            return ad
        }
        var best: AdInfo2? = null

        // When both are present, the larger weight wins and ties go to IB. Example: IA 5 and IB 5
        // returns IB and leaves IA cached for the next call.
        if (cachedAdIA != null && cachedAdIB != null) {
            if (cachedAdIA?.weight!! > cachedAdIB?.weight!!) {
                best = cachedAdIA
                cachedAdIA = null
            } else {
                best = cachedAdIB
                cachedAdIB = null
            }
        } else if (cachedAdIA != null) {
            best = cachedAdIA
            cachedAdIA = null
        } else if (cachedAdIB != null) {
            best = cachedAdIB
            cachedAdIB = null
        }
        // Null when all slots are empty or were cleared as invalid above.
        return best
    }


}
