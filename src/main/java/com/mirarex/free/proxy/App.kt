/*
 * Sets up the VPN core and ad waterfalls when the process starts, then reacts to the app moving
 * between foreground and background. Notification icons and the service class are set first, in
 * the initializer. onCreate then creates the shared VpnInstance and registers lifecycle hooks. On
 * an IO coroutine it seeds the ad queues, waits for the advertising ID, and then starts the
 * config, server, certificate and IP-info requests at the same time. onForeground reopens the
 * splash screen and refreshes the global config. onBackground clears the stored host when not
 * connected and sends a stats report.
 */
package com.mirarex.free.proxy

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.util.Log
import com.base.network.base.getVersionCode
import com.base.network.util.AdIdUtil
import com.core.vpncore.VpnInstance
import com.core.vpncore.VpnManager
import com.core.vpncore.def.DefNotification
import com.mirarex.ad.factory.WaterFullFactory
import com.mirarex.ad.factory.WaterIntFullFactory
import com.mirarex.base.ext.activityLifecycleImpl
import com.mirarex.base.ext.app
import com.mirarex.base.ext.preferences
import com.mirarex.free.proxy.factory.ConfigFactory
import com.mirarex.free.proxy.factory.PositionFactory
import com.mirarex.free.proxy.factory.ServerFactory
import com.mirarex.free.proxy.ui.MainActivity
import com.mirarex.free.proxy.ui.SplashActivity
import vpnstate.AppConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import model.AdInfo2
import model.AdStats
import lifecycle.ForegroundListener
import listener.ListenerBase
import listener.ListenerRegistry
import vpn.VpnHolder

class App:Application(), ForegroundListener {

    /**
     * IO dispatcher with a SupervisorJob, so one failed launch does not cancel the scope; the
     * scope is never cancelled.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Stays -1 until the first onCreate, which stamps the wall-clock start; it is sent as
     * "session" in the background report.
     */
    private var sessionStartTime=-1L
    /**
     * Starts at 0, so the first foreground always passes the 30-second throttle.
     */
    private var lastForegroundTime: Long = 0L
    init {
        DefNotification.largeIconResId=R.mipmap.ic_launcher
        DefNotification.connectedIconResId=R.drawable.ic_vpn_green_key
        DefNotification.smallIconResId=R.mipmap.ic_unconnect_key
        VpnManager.serviceClass = MainActivity::class.java
        sessionStartTime=-1
    }

