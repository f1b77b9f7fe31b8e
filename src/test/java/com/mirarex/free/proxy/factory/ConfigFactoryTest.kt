/*
 * Runs ConfigFactory and fetchConfig against a StubServer that serves files from stubs/data on a
 * free local port, and checks the UDP report. pointAt writes that server's URL into SERVER_DATA,
 * and setUp wipes preferences, the encrypted local copy "localC", and ConfigState's last request
 * time and profiles, so each test starts with no fetched or cached config. The tests follow where
 * a fetched config lands, the fallback from server to local copy to the bundled FjConfig asset,
 * the failure codes, and the report's fields.
 */
package com.mirarex.free.proxy.factory

import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import app.common.Result2
import com.base.network.api.ConfigBean
import com.base.network.api.ConnectProfile
import com.base.network.api.Profile
import com.base.network.api.fetchConfig
import com.core.cryptlib.CryptUtil
import com.google.gson.Gson
import com.mirarex.ad.base.BaseAdFactory
import com.mirarex.base.ext.app
import com.mirarex.base.ext.getInt2
import com.mirarex.base.ext.preferences
import config.ConfigState
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer
import udp.UdpSender
import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.nio.file.Files
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/**
 * The remote config and the reports through the app's own Retrofit, CryptInterceptor
 * and GoCallAdapterFactory, against the stand-in server started here on a free port (the stored
 * SERVER_DATA prefix points the requests at it).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfigFactoryTest {
    /**
     * The config the server returns, parsed directly from the same file so that stored values can
     * be compared with it.
     */
    private val served = Gson().fromJson(File("stubs/data/config.json").readText(), ConfigBean::class.java)
    private var server: StubServer? = null

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        preferences.edit().clear().commit()
        app.deleteFile("localC")
        ConfigState.lastRequestTime = 0L
        ConfigState.profiles = null
    }

    @After
    fun tearDown() {
        server?.stop()
    }

    /**
     * Port 0 lets the server choose a free port; the server is kept so tearDown can stop it.
     */
    private fun serve(dataDir: File = File("stubs/data")): Int {
        val s = StubServer(dataDir, 0, null).start()
        server = s
        return s.port
    }

    private fun pointAt(port: Int) {
        preferences.edit().putString("REQ_SERVER", "127.0.0.1")
            .putStringSet("SERVER_DATA", setOf("http://127.0.0.1:$port/apls")).commit()
    }

    /** A port that nothing listens on. */
    private fun closedPort(): Int = serve().also { server?.stop(); server = null }

    /**
     * Written as JSON encrypted with encryptLL, the same way the first test reads "localC" back.
     */
    private fun saveLocal(bean: ConfigBean) {
        app.openFileOutput("localC", Context.MODE_PRIVATE).use {
            it.write(CryptUtil.encryptLL(Gson().toJson(bean).toByteArray()))
        }
    }

    @Test
    fun fetchedConfigLandsInPrefsProfilesAdsAndLocalCopy() = runBlocking<Unit> {
        pointAt(serve())
        // A new day clears the ad load counters, except for a place with its own limit day.
        preferences.edit().putString("V_LIMIT_DAY", "2000/01/01")
            .putInt("V_LOAD_NUM_LIMIT_AD_MAIN", 5).putInt("V_LOAD_NUM_LIMIT_AD_CONNECT", 4)
            .putString("V_LIMIT_DAYAD_CONNECT", "2000/01/01").commit()
        // OkHttp logs through java.util.logging here; a build that is not debuggable logs no exchange.
        val logged = mutableListOf<String>()
        // Collects each log message; OkHttp's request and response lines start with "-->" and
        // "<--", so an empty filtered list means no exchange was logged.
        Logger.getLogger("okhttp3.OkHttpClient").addHandler(object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        })

        ConfigFactory.requestGlobal()
        assertEquals(emptyList<String>(), logged.filter { it.startsWith("-->") || it.startsWith("<--") })

        val data = served.configData!!
        assertEquals(data.vpnLimitTime, getInt2("CONNECT_TIME_LIMIT", -1))
        assertEquals(data.vpnDailyFlow, getInt2("FLOW_LIMIT", -1))
        assertEquals(data.startLimit, getInt2("SPLASH_ANIMATOR_TIME", -1))
        assertEquals(served.serverData!!.toSet(), preferences.getStringSet("SERVER_DATA", null))
        assertEquals(served.connectProfile, ConfigState.profiles)
        assertEquals(data.adConfig.map { it.adPlace }.toSet(), BaseAdFactory.adConfigs!!.keys)
        val saved = Gson().fromJson(String(CryptUtil.decryptLL(app.openFileInput("localC").readBytes())), ConfigBean::class.java)
        assertEquals(served.connectProfile, saved.connectProfile)
        // A stale V_LIMIT_DAY resets AD_MAIN's counter to 0, AD_CONNECT keeps its 4, and
        // V_LIMIT_DAY is rewritten with a new day.
        assertEquals(0, getInt2("V_LOAD_NUM_LIMIT_AD_MAIN", -1))
        assertEquals(4, getInt2("V_LOAD_NUM_LIMIT_AD_CONNECT", -1))
        assertTrue(preferences.getString("V_LIMIT_DAY", "") != "2000/01/01")

        // Within 20 s of a successful fetch, a second call does not fetch again.
        server!!.stop()
        server = null
        // No config supplies -7; if requestGlobal fetched or fell back again, it would write
        // CONNECT_TIME_LIMIT over this value.
        preferences.edit().putInt("CONNECT_TIME_LIMIT", -7).commit()
        ConfigFactory.requestGlobal()
        assertEquals(-7, getInt2("CONNECT_TIME_LIMIT", -1))
    }

    @Test
    fun serverDownFallsBackToLocalCopyThenToBundledConfig() = runBlocking<Unit> {
        pointAt(closedPort())
        val localProfiles = listOf(ConnectProfile(listOf(Profile(5000, 1, 9)), 0))
        // The local copy differs from the served config (vpnLimitTime 77 and a one-profile list),
        // so the assertions can tell which source was used.
        saveLocal(served.copy(configData = served.configData!!.copy(vpnLimitTime = 77), connectProfile = localProfiles))

        ConfigFactory.requestGlobal()
        assertEquals(77, getInt2("CONNECT_TIME_LIMIT", -1))
        assertEquals(localProfiles, ConfigState.profiles)

        // With no local copy and nothing listening, requestGlobal has only the bundled asset left.
        app.deleteFile("localC")
        pointAt(closedPort())
        ConfigFactory.requestGlobal()
        val bundled = Gson().fromJson(String(CryptUtil.decryptLL(app.assets.open("FjConfig").readBytes())), ConfigBean::class.java)
        assertEquals(bundled.configData!!.vpnLimitTime, getInt2("CONNECT_TIME_LIMIT", -1))
        assertEquals(bundled.connectProfile, ConfigState.profiles)
        assertTrue(ConfigState.profiles!!.isNotEmpty())
        assertEquals(bundled.configData!!.adConfig.map { it.adPlace }.toSet(), BaseAdFactory.adConfigs!!.keys)
    }

    @Test
    fun failedRequestsGiveFailure() = runBlocking<Unit> {
        // Nothing listening: the interceptor's 1006 answer.
        pointAt(closedPort())
        val down = fetchConfig(0, 1)
        assertEquals(1006, (down as Result2.Failure).errorCode)

        // An answer that is no config: the converter's error.
        val dir = Files.createTempDirectory("stubdata").toFile()
        // Valid JSON, but an array where a config object is expected, so conversion fails and the
        // result carries -1.
        File(dir, "config.json").writeText("[1, 2]")
        pointAt(serve(dir))
        val wrong = fetchConfig(0, 1)
        assertEquals(-1, (wrong as Result2.Failure).errorCode)
        dir.deleteRecursively()
    }

    @Test
    fun reportArrivesOverUdpWithItsFields() {
        preferences.edit().putString("REQ_SERVER", "127.0.0.1").commit()
        // The socket is bound to UdpSender.PORT on loopback before sending so the datagram has a
        // receiver; soTimeout makes receive throw after 5 s instead of blocking.
        DatagramSocket(UdpSender.PORT, InetAddress.getByName("127.0.0.1")).use { socket ->
            socket.soTimeout = 5000
            val before = System.currentTimeMillis()
            ConfigFactory.udpUpMsg(hashMapOf("type" to "ct_ok", "host" to "203.0.113.10"))
            val packet = DatagramPacket(ByteArray(4096), 4096)
            socket.receive(packet)
            // Only packet.length bytes were received into the 4096-byte buffer.
            val json = JSONObject(String(packet.data, 0, packet.length))
            assertEquals("ct_ok", json.getString("type"))
            assertEquals("203.0.113.10", json.getString("host"))
            // Besides the caller's fields, the report carries andid and a timestamp t no earlier
            // than the moment before sending.
            assertTrue(json.has("andid"))
            assertTrue(json.getLong("t") >= before)
        }
    }
}
