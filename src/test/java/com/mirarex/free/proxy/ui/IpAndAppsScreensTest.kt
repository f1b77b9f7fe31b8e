/*
 * Runs the IP lookup screens and the screen that chooses which apps go through the proxy, under
 * Robolectric. The first test starts a StubServer on port 8080, opens loadIpActivity, builds
 * PositionActivity from the intent returned by waitStarted, and checks the lookup values, the
 * WHERE flag and three navigation buttons. The second installs two packages in the shadow package
 * manager, toggles single apps against the select-all header, and checks SELECT_ALL_APP and the
 * proxy list saved when the screen pauses.
 */
package com.mirarex.free.proxy.ui

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import com.core.vpncore.VpnManager
import com.mirarex.base.ext.preferences
import com.mirarex.free.proxy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File

/** The IP screen against the stand-in server, and the apps-through-the-proxy screen. */
@RunWith(RobolectricTestRunner::class)
class IpAndAppsScreensTest {
    /**
     * A getter, so each use reads Robolectric's application for the current test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private var server: StubServer? = null

    @Before
    fun setUp() {
        // Clearing removes any saved app choices and SELECT_ALL_APP, so the apps screen starts
        // from "nothing saved".
        preferences.edit().clear().putString("REQ_SERVER", "127.0.0.1").commit()
    }

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun loadingStepThenIpScreenShowsTheLookupAndItsButtonsWork() {
        // The IP lookup goes to REQ_SERVER's port 8080.
        server = StubServer(File("stubs/data"), 8080, null).start()

        Robolectric.buildActivity(loadIpActivity::class.java).setup()
        val position = Robolectric.buildActivity(PositionActivity::class.java, waitStarted(PositionActivity::class.java)).setup().get()
        val b = position.binding!!
        // The screen's own refresh runs at once and fills the screen again.
        b.locBar.cityText.text = ""
        idleFor(1000)
        // The refresh button being enabled again is also required, so the lookup has fully
        // finished before the other fields are read.
        waitFor { b.locBar.cityText.text.toString() == "Mountain View" && b.toolbar.btnRefresh.isEnabled }
        assertEquals("California", b.locBar.regionText.text.toString())
        assertEquals("US", b.locBar.countryText.text.toString())
        assertEquals("37.3861", b.locBar.latText.text.toString())
        assertEquals("-122.0839", b.locBar.lngText.text.toString())
        assertEquals("127.0.0.1", b.toolbar.ipText.text.toString())
        assertTrue(b.toolbar.flag.drawable != null)
        assertEquals(View.GONE, b.progressBar.visibility)
        // The default passed is true, so false shows the screen wrote WHERE.
        assertFalse(preferences.getBoolean("WHERE", true))

        // Each button is checked by waiting for its screen's activity to be started.
        b.btnToReport.performClick()
        waitStarted(ResultActivity::class.java)
        b.btnToList.performClick()
        waitStarted(ServerListActivity::class.java)
        b.btnToProxy.performClick()
        waitStarted(ProxySetActivity::class.java)
    }

    @Test
    fun appsListSelectAllAgainstSingleChoicesIsSavedWhenLeaving() {
        val pkgs = listOf("com.example.mail", "com.example.maps")
        pkgs.forEach { pkg ->
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply { packageName = pkg }
            })
        }
        val screen = Robolectric.buildActivity(ProxySetActivity::class.java).setup()
        val adapter = screen.get().proxyFilterAdapter!!
        val names = adapter.data.map { it.appPackageName }
        assertTrue(names.containsAll(pkgs))
        // Nothing saved yet: every app goes through the proxy.
        assertTrue(adapter.data.all { it.isSelected })
        val selectAll = adapter.headerLayout!!.findViewById<View>(R.id.user_select)!!
        assertTrue(selectAll.isSelected)
        val mail = names.indexOf("com.example.mail")
        // Calls the adapter's item click listener directly with the recycler and a position, which
        // is the same path a tap takes.
        val tap = { i: Int -> adapter.getOnItemClickListener()!!.onItemClick(adapter, screen.get().binding!!.recycler, i) }

        // One app off: select-all goes off; that app back on: select-all comes back.
        tap(mail)
        waitFor { !selectAll.isSelected }
        assertFalse(adapter.data[mail].isSelected)
        // SELECT_ALL_APP is written as soon as the selection changes, not only when leaving the
        // screen.
        assertFalse(preferences.getBoolean("SELECT_ALL_APP", true))
        tap(mail)
        waitFor { selectAll.isSelected && adapter.data.all { it.isSelected } }
        assertTrue(preferences.getBoolean("SELECT_ALL_APP", false))

        // Select-all off clears every app; then one app is chosen, and leaving saves it.
        selectAll.performClick()
        // Runs pending main-looper work so the header click's effect is visible before the checks.
        idleFor(0)
        assertTrue(adapter.data.none { it.isSelected })
        assertFalse(preferences.getBoolean("SELECT_ALL_APP", true))
        tap(mail)
        waitFor { adapter.data[mail].isSelected }
        // Pausing the screen saves the choice, so the proxy list then holds only the mail app.
        screen.pause()
        assertEquals(setOf("com.example.mail"), VpnManager.filterHelper.getProxyList(app).toSet())

        // A new screen instance reads the saved list back and marks only that app as selected.
        val again = Robolectric.buildActivity(ProxySetActivity::class.java).setup().get()
        assertEquals(listOf("com.example.mail"), again.proxyFilterAdapter!!.data.filter { it.isSelected }.map { it.appPackageName })
    }
}
