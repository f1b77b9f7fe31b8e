/*
 * Drives connects and disconnects end to end, reading the outcome from the status store, the
 * screens, the notification and the UDP reports. Every wait polls: await runs the main looper,
 * checks a condition and sleeps, failing after its limit. setUp runs systemReady first; tearDown
 * disconnects and resets the shadows so the next test starts idle.
 */
package com.core.vpncore

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.IInterface
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.dialog.ReconnectDialog
import com.base.network.api.ConnectProfile
import com.chad.library.adapter.base.entity.node.BaseNode
import com.base.network.api.FastServer
import com.base.network.api.Profile
import com.mirarex.base.ext.sp
import com.mirarex.free.proxy.R
import com.mirarex.free.proxy.entity.ServerFirstNode
import com.mirarex.free.proxy.entity.ServerSecondNode
import com.mirarex.free.proxy.factory.ServerFactory
import com.mirarex.free.proxy.ui.MainActivity
import com.mirarex.free.proxy.ui.ProcessActivity
import com.mirarex.free.proxy.ui.ProcessDisActivity
import com.mirarex.free.proxy.ui.ResultActivity
import com.mirarex.free.proxy.ui.StartMainActivity
import com.mirarex.free.proxy.work.TimerWork
import config.ConfigState
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowActivityThread
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowTrafficStats
import org.robolectric.shadows.ShadowVpnService
import traffic.TrafficFormatter
import udp.UdpSender
import vpn.VpnHolder
import vpnstate.AppConfig
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.lang.reflect.Proxy
import java.net.SocketTimeoutException
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Connect and disconnect as a user does them, through the bound VpnStatusService and the
 * stand-in engine. Reports are read from a UDP socket on loopback (REQ_SERVER = 127.0.0.1).
 */
