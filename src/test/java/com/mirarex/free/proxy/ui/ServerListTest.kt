/*
 * Tests the server list end to end. A StubServer serves files from stubs/data,
 * ServerFactory.refreshServer fetches and groups them, and ServerListActivity shows the groups and
 * turns row taps into a chosen server. ServerFactory, ServerListVModelBase.lastIndex,
 * AppConfig.status and the preferences are process-wide, so setUp and tearDown reset them, and
 * every activity controller opened is destroyed afterwards. Expected values are read from the same
 * servers.json the stub serves. Waits move the main looper's clock in 20 ms steps until a
 * condition holds, and fail after 20 s.
 */
package com.mirarex.free.proxy.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.network.api.ConfigBean
import com.base.network.api.ServerBean
import com.core.vpncore.VpnConnectTest
import com.core.vpncore.VpnManager
import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.Gson
import com.mirarex.base.ext.app
import com.mirarex.base.ext.preferences
import com.mirarex.free.proxy.R
import com.mirarex.free.proxy.entity.ServerFirstNode
import com.mirarex.free.proxy.entity.ServerSecondNode
import com.mirarex.free.proxy.factory.ServerFactory
import config.ConfigState
import com.core.openvpn.provide.VpnCertStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import listener.StatusListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import server.ServerConfig
import stubserver.StubServer
import viewmodel.ServerListVModelBase
import vpnstate.AppConfig
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * The server list: fetched from the stand-in server through the app's own Retrofit pipeline,
 * shown by ServerListActivity, and chosen by a user's taps on its rows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerListTest {
    /**
     * Parsed from the file the stub serves, with the path taken relative to the working directory,
     * so expectations follow the data.
     */
    private val served = Gson().fromJson(File("stubs/data/servers.json").readText(), ServerBean::class.java)
    /**
     * Fast servers first, then pro. The grouping test takes country order from this list by first
     * appearance.
     */
    private val allServed = served.fastServerList!! + served.proServerList!!
    /**
     * Holds the running stub, or null once down has stopped it.
     */
    private var server: StubServer? = null
    /**
     * Every controller built by open or next, so tearDown can destroy each one whether or not the
     * test failed midway.
     */
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        // Points the base module's app global at this run's application before any code under test
        // reads it.
        app = RuntimeEnvironment.getApplication()
        preferences.edit().clear().commit()
        AppConfig.status = 0
        clearList()
    }

    private fun clearList() {
        // Puts ServerFactory back to its empty state. The test of an empty list expects the same
        // -1 for fastIndex after it refreshes.
        ServerFactory.nodeList = ArrayList()
        ServerFactory.fastIndex = -1
        ServerFactory.bestServer.value = null
        ServerFactory.fastServerLive.value = null
        ServerFactory.groupedServers.value = ArrayList()
        // -1 here means no group chosen yet.
        ServerListVModelBase.lastIndex = -1
    }

    @After
    fun tearDown() {
        // Activities are destroyed before the stub stops and before the list is cleared.
        opened.forEach { it.pause().stop().destroy() }
        down()
        clearList()
    }

    private fun down() {
        server?.stop()
        server = null
    }

    /** Starts the stand-in on a free port; the stored SERVER_DATA prefix points requests at it. */
    private fun serve(dataDir: File = File("stubs/data")): StubServer {
        // Port 0 lets the stub take any free port, which is then read back from s.port.
        val s = StubServer(dataDir, 0, null).start()
        server = s
        // SERVER_DATA is replaced with a single prefix aimed at this stub's port. Starting a
        // second stub therefore moves later requests to the new one.
        preferences.edit().putString("REQ_SERVER", "127.0.0.1")
            .putStringSet("SERVER_DATA", setOf("http://127.0.0.1:${s.port}/apls")).commit()
        return s
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun await(job: Job) = waitFor { job.isCompleted }

    /** Waits with the main looper's clock running, so that its delays and animations end. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // idleFor moves the looper clock, so delayed posts and animations end. The sleep gives
            // the network threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
        // One more idle after the condition holds, so work it posted in passing also runs.
        idle()
    }

    /**
     * The refresh menu item, as a user taps it (connected, then the dialog's confirm too); returns
     * when the new list is published.
     */
    private fun refreshFromMenu(activity: ServerListActivity) {
        // The old list object is kept to be compared by identity. A refresh that publishes a new
        // object counts even when the contents are equal.
        val before = ServerFactory.nodeList
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_refresh))
        // A confirm dialog appears only when connected; its right_txt button is the confirm.
        if (AppConfig.status == 1) ShadowDialog.getLatestDialog().findViewById<View>(R.id.right_txt)!!.performClick()
        waitFor { ServerFactory.nodeList !== before && ServerFactory.serverReady.value == true }
    }

    /** Connects to the chosen server, after the system's part. */
    private fun connect() {
        VpnConnectTest.systemReady(app)
        // The profiles come from the same config.json the stub serves.
        ConfigState.profiles = Gson().fromJson(File("stubs/data/config.json").readText(), ConfigBean::class.java).connectProfile!!.toMutableList()
        runBlocking { ServerFactory.connectWithProfiles() }
        waitFor { AppConfig.status == 1 }
    }

    /** The screen that [from] starts next, which must be [type], opened as the system would. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        var intent: Intent? = null
        // Each poll takes one entry off the start queue, so it returns the first screen started
        // after the last read.
        waitFor { intent = shadowOf(from).nextStartedActivity; intent != null }
        assertEquals(type.name, intent!!.component!!.className)
        // Built from the started intent, so the new screen sees the extras the app gave it.
        val controller = Robolectric.buildActivity(type, intent).setup()
        opened.add(controller)
        return controller.get()
    }

    /**
     * Casts every top-level node; any other node type would throw ClassCastException.
     */
    private fun groups() = ServerFactory.nodeList.map { it as ServerFirstNode }
    private fun servers() = groups().flatMap { it.second }.map { it as ServerSecondNode }
    private fun named(alias: String) = servers().first { it.baseServer.alisaname == alias }

    private fun open(): ServerListActivity {
        val controller = Robolectric.buildActivity(ServerListActivity::class.java).setup()
        opened.add(controller)
        idle()
        return controller.get()
    }

    /** The row of a node as the list shows it, after a full layout. */
    private fun row(activity: ServerListActivity, node: BaseNode): View {
        // An exact 1080 by 8000 measure and layout make the RecyclerView bind rows without a
        // window. A row below 8000 px would have no holder, and the !! would throw.
        val recycler: RecyclerView = activity.binding.recycler
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 8000)
        val position = activity.nodeAdapter.getItemPosition(node as BaseNode)
        // Adapter positions count header rows as well, so headerLayoutCount is added to the node's
        // data position.
        return recycler.findViewHolderForAdapterPosition(position + activity.nodeAdapter.headerLayoutCount)!!.itemView
    }

    private fun tapSelect(activity: ServerListActivity, node: BaseNode) {
        row(activity, node).findViewById<View>(R.id.node_select)!!.performClick()
        idle()
    }

    private fun assertOpenedMain(activity: ServerListActivity) {
        assertEquals(MainActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        // BUS_CONNECT is what the main screen test for a chosen server reads to start connecting.
        assertTrue(preferences.getBoolean("BUS_CONNECT", false))
    }

    @Test
    fun fetchedListIsGroupedByCountryWithTheFastServerMarkedAndChosen() {
        serve()
        await(ServerFactory.refreshServer())

        // Groups must follow the order in which countries first appear in the fast list, then the
        // pro list.
        assertEquals(allServed.map { it.country }.distinct(), groups().map { it.country })
        assertEquals(allServed.map { it.host }.toSet(), servers().map { it.baseServer.host }.toSet())
        groups().forEachIndexed { index, group ->
            assertFalse(group.isExpanded)
            group.second.forEach {
                it as ServerSecondNode
                assertEquals(group.country, it.baseServer.country)
                // Each server's parentPos must equal the index of its group in nodeList.
                assertEquals(index, it.parentPos)
            }
        }
        // The fast server is the quickest of the fast list; with no choice yet, it is the one used.
        val fast = served.fastServerList!!.minByOrNull { it.ping }!!
        assertEquals(listOf(fast.host), servers().filter { it.isFast }.map { it.baseServer.host })
        val fastGroup = groups()[ServerFactory.fastIndex]
        assertEquals(fast.country, fastGroup.country)
        assertEquals(fast.host, ServerFactory.fastServerLive.value!!.host)
        assertEquals(fast.host, ServerFactory.bestServer.value!!.host)
        assertTrue(fastGroup.isSelect && named(fast.alisaname).isSelect)
        assertEquals(1, servers().count { it.isSelect })
        assertEquals(ServerFactory.fastIndex, ServerListVModelBase.lastIndex)
        // The list published to observers is the same as nodeList.
        assertEquals(ServerFactory.nodeList, ServerFactory.groupedServers.value)
        assertEquals(true, ServerFactory.serverReady.value)

        // The screen shows the groups under the fast-server header, with its selected icon.
        val activity = open()
        assertEquals(groups(), activity.nodeAdapter.data)
        assertEquals(View.GONE, activity.binding.progressBar.visibility)
        // The header's select icon is on because the fast server is the current choice.
        assertTrue(activity.nodeAdapter.headerLayout!!.findViewById<View>(R.id.node_select)!!.isSelected)

        // The certificates come from the same server.
        runBlocking {
            ServerFactory.setUpCert()
            ServerFactory.setUpCertXc()
        }
        assertEquals(listOf("udp"), VpnCertStore.certProfile!!.arguments("proto"))
        assertEquals(listOf("tcp-client"), VpnCertStore.certXcProfile!!.arguments("proto"))
    }

    @Test
    fun choosingAGroupThenAServerSelectsEachAndClearsTheChoiceBefore() {
        serve()
        await(ServerFactory.refreshServer())
        val fastGroup = groups()[ServerFactory.fastIndex]
        val fastServer = servers().single { it.isFast }

        // A group: its select icon picks the group and its first server.
        var activity = open()
        // The first group other than the fast group. The test needs at least two countries in
        // servers.json.
        val groupIndex = groups().indexOfFirst { it !== fastGroup }
        val group = groups()[groupIndex]
        tapSelect(activity, group)
        val first = group.second[0] as ServerSecondNode
        assertTrue(group.isSelect && first.isSelect)
        assertFalse(fastGroup.isSelect || fastServer.isSelect)
        assertEquals(first.baseServer, ServerFactory.bestServer.value)
        assertEquals(groupIndex, ServerListVModelBase.lastIndex)
        assertOpenedMain(activity)

        // A server: a tap on the group row shows its servers, the select icon picks one.
        preferences.edit().putBoolean("BUS_CONNECT", false).commit()
        activity = open()
        // After a group was chosen, the fast-server header is no longer selected.
        assertTrue(activity.nodeAdapter.headerLayout!!.findViewById<View>(R.id.node_select)!!.isSelected.not())
        row(activity, fastGroup).performClick()
        idle()
        assertTrue(fastGroup.isExpanded)
        // A non-fast server of the fast group with a ping under 500. A ping from 500 to 1000 would
        // bring up the confirm dialog shown in aPoorPingAsksBeforeTheServerIsChosen.
        val other = fastGroup.second.map { it as ServerSecondNode }.first { !it.isFast && it.baseServer.ping < 500 }
        tapSelect(activity, other)
        assertTrue(fastGroup.isSelect && other.isSelect)
        assertFalse(group.isSelect || first.isSelect)
        assertEquals(1, servers().count { it.isSelect })
        assertEquals(other.baseServer, ServerFactory.bestServer.value)
        // The new choice lies in the fast group, so lastIndex moves back to fastIndex.
        assertEquals(ServerFactory.fastIndex, ServerListVModelBase.lastIndex)
        assertOpenedMain(activity)

        // The chosen server is the one connected to, with each connect profile of the config.
        val profiles = Gson().fromJson(File("stubs/data/config.json").readText(), ConfigBean::class.java).connectProfile!!
        // One plan entry per connect profile, and every connection in it targets the chosen host.
        val plan = ServerFactory.connectPlan(ServerFactory.bestServer.value!!, profiles)
        assertEquals(profiles.size, plan.size)
        plan.flatMap { it.connections }.forEach { assertEquals(other.baseServer.host, it.server) }
    }

    @Test
    fun connectPlanKeepsOfferedPortsAndPicksTheServersOwnOtherwise() {
        val profiles = Gson().fromJson(File("stubs/data/config.json").readText(), ConfigBean::class.java).connectProfile!!
        val base = allServed.first()
        // Worked case: otcpports "1443" and oudpports "". TCP connections take 1443, while UDP
        // ones keep the port from their profile.
        val plan = ServerFactory.connectPlan(base.copy(otcpports = "1443", oudpports = ""), profiles)
        profiles.zip(plan).forEach { (profile, info) ->
            assertEquals(ServerConfig.Type.of(profile.type), info.type)
            profile.profile!!.zip(info.connections).forEach { (p, c) ->
                assertEquals(p.protocol != 1, c.useUdp)
                // TCP: the server offers only 1443; UDP: it offers none, so the profile's port stays.
                assertEquals(if (p.protocol == 1) "1443" else p.port.toString(), c.port)
                // A profile without a timeout gets 15.
                assertEquals(p.timeout ?: 15, c.timeOut)
            }
        }
        val xc = ServerFactory.connectPlan(base.copy(isusexc = true), profiles)
        // With isusexc set, every entry has the OPEN_VPN_XC type whatever the profile's own type.
        assertTrue(xc.all { it.type == ServerConfig.Type.OPEN_VPN_XC })
    }

    @Test
    fun refreshReloadsTheListAndKeepsTheChoice() {
        // The stub serves a temporary copy of the data, so servers.json can be rewritten while it
        // runs.
        val dir = Files.createTempDirectory("servers").toFile()
        File("stubs/data").listFiles()!!.forEach { it.copyTo(File(dir, it.name)) }
        serve(dir)
        await(ServerFactory.refreshServer())
        val activity = open()
        val chosen = named(served.proServerList!!.first().alisaname)
        // The choice is set directly on bestServer, bypassing the screen, to check that a refresh
        // keeps it.
        ServerFactory.bestServer.value = chosen.baseServer

        // The server now has a new country.
        val added = served.proServerList!!.first().copy(alisaname = "NL-1", country = "Netherlands", host = "203.0.113.90")
        File(dir, "servers.json").writeText(Gson().toJson(served.copy(proServerList = served.proServerList!! + added)))
        refreshFromMenu(activity)
        assertEquals("Netherlands", groups().last().country)
        assertEquals(groups(), activity.nodeAdapter.data)
        // The selection is found again by alias in the new list, and lastIndex follows its new
        // parentPos.
        assertTrue(named(chosen.baseServer.alisaname).isSelect)
        assertEquals(chosen.baseServer.host, ServerFactory.bestServer.value!!.host)
        assertEquals(named(chosen.baseServer.alisaname).parentPos, ServerListVModelBase.lastIndex)
        // Removed only when every assert has passed.
        dir.deleteRecursively()
    }

    @Test
    fun aPoorPingAsksBeforeTheServerIsChosen() {
        serve()
        await(ServerFactory.refreshServer())
        // The ping range is inclusive at both ends.
        val slow = servers().first { it.baseServer.ping in 500f..1000f }
        val group = groups()[slow.parentPos]
        val activity = open()
        // The group is expanded first, so its server rows exist to be tapped.
        row(activity, group).performClick()
        idle()
        tapSelect(activity, slow)

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(slow.isSelect)
        // Until the dialog is confirmed, the earlier choice, the fast server, stays in force.
        assertEquals(servers().single { it.isFast }.baseServer, ServerFactory.bestServer.value)

        dialog.findViewById<View>(R.id.right_txt)!!.performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertTrue(slow.isSelect)
        assertEquals(slow.baseServer, ServerFactory.bestServer.value)
        assertOpenedMain(activity)
    }

    @Test
    fun theDisconnectDialogDisconnectsUnlessAServerIsChosenAfterIt() {
        serve()
        await(ServerFactory.refreshServer())
        // Records every status the listener hears, in order.
        val statuses = mutableListOf<Int>()
        VpnManager.registerListener(StatusListener { statuses += it })
        connect()
        // the engine's thread stores the status before the main thread hears it
        waitFor { statuses.lastOrNull() == 1 }
        // Cleared once the connection is up, so the list holds only what the next step causes.
        statuses.clear()

        // A server chosen after the confirm: the main screen connects to it, with one disconnect.
        var activity = open()
        refreshFromMenu(activity)
        val group = groups().first { it !== groups()[ServerFactory.fastIndex] }
        tapSelect(activity, group)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.right_txt)!!.performClick()
        idle()
        assertEquals((group.second[0] as ServerSecondNode).baseServer, ServerFactory.bestServer.value)
        var main = next(activity, MainActivity::class.java)
        next(main, ProcessActivity::class.java)
        waitFor { statuses.lastOrNull() == 1 }
        // The whole sequence heard since the list was cleared, ending at 1; any extra or missing
        // status fails this assert.
        assertEquals(listOf(3, 0, 2, 1), statuses)

        // No choice: back on the main screen, the disconnect screen disconnects and shows the result.
        activity = open()
        refreshFromMenu(activity)
        // Leaving without a choice after the confirmed refresh sends the main screen to the
        // disconnect path.
        activity.onBackPressed()
        main = next(activity, MainActivity::class.java)
        // Follows the chain of starts from the main screen to ProcessDisActivity and then to
        // ResultActivity.
        val result = next(next(main, ProcessDisActivity::class.java), ResultActivity::class.java)
        waitFor { AppConfig.status == 0 && result.binding!!.startStateTxt.text.toString() == result.getString(R.string.status_not_connected) }
        // Read after the disconnect finishes; the flag must have been consumed.
        assertFalse(preferences.getBoolean("BUS_DISCONNECT", true))
    }

    @Test
    fun anEmptyListLeavesNoServerChosenOrShownAsFastest() {
        serve()
        await(ServerFactory.refreshServer())
        val activity = open()
        val header = activity.nodeAdapter.headerLayout!!
        // With a fast server known, the header's delay text is not empty.
        assertTrue(header.findViewById<TextView>(R.id.delay_load)!!.text.isNotEmpty())

        val dir = Files.createTempDirectory("servers").toFile()
        File("stubs/data").listFiles()!!.forEach { it.copyTo(File(dir, it.name)) }
        File(dir, "servers.json").writeText(Gson().toJson(served.copy(fastServerList = emptyList(), proServerList = emptyList())))
        // The old stub is stopped first. serve then repoints SERVER_DATA at the new stub's port.
        down()
        serve(dir)
        refreshFromMenu(activity)
        assertTrue(ServerFactory.nodeList.isEmpty())
        assertEquals(-1, ServerFactory.fastIndex)
        assertTrue(activity.nodeAdapter.data.isEmpty())
        assertNull(ServerFactory.bestServer.value)
        assertNull(ServerFactory.fastServerLive.value)
        // The header's delay text must be emptied rather than left showing the last fast server's
        // value.
        assertEquals("", header.findViewById<TextView>(R.id.delay_load)!!.text.toString())
        assertFalse(header.findViewById<View>(R.id.node_select)!!.isSelected)

        // The start screen, which shows the chosen server, still opens and names none.
        val start = Robolectric.buildActivity(StartMainActivity::class.java).setup().get()
        // With no server chosen, the start screen falls back to the fast_server string.
        assertEquals(start.getString(R.string.fast_server), start.binding!!.serverTxt.text.toString())
        dir.deleteRecursively()
    }

    @Test
    fun aFailedListLeavesTheScreenUsable() {
        // Failed: the server is down, nothing is shown, and the screen still answers its taps.
        serve()
        // Stopping the stub right after serve leaves SERVER_DATA aimed at a port where nothing
        // listens, so the fetch fails.
        down()
        await(ServerFactory.refreshServer())
        // serverReady is still set on failure, so the screen hides its progress bar instead of
        // waiting.
        assertEquals(true, ServerFactory.serverReady.value)
        assertTrue(ServerFactory.nodeList.isEmpty())
        val activity = open()
        assertEquals(View.GONE, activity.binding.progressBar.visibility)
        assertTrue(activity.nodeAdapter.data.isEmpty())
        // A header tap on an empty list must not finish the screen.
        activity.onHeaderClick(activity.nodeAdapter.headerLayout!!.findViewById<View>(R.id.node_select)!!)
        idle()
        assertFalse(activity.isFinishing)

        // A loaded list survives a failed refresh.
        serve()
        await(ServerFactory.refreshServer())
        val loaded = ServerFactory.nodeList
        down()
        await(ServerFactory.refreshServer())
        // Compared by identity: a failed refresh must keep the very same list object, not a copy
        // or an empty one.
        assertTrue(loaded === ServerFactory.nodeList && loaded.isNotEmpty())
        assertNotNull(ServerFactory.bestServer.value)
    }
}