    override fun onCreate() {
        super.onCreate()
        // The initialized flag ensures only one VpnInstance exists per process, even if onCreate
        // runs again.
        if (!VpnHolder.initialized) {
            VpnHolder.initialized = true
            VpnHolder.vpnInstance = VpnInstance(this)
        }
        // Logs both hash codes so the holder and instance can be checked as the same objects
        // across calls.
        Log.d("D-log","VpManager init:${VpnHolder.hashCode()},${VpnHolder.vpnInstance.hashCode()}")
        app = this
        registerActivityLifecycleCallbacks(activityLifecycleImpl.value)
        if(sessionStartTime ==-1L){
            sessionStartTime = System.currentTimeMillis()
        }
        // Adds this app to the list whose entries receive onForeground/onBackground.
        lifecycle.ActivityLifecycleCallbacks.callbacks.add(this)
        ListenerRegistry.listeners.add(AppListener())
        scope.launch {
            // loadPending makes this seeding happen once per process. IC reuses IA's three units
            // with the same values.
            if (!WaterIntFullFactory.loadPending) {
                WaterIntFullFactory.loadPending = true
                WaterIntFullFactory.queueIA.add(AdInfo2("IA", "ca-app-pub-0000000000000000/0000000001", "int", 10))
                WaterIntFullFactory.queueIA.add(AdInfo2("IA", "ca-app-pub-0000000000000000/0000000002", "int", 6))
                WaterIntFullFactory.queueIA.add(AdInfo2("IA", "ca-app-pub-0000000000000000/0000000003", "int", 2))

                WaterIntFullFactory.queueIB.add(AdInfo2("IB", "ca-app-pub-0000000000000000/0000000004", "int", 8))
                WaterIntFullFactory.queueIB.add(AdInfo2("IB", "ca-app-pub-0000000000000000/0000000005", "int", 4))
                WaterIntFullFactory.queueIB.add(AdInfo2("IB", "ca-app-pub-0000000000000000/0000000006", "int", 1))

                WaterIntFullFactory.queueIC.add(AdInfo2("IC", "ca-app-pub-0000000000000000/0000000001", "int", 10))
                WaterIntFullFactory.queueIC.add(AdInfo2("IC", "ca-app-pub-0000000000000000/0000000002", "int", 6))
                WaterIntFullFactory.queueIC.add(AdInfo2("IC", "ca-app-pub-0000000000000000/0000000003", "int", 2))

                WaterIntFullFactory.statsByGroup["IA"] = AdStats()
                WaterIntFullFactory.statsByGroup["IB"] = AdStats()

                WaterIntFullFactory.statsByGroup["IC"] = AdStats()

                // The "ALL" entry is the aggregate that onBackground reads with !!.
                WaterIntFullFactory.statsByGroup["ALL"] = AdStats()
            }
            // Seeds the NC and ND lists and their loading flags once; both flags start false.
            if(!WaterFullFactory.initialized) {
                WaterFullFactory.initialized = true
                WaterFullFactory.pendingAdLists["NC"] = arrayListOf<AdInfo2>().apply {
                    add(AdInfo2("NC", "ca-app-pub-0000000000000000/0000000007", "nav", 10))
                    add(AdInfo2("NC", "ca-app-pub-0000000000000000/0000000008", "nav", 6))
                    add(AdInfo2("NC", "ca-app-pub-0000000000000000/0000000009", "nav", 2))
                }
                WaterFullFactory.pendingAdLists["ND"] = arrayListOf<AdInfo2>().apply {
                    add(AdInfo2("ND", "ca-app-pub-0000000000000000/0000000010", "nav", 8))
                    add(AdInfo2("ND", "ca-app-pub-0000000000000000/0000000011", "nav", 4))
                    add(AdInfo2("ND", "ca-app-pub-0000000000000000/0000000012", "nav", 1))
                }
                WaterFullFactory.loadingFlags["NC"] = false
                WaterFullFactory.loadingFlags["ND"] = false
            }
            val adIdJob = async {
                AdIdUtil.getGoogleAdId()
            }
            // Every request below starts only after the advertising-ID lookup has finished.
            adIdJob.await()
            // The first two calls are wrapped in try/catch. Without it, an exception would fail
            // the enclosing launch and cancel the sibling requests.
            async {
                try { ConfigFactory.requestGlobal() } catch (e: Exception) { e.printStackTrace() }
            }.start()
            async {
                try { ServerFactory.requestServers(false) } catch (e: Exception) { e.printStackTrace() }
            }.start()
            async {
                ServerFactory.setUpCert()
            }.start()
            async {
                ServerFactory.setUpCertXc()
            }.start()
            async { PositionFactory.requestIpInfo() }.start()
        }
        // This write is queued on the calling thread and can finish before the coroutine above
        // does.
        preferences.edit().putBoolean("IS_COOL_START", false).apply()
    }
    /**
     * Empty ListenerBase subclass; onCreate registers one instance.
     */
    class AppListener : ListenerBase()

    override fun onForeground(activity: Activity) {
        val className = activity.localClassName
        /**
         * Splash itself is skipped so that returning to it does not start another splash.
         */
        if(!className.contains("Splash", false)){
            activity.startActivity(Intent(activity, SplashActivity::class.java))
            // Only the config refresh is throttled; the splash is started every time. Example:
            // foregrounds at 0 s, 20 s and 45 s refresh at 0 s, skip at 20 s, and refresh at 45 s.
            if (System.currentTimeMillis() - lastForegroundTime < 30_000) return
            lastForegroundTime = System.currentTimeMillis()
            scope.async {
                try {
                    ConfigFactory.requestGlobal()
                } catch (e: Exception) { e.printStackTrace()}
            }.start()
        }
    }

    override fun onBackground(activity: Activity) {
        scope.launch {
            // Unless connected, the stored host is cleared when the app goes to the
            // background.
            if(AppConfig.status!=1){
                preferences.edit().putString("USE_HOST","").apply()
            }
            // Read inside the coroutine, so the counts are taken when the report is built.
            val allStats=WaterIntFullFactory.statsByGroup["ALL"]!!
            async {
                // Sends version code, the IS_FB_GET flag, session start millis, show count, load
                // count and show rate.
                ConfigFactory.udpUpMsg(hashMapOf(
                    "type" to "report",
                    "ver" to "${getVersionCode()}",
                    "isfb" to "${preferences.getBoolean("IS_FB_GET", false)}",
                    "session" to "$sessionStartTime",
                    "s" to "${allStats.showCount}",
                    "h" to "${allStats.loadCount}",
                    "zh" to allStats.showRate.toString()
                ))
            }.start()
        }
    }
}
