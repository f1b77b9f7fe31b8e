/*
 * Drives each screen in Robolectric as a user would, then checks which activity it starts next,
 * what it stores in the shared preferences and what it shows. Each test starts from cleared
 * preferences with only REQ_SERVER set and AppConfig.status at 0. tearDown resets the status and
 * closes the UDP socket if a test opened one. The main looper is driven through idleFor, waitFor
 * and waitStarted from ScreenWaits. Started screens are read off the application shadow's queue,
 * one entry per read, so the asserts must follow the order in which the screens start them.
 */
package com.mirarex.free.proxy.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.mirarex.base.ext.preferences
import com.mirarex.free.proxy.R
import com.mirarex.free.proxy.util.InitReferrerListener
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import udp.UdpSender
import vpnstate.AppConfig
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/** The screens' jobs as a user runs them: splash, privacy, main screen and drawer, about, referrer, background. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * A getter rather than a stored value, so each access asks Robolectric again for the
     * application of the running test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Only the background test binds this socket; it stays null otherwise, and tearDown's safe
     * call then does nothing.
     */
    private var reports: DatagramSocket? = null

    @Before
    fun setUp() {
        // The tests treat 0 as not connected and 1 as connected, as the two main screen tests show
        // by the state text they expect.
        AppConfig.status = 0
        // Clearing removes consent and every flag an earlier test stored; REQ_SERVER is then set
        // to the loopback address, as ServerListTest's serve also does.
        preferences.edit().clear().putString("REQ_SERVER", "127.0.0.1").commit()
    }

    @After
    fun tearDown() {
        // Closing frees UdpSender.PORT, so the next run of the background test can bind it again.
        reports?.close()
        // AppConfig is a Kotlin object, so its status outlives this test unless it is reset here.
        AppConfig.status = 0
    }

    @Test
    fun splashGatesOnConsentThenAnimatesToTheStartOrMainScreen() {
        // No consent: the privacy screen, and the referrer is asked for once.
        val first = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertStarted(PrivacyActivity::class.java)
        assertTrue(first.isFinishing)
        assertTrue(preferences.getBoolean("FIRST_GET_USER_REFERRER", false))

        preferences.edit().putBoolean("AGREE_PRIVACY", true).commit()
        // Two passes with consent stored: status 0 must lead to StartMainActivity and status 1 to
        // MainActivity.
        for ((status, next) in listOf(0 to StartMainActivity::class.java, 1 to MainActivity::class.java)) {
            AppConfig.status = status
            // (Robolectric runs the star animations to their end, and the clock with them, as the
            // screen becomes visible.)
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // Moves the looper clock 3.5 s ahead, so delayed posts due within that span run before
            // the next screen is checked.
            idleFor(3500)
            assertStarted(next)
            assertTrue(splash.isFinishing)
            // Each star hides when its slide ends; the icon stays.
            assertEquals(View.VISIBLE, splash.binding!!.icon.visibility)
            // Only star1 is checked; it stands for the other stars.
            assertEquals(View.GONE, splash.binding!!.star1.visibility)
        }
        // A splash destroyed mid-progress, as by a rotation, opens no next screen. (Frames now wait
        // for the clock, so the stars no longer run the clock to the animation's end.)
        ShadowChoreographer.setPaused(true)
        // With frames paused, setup no longer finishes the animations. The 1000 ms idle runs the
        // splash only partway, and destroying it before the 3500 ms idle must leave the start
        // queue empty. The earlier passes already consumed their own entries.
        val destroyed = Robolectric.buildActivity(SplashActivity::class.java).setup()
        idleFor(1000)
        destroyed.pause().stop().destroy()
        idleFor(3500)
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun privacyShowsTheTextAndAgreeOrReferredCloseStoresConsent() {
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        val text = app.assets.open("privacy/content").use { it.readBytes().decodeToString() }
        // The text may be set by a later post, so this polls until the view holds exactly the
        // asset's bytes decoded as UTF-8.
        waitFor { privacy.findViewById<TextView>(R.id.privacy_content)!!.text.toString() == text }
        privacy.findViewById<View>(R.id.agree_btn)!!.performClick()
        // Runs the work that is due now, so what the click posted has happened before the asserts.
        idleFor(0)
        assertTrue(preferences.getBoolean("AGREE_PRIVACY", false))
        assertStarted(SplashActivity::class.java)
        assertTrue(privacy.isFinishing)

        // A referred user's Close counts as agreeing.
        preferences.edit().clear().putBoolean("IS_FB_GET", true).commit()
        val again = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        again.findViewById<View>(R.id.close)!!.performClick()
        idleFor(0)
        assertTrue(preferences.getBoolean("AGREE_PRIVACY", false))
        assertStarted(SplashActivity::class.java)
    }

    @Test
    fun mainScreenDrawerOpensClosesAndOpensEachItem() {
        // Every main screen test asserts with the shadow's start queue, which holds only the
        // screens still unread.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val b = main.binding!!
        assertEquals(main.getString(R.string.v_not_connected), b.appBarMain.stateTxt.text.toString())
        // Drops whatever MainActivity started during setup, so each assert below reads only the
        // start caused by the drawer item just clicked.
        shadowOf(app).clearNextStartedActivities()

        navButton(b.appBarMain.toolbar).performClick()
        settle(b.drawerLayout)
        assertTrue(b.drawerLayout.isDrawerOpen(GravityCompat.START))
        b.navView.close.performClick()
        settle(b.drawerLayout)
        assertFalse(b.drawerLayout.isDrawerOpen(GravityCompat.START))

        b.navView.about.performClick()
        assertStarted(AboutActivity::class.java)
        b.navView.privacyPolicy.performClick()
        // Builds the web screen from the intent that was actually started, so it gets the same
        // extras the app gave it.
        val policy = Robolectric.buildActivity(WebViewActivity::class.java, assertStarted(WebViewActivity::class.java)).setup().get()
        // The WebView is the first child of the content frame.
        val web = policy.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        assertEquals(WebViewActivity.PRIVACY_URL, shadowOf(web).lastLoadedUrl)
        b.navView.feedback.performClick()
        assertEquals(Intent.ACTION_SENDTO, chosen().action)
        b.navView.share.performClick()
        assertEquals(Intent.ACTION_SEND, chosen().action)
        // Not connected: choosing a proxy goes (after the ad step) to the server list.
        b.navView.selectProxy.performClick()
        // Uses waitStarted rather than assertStarted: it polls for up to waitFor's default 10 000
        // ms and skips the other screens started before the list.
        waitStarted(ServerListActivity::class.java)
    }

    @Test
    fun connectedMainShowsItAndKeepsTheListBehindAClosableNotice() {
        // Set before the build, so the screen reads the connected state while it is created.
        AppConfig.status = 1
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val b = main.binding!!.appBarMain
        assertEquals(main.getString(R.string.v_connected), b.stateTxt.text.toString())
        assertEquals(View.VISIBLE, b.btnToProxy.visibility)
        b.btnToProxy.performClick()
        assertNoticeCloses()
    }

    @Test
    fun aServerChosenWhileNotConnectedIsConnectedTo() {
        preferences.edit().putBoolean("BUS_CONNECT", true).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The VPN consent is still missing: it is asked for first.
        val consent = shadowOf(main).nextStartedActivityForResult
        // Answers the consent request with RESULT_OK, as the system would after the user accepts.
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, null)
        waitStarted(ProcessActivity::class.java)
        assertFalse(preferences.getBoolean("BUS_CONNECT", true))
    }

    @Test
    fun startScreenNoticeForWhereUsersCloses() {
        // App's start-up IP lookup stores WHERE (with REAL_USER_I_P) when it ends: the flag is set after it.
        val end = System.currentTimeMillis() + 3000
        // Polls for at most 3 s in 10 ms looper steps. Unlike waitFor it does not fail on timeout
        // and simply goes on.
        while (!preferences.contains("REAL_USER_I_P") && System.currentTimeMillis() < end) idleFor(10)
        preferences.edit().putBoolean("WHERE", true).commit()
        val start = Robolectric.buildActivity(StartMainActivity::class.java).setup().get()
        start.binding!!.btnConn.performClick()
        assertNoticeCloses()
    }

    @Test
    fun aboutShowsVersionAndContactAndGoesBack() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // The expected text is current_version formatted with the literal 1.4.0, so this literal
        // must change whenever the shown version does.
        assertEquals(about.getString(R.string.current_version, "1.4.0"), about.findViewById<TextView>(R.id.version)!!.text.toString())
        assertTrue(about.findViewById<TextView>(R.id.email)!!.text.contains(about.getString(R.string.email_to_contact)))
        navButton(about.findViewById<ViewGroup>(R.id.toolbar)!!).performClick()
        assertTrue(about.isFinishing)
    }

    @Test
    fun referrerFromAnotherSourceThanGoogleMarksTheUserReferred() {
        // The organic google-play referrer must leave IS_FB_GET false, and the fb_ads referrer
        // must set it to true.
        for ((referrer, referred) in listOf("utm_source=google-play&utm_medium=organic" to false, "utm_source=fb_ads" to true)) {
            preferences.edit().clear().commit()
            // A fake client that answers synchronously. startConnection calls back with OK at
            // once, and getInstallReferrer returns a bundle holding only the test's referrer
            // string, so the check right after runs once the listener has finished.
            val client = object : InstallReferrerClient() {
                override fun isReady() = true
                override fun startConnection(listener: InstallReferrerStateListener) =
                    listener.onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.OK)
                override fun endConnection() {}
                override fun getInstallReferrer() = ReferrerDetails(Bundle().apply { putString("install_referrer", referrer) })
            }
            client.startConnection(InitReferrerListener(client))
            assertEquals(referred, preferences.getBoolean("IS_FB_GET", false))
        }
    }

    @Test
    fun goingToTheBackgroundReportsAndComingBackReopensTheSplash() {
        // Binds the port the app's UdpSender uses, on loopback. The 200 ms timeout makes receive
        // return often enough to check its own deadline.
        reports = DatagramSocket(UdpSender.PORT, InetAddress.getLoopbackAddress()).apply { soTimeout = 200 }
        val screen = Robolectric.buildActivity(AboutActivity::class.java).setup()
        // Checks that setup started nothing, so the SplashActivity found later can only come from
        // the restart.
        assertEquals(null, shadowOf(app).nextStartedActivity)
        screen.pause().stop()
        assertTrue(receive().any { it.contains("\"type\":\"report\"") })
        screen.start()
        assertStarted(SplashActivity::class.java)
    }

    /**
     * Finds the newest dialog the shadow knows of, which must be showing, and checks that its ok
     * button dismisses it.
     */
    private fun assertNoticeCloses() {
        idleFor(0)
        val notice = ShadowDialog.getLatestDialog()
        assertTrue(notice.isShowing)
        notice.findViewById<View>(R.id.ok)!!.performClick()
        assertFalse(notice.isShowing)
    }

    private fun assertStarted(cls: Class<out Activity>): Intent {
        // Runs posted work first, so a start the last click posted is already queued. A null
        // intent fails the class-name assert before it is returned.
        idleFor(0)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(cls.name, intent?.component?.className)
        return intent
    }

    private fun chosen(): Intent {
        val chooser = shadowOf(app).nextStartedActivity
        // A chooser wraps the real intent in EXTRA_INTENT; the caller checks the wrapped intent's
        // action.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The untyped getParcelableExtra is used; the annotation silences its deprecation warning.
        @Suppress("DEPRECATION")
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    /** Runs the drawer's slide to its end, as the frames of a shown screen would. */
    private fun settle(drawer: DrawerLayout) = repeat(40) {
        // Forty 50 ms steps move the clock 2000 ms in all, and computeScroll advances the drawer's
        // slide at each step.
        idleFor(50)
        drawer.computeScroll()
    }

    private fun navButton(toolbar: ViewGroup): View =
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }

    /**
     * Collects datagrams for up to 5 s and stops as soon as one contains "report". A timeout only
     * loops back to check the deadline.
     */
    private fun receive(): List<String> {
        val got = mutableListOf<String>()
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end && got.none { it.contains("report") }) {
            // A fresh 4096-byte buffer for each packet; a longer datagram has its excess bytes
            // discarded by the socket.
            val packet = DatagramPacket(ByteArray(4096), 4096)
            try {
                reports!!.receive(packet)
                got += String(packet.data, 0, packet.length)
            } catch (e: java.net.SocketTimeoutException) {
            }
        }
        return got
    }
}
