/*
 * Exercises the interstitial waterfall in WaterIntFullFactory, the native waterfall in
 * WaterFullFactory, AdController, SmallAdAdapter and AdFactory under Robolectric, checking load
 * counts, weight order, retry windows, expiry and show stats. The factories keep queues, cached
 * ads, loading flags, stats and adConfigs as shared static state, so setUp resets all of it,
 * partly by reflection on private fields, before each test. Loads finish asynchronously, so each
 * step polls with waitUntil, which keeps draining the main looper, and then calls settle so that
 * no group is still loading when the next assertion or step runs.
 */
package com.mirarex.ad

import ads.AdController
import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.base.network.api.ConfigBean
import com.core.cryptlib.CryptUtil
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.gson.Gson
import com.mirarex.ad.adapter.SmallAdAdapter
import com.mirarex.ad.base.BaseAdFactory
import com.mirarex.ad.factory.AdFactory
import com.mirarex.ad.factory.WaterFullFactory
import com.mirarex.ad.factory.WaterIntFullFactory
import com.mirarex.base.ext.app
import com.mirarex.base.ext.preferences
import com.mirarex.free.proxy.R
import com.mirarex.free.proxy.factory.ConfigFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import model.AdInfo2
import model.AdStats
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The ad waterfalls, AdController, SmallAdAdapter and AdFactory through the GMA stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdWaterfallTest {
    /**
     * The factory's class object, used only to look up its declared fields by name through
     * reflection.
     */
    private val wiff = WaterIntFullFactory::class.java

    /**
     * Ad unit strings that differ only in a zero-padded two-digit suffix, so unit(4) ends in "04";
     * the tests read these back as adId or as a native ad's body to tell which entry was loaded.
     */
    private fun unit(n: Int) = "ca-app-pub-0000000000000000/00000000%02d".format(n)

    private fun waitUntil(cond: () -> Boolean) {
        // Polls cond for up to 5000 ms; check throws IllegalStateException with "timed out" once
        // the deadline passes, so a load that never finishes fails the test instead of hanging it.
        val end = System.currentTimeMillis() + 5000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Robolectric's main looper runs posted work only when idled, so without this the load
            // and show callbacks posted to it would never run.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * The fields are static, which is why callers pass null as the receiver to get and set;
     * isAccessible allows reading and writing them even when they are private.
     */
    private fun field(name: String) = wiff.getDeclaredField(name).apply { isAccessible = true }

    /** Waits until no interstitial group is loading any more. */
    private fun settle() = waitUntil { listOf("loadingIA", "loadingIB", "loadingIC").none { field(it).get(null) == true } }

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // Clearing first drops any USE_HOST left by an earlier test, since the first test treats
        // USE_HOST as the connected state.
        preferences.edit().clear().putString("REQ_SERVER", "127.0.0.1").commit()
        // Without this, an ad cached or a flag left by one test would count in the next.
        listOf("cachedAdIA", "cachedAdIB", "cachedAdIC").forEach { field(it).set(null, null) }
        listOf("loadingIA", "loadingIB", "loadingIC").forEach { field(it).set(null, false) }
        with(WaterIntFullFactory) {
            queueIA.clear(); queueIB.clear(); queueIC.clear()
            // Fresh AdStats for each group and for the ALL aggregate, so every count and rate
            // starts at zero.
            listOf("IA", "IB", "IC", "ALL").forEach { statsByGroup[it] = AdStats() }
        }
        WaterFullFactory.loadedAds.clear()
        WaterFullFactory.pendingAdLists.clear()
        WaterFullFactory.loadingFlags.clear()
        // Left null so that only ConfigFactory.splashCheckUseLocal in the config test fills the
        // place settings.
        BaseAdFactory.adConfigs = null
    }

    @Test
    fun interstitialsLoadByGroupSkipFailuresExpireAndPickByWeight() {
        // This entry cannot load; on failure its requestTime is stamped, and the test later moves
        // that time to check the 30 s retry window.
        val bad = AdInfo2("IA", "no-such-unit", "int", 10)
        WaterIntFullFactory.queueIA.addAll(listOf(bad, AdInfo2("IA", unit(2), "int", 6)))
        WaterIntFullFactory.queueIB.add(AdInfo2("IB", unit(4), "int", 8))
        WaterIntFullFactory.queueIC.add(AdInfo2("IC", unit(1), "int", 1))
        val stats = WaterIntFullFactory.statsByGroup

        // Not connected: IA and IB load; IA's failed entry is stamped and the next one loads.
        WaterIntFullFactory.load()
        // ALL reaches 2 from IA's second entry and IB's entry; IC's queue is not loaded while not
        // connected.
        waitUntil { stats["ALL"]!!.loadCount == 2 }
        settle()
        assertEquals(listOf(1, 1, 0), listOf("IA", "IB", "IC").map { stats[it]!!.loadCount })
        assertTrue(System.currentTimeMillis() - bad.requestTime < 5000)

        // The heavier of IA/IB is taken first; each ad is taken once.
        assertEquals(unit(4), WaterIntFullFactory.takeBestAd()!!.adId)
        assertEquals(unit(2), WaterIntFullFactory.takeBestAd()!!.adId)
        assertNull(WaterIntFullFactory.takeBestAd())
        runBlocking { WaterIntFullFactory.recordShow("IB") }
        // showRate is shows per load in percent: IB has 1 show over 1 load, giving 100, and ALL
        // has 1 show over 2 loads, giving 50.
        assertEquals(100, stats["IB"]!!.showRate)
        assertEquals(listOf(1, 2, 50), stats["ALL"]!!.let { listOf(it.showCount, it.loadCount, it.showRate) })

        // Within 30 s of its failure the entry is skipped; after 30 s it is tried again.
        val recent = System.currentTimeMillis() - 10_000
        // Ten seconds ago is inside the 30 s window, so load() skips this entry and leaves its
        // requestTime unchanged, as asserted below.
        bad.requestTime = recent
        WaterIntFullFactory.load()
        // ALL goes from 2 to 4: IA's good entry and IB each load once more.
        waitUntil { stats["ALL"]!!.loadCount == 4 }
        settle()
        assertEquals(recent, bad.requestTime)
        // Empties both caches so that the next load() requests both groups again.
        WaterIntFullFactory.takeBestAd(); WaterIntFullFactory.takeBestAd()
        // Moves the failure back to 31 s ago, past the window, so load() tries the entry again; it
        // fails again and restamps requestTime later than recent.
        bad.requestTime -= 21_000
        WaterIntFullFactory.load()
        waitUntil { stats["ALL"]!!.loadCount == 6 }
        settle()
        assertTrue(bad.requestTime > recent)

        // An expired ad is neither offered nor taken, and load() loads a fresh one.
        (field("cachedAdIA").get(null) as AdInfo2).loadTime -= 2 * 60 * 60 * 1000L
        assertEquals("IB", WaterIntFullFactory.takeBestAd()!!.groupName)
        assertFalse(WaterIntFullFactory.hasAnyAd())
        assertNull(WaterIntFullFactory.takeBestAd())
        WaterIntFullFactory.load()
        // This is each group's fourth successful load: the first, second and third rounds each
        // loaded IA and IB once.
        waitUntil { stats["IA"]!!.loadCount == 4 && stats["IB"]!!.loadCount == 4 }
        settle()

        // Connected: IC loads (IB is still held), and IC is taken first although it is lightest.
        preferences.edit().putString("USE_HOST", "127.0.0.1").commit()
        WaterIntFullFactory.load()
        waitUntil { stats["IC"]!!.loadCount == 1 }
        settle()
        // IA's count stays at 4 because its ad from the previous load() is still held, so only IC
        // loads.
        assertEquals(4, stats["IA"]!!.loadCount)
        // While connected, IC comes first despite its weight of 1, and then weight decides: IB (8)
        // before IA (6).
        assertEquals("IC", WaterIntFullFactory.takeBestAd()!!.groupName)
        assertEquals("IB", WaterIntFullFactory.takeBestAd()!!.groupName)
        assertEquals("IA", WaterIntFullFactory.takeBestAd()!!.groupName)
    }

    @Test
    fun adControllerGoesOnOnceWithAnAdWithoutOneAndWhenShowingFails() {
        WaterIntFullFactory.queueIA.add(AdInfo2("IA", unit(2), "int", 6))
        // Loads one IA ad, then empties the queue so that later loads have nothing to fetch and
        // the second showAd finds no ad.
        WaterIntFullFactory.load()
        waitUntil { WaterIntFullFactory.hasAnyAd() }
        settle()
        WaterIntFullFactory.queueIA.clear()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var calls = 0
        // The callback counts each time the controller lets the screen go on; every step checks
        // that it rises by exactly one.
        val controller = AdController(activity.lifecycleScope, activity) { calls++ }

        // With an ad: shown (counted), then dismissed, then the screen goes on once.
        GlobalScope.launch(Dispatchers.IO) { controller.showAd() }
        waitUntil { calls == 1 }
        waitUntil { WaterIntFullFactory.statsByGroup["IA"]!!.showCount == 1 }
        settle()
        // Extra idling after dismissal shows that the callback is not fired a second time.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, calls)

        // Without an ad: the screen goes on at once.
        GlobalScope.launch(Dispatchers.IO) { controller.showAd() }
        waitUntil { calls == 2 }
        settle()

        // An ad that cannot show (its activity is finishing) also lets the screen go on once.
        WaterIntFullFactory.queueIB.add(AdInfo2("IB", unit(4), "int", 8))
        WaterIntFullFactory.load()
        waitUntil { WaterIntFullFactory.hasAnyAd() }
        settle()
        WaterIntFullFactory.queueIB.clear()
        // With the activity finishing, the ad cannot show; the callback still fires once, and IB's
        // showCount stays 0.
        activity.finish()
        GlobalScope.launch(Dispatchers.IO) { controller.showAd() }
        waitUntil { calls == 3 }
        settle()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, calls)
        assertEquals(0, WaterIntFullFactory.statsByGroup["IB"]!!.showCount)
    }

    @Test
    fun smallAdAdapterDrawsTheHeavierLoadedNativeAd() {
        // Native groups NC and ND with weights 3 and 5; checkNav(true) loads both pending lists
        // into loadedAds.
        WaterFullFactory.pendingAdLists["NC"] = listOf(AdInfo2("NC", unit(7), "nav", 3))
        WaterFullFactory.pendingAdLists["ND"] = listOf(AdInfo2("ND", unit(10), "nav", 5))
        WaterFullFactory.checkNav(true)
        waitUntil { WaterFullFactory.loadedAds.size == 2 }
        assertEquals(5, WaterFullFactory.loadedAds["ND"]!!.adWeight)
        // Kept so that its body can be compared with what the adapter draws.
        val loaded = WaterFullFactory.loadedAds["ND"]!!.ad

        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        val activity = controller.get()
        val container = FrameLayout(activity)
        activity.setContentView(container, ViewGroup.LayoutParams(-1, -2))
        // The adapter for place AD_MAIN is attached before the activity starts; the test then
        // waits for it to add one NativeAdView to the container.
        SmallAdAdapter(activity, activity.lifecycleScope, "AD_MAIN", container)
        controller.start().resume()

        waitUntil { container.childCount == 1 }
        val view = container.getChildAt(0) as NativeAdView
        // The loaded ad's body is its unit string (asserted below), so this shows that ND, with
        // weight 5, was drawn rather than NC, with weight 3.
        assertEquals(unit(10), view.findViewById<TextView>(R.id.small_body)!!.text.toString())
        assertSame(view.findViewById<TextView>(R.id.small_head_line), view.headlineView)
        assertEquals(unit(10), (loaded as NativeAd).body)
        assertTrue(WaterFullFactory.loadedAds["NC"] != null)
        // ND leaves loadedAds once drawn, while NC stays available.
        assertNull(WaterFullFactory.loadedAds["ND"])
        controller.pause().stop().destroy()
    }

    @Test
    fun configAdPlacesDecideWhatAdFactoryLoadsAndHandsOut() {
        // The served config is stored the same way ConfigFactory's local copy is kept: Gson JSON
        // encrypted with encryptLL in "localC", which splashCheckUseLocal reads to fill adConfigs.
        val served = Gson().fromJson(File("stubs/data/config.json").readText(), ConfigBean::class.java)
        app.openFileOutput("localC", Context.MODE_PRIVATE).use {
            it.write(CryptUtil.encryptLL(Gson().toJson(served).toByteArray()))
        }
        runBlocking { ConfigFactory.splashCheckUseLocal() }
        assertFalse(BaseAdFactory.adConfigs!!["AD_LIST"]!!.state)
        WaterIntFullFactory.queueIA.add(AdInfo2("IA", unit(2), "int", 6))
        WaterFullFactory.pendingAdLists["NC"] = listOf(AdInfo2("NC", unit(7), "nav", 3))

        // AD_LIST is switched off and AD_MAIN is a native place: no interstitial loads.
        AdFactory.load("AD_LIST")
        AdFactory.load("AD_MAIN")
        waitUntil { WaterFullFactory.loadedAds["NC"] != null }
        settle()
        assertFalse(WaterIntFullFactory.hasAnyAd())

        // AD_SPLASH loads an interstitial, which the switched-off place does not hand out.
        AdFactory.load("AD_SPLASH")
        waitUntil { WaterIntFullFactory.hasAnyAd() }
        settle()
        // fetchAd returns null for the switched-off place even though an interstitial is held;
        // AD_SPLASH then gets that same ad.
        assertNull(AdFactory.fetchAd("AD_LIST"))
        assertEquals(unit(2), AdFactory.fetchAd("AD_SPLASH")!!.adId)
        // Waits until no group is loading before the test ends, so the next setUp resets a factory
        // at rest.
        settle()
    }
}