@RunWith(RobolectricTestRunner::class)
class VpnConnectTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * The socket starts unbound only so the field has a value; setUp replaces it with a socket
     * bound to the report port.
     */
    private var reports = DatagramSocket(null)
    /**
     * Collects every report read during one test, so a report that arrives while another is
     * awaited is still found later.
     */
    private val received = mutableListOf<String>()

    @Before
    fun setUp() {
        systemReady(app)
        AppConfig.status = 0
        // Clearing first puts every key, such as CONNECT_TIME_LIMIT and USE_HOST, back to its
        // default; REQ_SERVER sends the reports to loopback.
        sp.edit().clear().putString("REQ_SERVER", "127.0.0.1").commit()
        // The 50 ms timeout keeps each receive short, so await's loop keeps running the main
        // looper between reads.
        reports = DatagramSocket(UdpSender.PORT, InetAddress.getLoopbackAddress()).apply { soTimeout = 50 }
        useServer("vpn1.relay.example", timeout = 15)
    }

    @After
    fun tearDown() {
        // Disconnect, then run the queued main-thread work, so the status updates land before the
        // shadows are reset.
        runBlocking { VpnHolder.vpnInstance.disconnect() }
        idle()
        WorkManagerImpl.setDelegate(null)
        ShadowVpnService.reset()
        ShadowTrafficStats.restoreDefaults()
        reports.close()
    }

    @Test
    fun connectFromStartScreenReachesConnectedAndResultShowsIt() {
        // A non-null prepare result means consent is still needed, so the connect button must open
        // the consent screen.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.CONSENT"))
        val start = Robolectric.buildActivity(StartMainActivity::class.java).setup().get()
        start.binding!!.btnConn.performClick()
        // the consent screen opens; the user agrees
        var consent: ShadowActivity.IntentForResult? = null
        await(3_000) { consent = shadowOf(start).nextStartedActivityForResult; consent != null }
        // Cleared before answering, so any later prepare check sees consent as given.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(start).receiveResult(consent!!.intent, Activity.RESULT_OK, null)
        // Robolectric only records started intents, so each next screen is built from the intent
        // its predecessor started.
        val process = launch(ProcessActivity::class.java, awaitStarted(start, ProcessActivity::class.java, 5_000))

        await(5_000) { AppConfig.status == 1 }
        // Twenty seconds leaves room for ProcessActivity's wait before it opens the result.
        val result = launch(ResultActivity::class.java, awaitStarted(process, ResultActivity::class.java, 20_000))

        assertEquals(app.getString(R.string.status_connected), result.binding!!.startStateTxt.text.toString())
        // The expected text is the server's country field, not its alisaname "Japan 1".
        assertEquals("Japan", result.binding!!.serverTxt.text.toString())
        assertEquals("vpn1.relay.example", sp.getString("USE_HOST", ""))
        awaitReport("ct_ok")

        // the time limit: TimerWork is due CONNECT_TIME_LIMIT minutes later, then disconnects
        val timer = WorkManager.getInstance(app).getWorkInfosForUniqueWork("timer_work").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, timer.state)
        val wm = WorkManagerImpl.getInstance(app)
        // The preferences were cleared, so the default of 15 applies: 15 minutes gives an expected
        // initial delay of 900000 ms.
        val limit = sp.getInt("CONNECT_TIME_LIMIT", 15).toLong()
        assertEquals(TimeUnit.MINUTES.toMillis(limit), wm.workDatabase.workSpecDao().getWorkSpec(timer.id.toString())!!.initialDelay)
        // when it is due, WorkManager runs the worker made by its factory
        val params = WorkerParameters(
            timer.id, Data.EMPTY, timer.tags, WorkerParameters.RuntimeExtras(), 0, wm.configuration.executor,
            wm.workTaskExecutor, wm.configuration.workerFactory,
            { _, _, _ -> throw UnsupportedOperationException() }, { _, _, _ -> throw UnsupportedOperationException() }
        )
        // WorkManager tags each request with its worker's class name, and the factory builds the
        // worker from that name.
        val worker = wm.configuration.workerFactory.createWorkerWithDefaultFallback(app, timer.tags.first { it.endsWith("TimerWork") }, params)
        // doWork runs now instead of after the delay and must return success.
        assertEquals(ListenableWorker.Result.success(), runBlocking { (worker as TimerWork).doWork() })
        awaitReport("timedis")
        awaitNotConnected(result)
    }

    @Test
    fun processScreenRecreatedWhileWaitingOpensTheResultOnce() {
        connect()
        val process = Robolectric.buildActivity(ProcessActivity::class.java, Intent(app, ProcessActivity::class.java)).setup()
        // Recreating while ProcessActivity waits for the connection gives a second instance the
        // chance to open the result again.
        process.recreate()
        awaitStarted(process.get(), ResultActivity::class.java, 20_000)
        // Each read of nextStartedActivity takes that intent off the shared queue; after a further
        // second, nothing else may have started.
        Thread.sleep(1_000)
        idle()
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aSingleConnectAskedBeforeTheBindStillBinds() {
        // No server was stored for it: the bind completes and nothing is replayed.
        val instance = VpnInstance(app)
        // Asked before the service is bound, the check answers false.
        assertEquals(false, runBlocking { instance.checkBind("BIND_TO_SINGLE_CONNECT") })
        idle()
        // Once the main looper has run the bind, the same check answers true, and the status stays
        // idle.
        assertEquals(true, runBlocking { instance.checkBind("BIND_TO_SINGLE_CONNECT") })
        assertTrue(AppConfig.isIdle())
    }

    @Test
    fun reconnectDialogConfirmDisconnectsToResultScreen() {
        connect()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Pressing connect while already connected must show the ReconnectDialog, whose confirm
        // button leads through ProcessDisActivity to the result.
        main.binding!!.appBarMain.connectBtn.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as ReconnectDialog
        dialog.binding!!.sureButton.performClick()
        val dis = launch(ProcessDisActivity::class.java, awaitStarted(main, ProcessDisActivity::class.java, 5_000))

        val result = launch(ResultActivity::class.java, awaitStarted(dis, ResultActivity::class.java, 10_000))
        awaitNotConnected(result)
    }

    @Test
    fun unresolvableHostFailsAndLeavesIdle() {
        // The .invalid top-level name never resolves, so each profile fails and the status ends at
        // 4.
        useServer("vpn.invalid", timeout = 15)
        runBlocking { ServerFactory.connectWithProfiles() }
        await(3_000) { AppConfig.status == 4 }
        assertTrue(AppConfig.isIdle())

        // an empty plan fails too; a valid one still connects afterwards
        ConfigState.profiles = mutableListOf()
        runBlocking { ServerFactory.connectWithProfiles() }
        await(3_000) { AppConfig.status == 4 }

        // the apps chosen in ProxySetActivity go to the tunnel (the Builder checks each with the
        // system's package service, recorded here); one uninstalled since is skipped
        val applied = recordTunnelApps()
        sp.edit().putBoolean("SELECT_ALL_APP", false).commit()
        VpnManager.filterHelper.getSharedPreferences(app).edit()
            .putStringSet("KEY_ALLOWED_APP_LIST", setOf(app.packageName, "gone.app")).commit()
        useServer("vpn1.relay.example", timeout = 15)
        connect()
        assertEquals(listOf(app.packageName), applied)
    }

    @Test
    fun connectTimeoutReportsAndDisconnects() {
        // a documentation address routes nowhere: the attempt outlasts ProcessActivity's wait
        useServer("192.0.2.10", timeout = 60)
        runBlocking { ServerFactory.connectWithProfiles() }
        await(3_000) { AppConfig.status == 2 }
        val process = launch(ProcessActivity::class.java, Intent(app, ProcessActivity::class.java))

        // Forty-five seconds bounds ProcessActivity's own wait, while the attempt itself may run
        // for 60 seconds.
        val result = launch(ResultActivity::class.java, awaitStarted(process, ResultActivity::class.java, 45_000))
        awaitReport("ct_timeOut")
        awaitNotConnected(result)
        // After the timeout, USE_HOST is written as an empty string, not removed.
        assertEquals("", sp.getString("USE_HOST", null))
    }

    @Test
    fun notificationFollowsStatusAndTraffic() {
        // These are the totals at connect time; the notification counts only the traffic after
        // them.
        ShadowTrafficStats.setTotalRxBytes(1000)
        ShadowTrafficStats.setTotalTxBytes(500)
        connect()
        val connected = app.getString(R.string.status_connected)
        await(3_000) { notice(Notification.EXTRA_TITLE) == connected }

        ShadowTrafficStats.setTotalRxBytes(1000 + 3 * 1024 * 1024)
        ShadowTrafficStats.setTotalTxBytes(500 + 2048)
        // Each rate is the delta over the 2 second report interval: 2048 B sent gives "2.0 KB" and
        // "1.0 KB/s", and 3 MB received gives "3.0 MB" and "1.5 MB/s".
        val expected = app.getString(
            R.string.unite_statusline_bytecount,
            TrafficFormatter.formatBytes(2048, false, app), TrafficFormatter.formatBytes(1024, true, app),
            TrafficFormatter.formatBytes(3L * 1024 * 1024, false, app), TrafficFormatter.formatBytes(3L * 512 * 1024, true, app)
        )
        await(5_000) { notice(Notification.EXTRA_TEXT) == expected }

        runBlocking { VpnHolder.vpnInstance.disconnect() }
        await(3_000) { notice(Notification.EXTRA_TEXT) == app.getString(R.string.status_not_connected) }
    }

    private fun useServer(host: String, timeout: Int) {
        // One server serves both as the single node of one group and as bestServer, so the list
        // and the fast-server paths pick the same host.
        val server = FastServer(
            alisaname = "Japan 1", country = "Japan", countrycode = "jp", host = host,
            isfee = "0", otcpports = "443", oudpports = "1194", status = "1", id = 1
        )
        ServerFactory.nodeList = arrayListOf<BaseNode>(ServerFirstNode(true, "Japan", mutableListOf<BaseNode>(ServerSecondNode(true, server, 0))))
        ServerFactory.bestServer.value = server
        // The plan has two profiles, one per port the server lists, both with the given timeout.
        ConfigState.profiles = mutableListOf(ConnectProfile(listOf(Profile(1194, 0, timeout), Profile(443, 1, timeout)), 0))
    }

    /** Robolectric has no system "package" service; this one answers as the app's PackageManager does. */
    private fun recordTunnelApps(): List<String> {
        val asked = mutableListOf<String>()
        val type = Class.forName("android.content.pm.IPackageManager")
        val system = ShadowActivityThread.getPackageManager()
        // Every call is passed on to Robolectric's package manager, and getApplicationInfo calls
        // are recorded first; args is null for calls without arguments.
        val service = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            if (method.name == "getApplicationInfo") asked += args[0] as String
            method.invoke(system, *(args ?: emptyArray()))
        }
        @Suppress("UNCHECKED_CAST")
        ShadowServiceManager.addBinderService("package", type as Class<IInterface>, service as IInterface)
        return asked
    }

    /** The status store and the result screen both say not connected. */
    private fun awaitNotConnected(result: ResultActivity) {
        val text = app.getString(R.string.status_not_connected)
        // Both conditions sit in one wait, so the store and the screen must agree at the same
        // moment.
        await(5_000) { AppConfig.status == 0 && result.binding!!.startStateTxt.text.toString() == text }
    }

    private fun connect() {
        runBlocking { ServerFactory.connectWithProfiles() }
        await(5_000) { AppConfig.status == 1 }
    }

    /**
     * Returns the given extra of the service's notification, or null while none is posted.
     */
    private fun notice(key: String): String? = shadowOf(app.getSystemService(NotificationManager::class.java))
        .getNotification(VpnStatusService.NOTIFICATION_ID)?.extras?.getCharSequence(key)?.toString()

    private fun <T : Activity> launch(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().get()

    private fun awaitStarted(from: Activity, type: Class<*>, millis: Long): Intent {
        var found: Intent? = null
        // Intents of other screens are taken off the queue and dropped until one of the wanted
        // class appears.
        await(millis) {
            val next = shadowOf(from).nextStartedActivity
            if (next?.component?.className == type.name) found = next
            found != null
        }
        return found!!
    }

    private fun awaitReport(type: String) {
        val buf = ByteArray(4096)
        await(5_000) {
            try {
                val packet = DatagramPacket(buf, buf.size)
                // A timeout only means no datagram arrived this round; the loop idles and tries
                // again.
                reports.receive(packet)
                received += String(packet.data, 0, packet.length)
            } catch (e: SocketTimeoutException) {
            }
            // A match needs the type key with exactly this value in any report received so far.
            received.any { it.contains("\"type\":\"$type\"") }
        }
    }

    /**
     * Runs the main-looper tasks due within the next 20 ms of Robolectric's clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    private fun await(millis: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (true) {
            // Idling before each check lets main-thread work progress; the failure message carries
            // the status at that moment.
            idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out; status=${AppConfig.status}")
            Thread.sleep(20)
        }
    }

    companion object {
        /** What the system does before a connect; ServerListTest connects through it too. */
        fun systemReady(app: Application) {
            // androidx.startup runs VpnStartUp (engines, notification), and bindService creates
            // and binds the manifest's service; VPN consent was given earlier
            VpnStartUp().create(app)
            System.setProperty("robolectric.bindRealServices", "true")
            ShadowVpnService.setPrepareResult(null)
            // a WorkManager of this test's app, run inline, with an in-memory database
            val work = Configuration.Builder().setExecutor { it.run() }.setTaskExecutor { it.run() }.build()
            // Both executors run tasks inline, so enqueued work is recorded before enqueue
            // returns; tearDown clears this delegate.
            WorkManagerImpl.setDelegate(WorkManagerImpl(app, work, WorkManagerTaskExecutor(work.taskExecutor), true))
            // App keeps the first VpnInstance of the JVM; each test has a new App
            VpnHolder.vpnInstance = VpnInstance(app)
        }
    }
}
