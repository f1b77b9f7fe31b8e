/*
 * Runs the app's main screen. It inflates MainBinding, connects each toolbar, home and drawer
 * button to its own actor, and refreshes the connection display every time the screen resumes.
 * Each tap goes through trySend to an actor in lifecycleScope on the main dispatcher. The actor
 * reads the WHERE and IS_FB_GET preferences and VpnManager.state, then shows an AdController,
 * shows a dialog or navigates directly. onResume reads the BUS_DISCONNECT and BUS_CONNECT flags,
 * clears them, and reconnects or connects. toProcess sets processScreen, and openProcessScreen
 * (called directly or through fullProcessAdapter) uses it to pick the screen to open.
 */
package com.mirarex.free.proxy.ui

import ads.AdController
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import base.BaseActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.core.vpncore.VpnManager
import com.mirarex.ad.adapter.SmallAdAdapter
import com.mirarex.ad.factory.AdFactory
import com.mirarex.ad.factory.WaterFullFactory
import com.mirarex.ad.factory.WaterIntFullFactory
import com.mirarex.base.ext.globalScope
import com.mirarex.base.ext.preferences
import com.mirarex.free.proxy.R
import com.mirarex.free.proxy.factory.ServerFactory
import app.ui.binding.MainBinding
import app.dialog.AttentionDialog
import app.dialog.ReconnectDialog
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.listeners.ActivityNavigator
import util.StatusBarUtil
import vpn.VpnHolder

/**
 * The opt-in is needed because kotlinx.coroutines marks actor as obsolete and GlobalScope as
 * delicate, and this class uses both.
 */
@OptIn(ObsoleteCoroutinesApi::class, DelicateCoroutinesApi::class)
class MainActivity : BaseActivity() {

    /**
     * Assigned once in onCreate. onResume dereferences it with !!, which relies on Android calling
     * onCreate before onResume.
     */
    var binding: MainBinding? = null

    /**
     * The lazy controllers are built on first use, so no AdController exists until its button is
     * tapped. The trailing lambda is the navigation the controller is built with; this one opens
     * loadIpActivity and is used by ipInfoActor when WHERE is unset.
     */
    private val fullPosiAdAdapter: AdController by lazy {
        AdController(lifecycleScope, this) {
            ActivityNavigator.navigate(this, loadIpActivity::class.java)
        }
    }

    /**
     * Used by connectActor when the VPN is not connected and WHERE is unset. Its lambda goes
     * through goToResultScreen, so IS_FB_GET still picks the screen.
     */
    private val fullAdAdapter: AdController by lazy {
        AdController(lifecycleScope, this) { goToResultScreen() }
    }

    /**
     * Used by proxyActor. Its lambda first schedules an AD_LIST load and then opens
     * loadServerActivity when IS_FB_GET is set, or ServerListActivity otherwise.
     */
    private val fullListAdAdapter: AdController by lazy {
        AdController(lifecycleScope, this) {
            // launch returns immediately, so startActivity below runs first and the AD_LIST load
            // follows about 500 ms later. It runs on globalScope rather than on this activity's
            // lifecycleScope.
            globalScope.launch(Dispatchers.Main.immediate) {
                delay(500L)
                AdFactory.load("AD_LIST")
            }
            if (preferences.getBoolean("IS_FB_GET", false)) {
                startActivity(
                    Intent(this, loadServerActivity::class.java)
                )
            } else {
                startActivity(
                    Intent(this, ServerListActivity::class.java)
                )
            }
        }
    }

    /**
     * Shown only from toProcess when IS_FB_GET is set. Its lambda calls openProcessScreen, which
     * reads processScreen, so toProcess writes processScreen before calling showAd.
     */
    private val fullProcessAdapter: AdController by lazy {
        AdController(lifecycleScope, this) { openProcessScreen() }
    }

    /**
     * With IS_FB_GET set this opens BeResultActivity, otherwise ResultActivity. It is reached
     * through fullAdAdapter, or directly from connectActor when WHERE is set.
     */
    private fun goToResultScreen() {
        if (preferences.getBoolean("IS_FB_GET", false)) {
            ActivityNavigator.navigate(this, BeResultActivity::class.java)
        } else {
            ActivityNavigator.navigate(this, ResultActivity::class.java)
        }
    }

    /**
     * Used by the drawer's select-proxy action. Unlike fullListAdAdapter, it always opens
     * ServerListActivity and schedules no ad reload.
     */
    private val fullProxyAdAdapter: AdController by lazy {
        AdController(lifecycleScope, this) {
            startActivity(
                Intent(this, ServerListActivity::class.java)
            )
        }
    }

    /**
     * Both dialogs are created on first show. attentionDialog blocks the proxy buttons when WHERE
     * is set or the VPN is connected; disconnectDialog answers a connect tap while the VPN is
     * connected.
     */
    private val attentionDialog: AttentionDialog by lazy {
        AttentionDialog(this)
    }
    private val disconnectDialog: ReconnectDialog by lazy {
        ReconnectDialog(this)
    }
    /**
     * 0 makes openProcessScreen open ProcessActivity and 1 makes it open ProcessDisActivity. The
     * default of 0 means a call before any toProcess opens ProcessActivity.
     */
    private var processScreen = 0

    /**
     * Back moves the whole task to the background instead of finishing, so this activity, its
     * binding and its actors stay alive.
     */
    override fun onBackPressed() {
        moveTaskToBack(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainBinding.inflate(layoutInflater)
        binding?.run {
            setContentView(root)
            AdFactory.load("AD_CONNECT")
            // main screen open analytics, first open and later opens apart
            if (!preferences.getBoolean("FIRST_MAIN", false)) {
                preferences.edit().putBoolean("FIRST_MAIN", true).apply()
                GlobalScope.launch {
                }
            } else {
                GlobalScope.launch {
                }
            }
            SmallAdAdapter(
                this@MainActivity,
                lifecycleScope,
                "AD_MAIN",
                appBarMain.navContainer,
                51
            )
            // initData runs in lifecycleScope, so it is cancelled if the activity is destroyed
            // first.
            lifecycleScope.launch {
                initData()
            }

            StatusBarUtil.setStatusBar(this@MainActivity, true, appBarMain.toolbar)

            appBarMain.run {

                bgImg.setImageDrawable(ContextCompat.getDrawable(this@MainActivity, R.drawable.star_gb))
                toolbar.setTitle(R.string.app_name)
                setSupportActionBar(toolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)

                toolbar.setNavigationIcon(R.mipmap.ic_menu)
                // actor's default channel is a rendezvous channel. trySend therefore succeeds only
                // while the actor is waiting for the next event, so a tap that arrives while an
                // earlier one is still being handled is dropped, not queued. Every button below
                // relies on this.
                val openDrawerActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
                    OpenDrawerClick(this@MainActivity)(this)
                }
                toolbar.setNavigationOnClickListener { openDrawerActor.trySend(it) }
                firstLayout.setOnClickListener { }

                // The for loop handles taps one at a time for as long as lifecycleScope is active;
                // the loop ends when the scope is cancelled.
                val connectActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
                    for (event in channel) {
                        // While connected, a tap asks about disconnecting. Otherwise WHERE skips
                        // the ad and goes straight to the result screen that fullAdAdapter is
                        // built to open.
                        if (VpnManager.state == 1) {
                            disconnectDialog.show()
                        } else {
                            if (!preferences.getBoolean("WHERE", false)) {
                                fullAdAdapter.showAd()
                            } else {
                                goToResultScreen()
                            }
                        }
                    }
                }
                connectBtn.setOnClickListener { connectActor.trySend(it) } //点击连接按钮

                // Unlike the connect button, the report button never shows an ad and ignores
                // VpnManager.state.
                val reportActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
                    for (event in channel) {
                        // The report is the result screen. BeResultActivity (its step with the report
                        // animation) comes first only when IS_FB_GET is set and WHERE is not.
                        if (preferences.getBoolean("IS_FB_GET", false)) {
                            if (preferences.getBoolean("WHERE", false)) {
                                ActivityNavigator.navigate(this@MainActivity, ResultActivity::class.java)
                            } else {
                                ActivityNavigator.navigate(this@MainActivity, BeResultActivity::class.java)
                            }
                        } else {
                            ActivityNavigator.navigate(this@MainActivity, ResultActivity::class.java)
                        }
                    }
                }
                btnToReport.setOnClickListener { reportActor.trySend(it) } //网络检测

                val ipInfoActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
                    for (event in channel) {
                        // WHERE skips the ad and opens loadIpActivity directly, the same screen
                        // fullPosiAdAdapter is built to open.
                        if (!preferences.getBoolean("WHERE", false)) {
                            fullPosiAdAdapter.showAd()
                        } else {
                            ActivityNavigator.navigate(this@MainActivity, loadIpActivity::class.java)
                        }
                    }
                }
                btnToIpinfo.setOnClickListener { ipInfoActor.trySend(it) } //IP检测按钮

                val proxyActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
                    for (event in channel) {
                        // WHERE or an active connection blocks the proxy list behind
                        // attentionDialog; only otherwise is the list ad shown.
                        if (preferences.getBoolean("WHERE", false) || VpnManager.state == 1) {
                            attentionDialog.show()
                        } else {
                            // An ad is shown only when WHERE is unset and the VPN is not
                            // connected. Its lambda then decides the next screen from IS_FB_GET.
                            fullListAdAdapter.showAd()
                        }
                    }
                }
                btnToProxy.setOnClickListener { proxyActor.trySend(it) } //快捷代理

                // Opens ProcessDisActivity straight away with no ad and without reading or
                // changing processScreen.
                val infoBarActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
                    for (event in channel) {
                        startActivity(
                            Intent(this@MainActivity, ProcessDisActivity::class.java)
                        )
                    }
                }
                infoBar.setOnClickListener { infoBarActor.trySend(it) } //点击连接信息

            }

            // Drawer entries. Only close, feedback and the attention branch of select proxy close
            // the drawer; the other entries leave it open.
            navView.run {

                val closeActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
                    for (event in channel) {
                        drawerLayout.close()
                    }
                }
                close.setOnClickListener { closeActor.trySend(it) }

                val selectProxyActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
                    for (event in channel) {
                        // Same test as proxyActor, but when the dialog is shown the drawer is also
                        // closed. On the ad branch the drawer is left as it is.
                        if (preferences.getBoolean("WHERE", false) || VpnManager.state == 1) {
                            attentionDialog.show()
                            drawerLayout.close()
                        } else {
                            fullProxyAdAdapter.showAd()
                        }
                    }
                }
                selectProxy.setOnClickListener { selectProxyActor.trySend(it) } //选择节点

                val feedbackActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
                    for (event in channel) {
                        val mailto = "mailto:support@mail.example"
                        // ACTION_SENDTO with a mailto Uri limits the handlers to mail apps. The
                        // subject carries the app name, and the chooser lets the user pick the
                        // app.
                        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse(mailto)).apply {
                            putExtra(Intent.EXTRA_SUBJECT, "Suggestions for ${getString(R.string.app_name)}")
                            putExtra(Intent.EXTRA_TEXT, "Feedback: ")
                        }
                        startActivity(
                            Intent.createChooser(emailIntent, "Choose mail servers")
                        )
                        drawerLayout.close()
                    }
                }
                feedback.setOnClickListener { feedbackActor.trySend(it) } //反馈

                val shareActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
                    for (event in channel) {
                        // SHARE_TEXT is formatted with two arguments: an empty string first, then
                        // the GOOGLE_MARKET string.
                        val intent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, getString(R.string.SHARE_TEXT, "", getString(R.string.GOOGLE_MARKET)))
                        }
                        //创建分享的Dialog
                        startActivity(
                            Intent.createChooser(intent, "Share")
                        )
                    }
                }
                share.setOnClickListener { shareActor.trySend(it) } //分享

                val aboutActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
                    for (event in channel) {
                        ActivityNavigator.navigate(this@MainActivity, AboutActivity::class.java)
                    }
                }
                about.setOnClickListener { aboutActor.trySend(it) } //关于我们

                val privacyPolicyActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
                    for (event in channel) {
                        ActivityNavigator.navigate(this@MainActivity, WebViewActivity::class.java)
                    }
                }
                privacyPolicy.setOnClickListener { privacyPolicyActor.trySend(it) } //政策

            }

        }
    }

    /**
     * Reads the processScreen that toProcess last set. For example, toProcess(this, true) sets 1
     * and this opens ProcessDisActivity with startActivity, while 0 goes through ActivityNavigator
     * to ProcessActivity.
     */
    fun openProcessScreen() {
        if (processScreen == 0) {
            ActivityNavigator.navigate(this, ProcessActivity::class.java)
        } else {
            startActivity(
                Intent(this, ProcessDisActivity::class.java)
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        lifecycleScope.launch {
        }
    }

    /**
     * Runs on every return to this screen, so the connection display and the BUS flags below are
     * re-read each time.
     */
    override fun onResume() {
        super.onResume()
        WaterIntFullFactory.load()
        WaterFullFactory.checkNav(true)

        // A state of 1 counts as connected; every other value falls through to the not-connected
        // layout.
        if (VpnManager.state == 1) {
            binding!!.run {
                appBarMain.run {
                    btnToIpinfo.visibility = View.VISIBLE
                    btnToProxy.visibility = View.VISIBLE
                    btnToReport.visibility = View.VISIBLE
                    connectBtn.setImageDrawable(ContextCompat.getDrawable(this@MainActivity, R.drawable.connected))
                    stateTxt.setText(getString(R.string.v_connected))
                }
            }
        } else {
            binding!!.run {
                appBarMain.run {
                    // This branch hides the IP and proxy buttons but does not change btnToReport.
                    // That button keeps whatever visibility it had before, for example VISIBLE
                    // after an earlier connected resume.
                    btnToIpinfo.visibility = View.GONE
                    btnToProxy.visibility = View.GONE
                    connectBtn.setImageDrawable(ContextCompat.getDrawable(this@MainActivity, R.drawable.connect_btn))
                    stateTxt.setText(getString(R.string.v_not_connected))
                }
            }
        }

        // The server list's disconnect dialog sets BUS_DISCONNECT: the disconnect screen opens once.
        // A server chosen after it also sets BUS_CONNECT, whose reconnect below wins.
        if (preferences.getBoolean("BUS_DISCONNECT", false)) {
            // The flag is cleared before anything else happens, so one write leads to at most one
            // disconnect. If both flags are set, BUS_DISCONNECT is cleared here, disconnectVpn is
            // skipped, and the BUS_CONNECT block handles the rest.
            preferences.edit().putBoolean("BUS_DISCONNECT", false).apply()
            if (!preferences.getBoolean("BUS_CONNECT", false)) disconnectVpn()
        }

        if (preferences.getBoolean("BUS_CONNECT", false)) { //重新连接Reset
            // Clearing BUS_CONNECT first stops a later onResume from starting the same reconnect
            // again.
            preferences.edit().putBoolean("BUS_CONNECT", false).apply()
            if (VpnManager.state == 1) {
                binding!!.run {
                    // The display switches to not connected at once, before the coroutine below
                    // has disconnected anything. This uses the ic_unconnect icon rather than the
                    // connect_btn drawable used by the plain not-connected layout.
                    appBarMain.connectBtn.setImageDrawable(ContextCompat.getDrawable(this@MainActivity, R.mipmap.ic_unconnect))
                    appBarMain.stateTxt.setText(getString(R.string.v_not_connected))
                    // When connected, the tunnel is torn down first and the 500 ms pause separates
                    // the disconnect from connectWithProfiles. The process screen then opens with
                    // processScreen 0.
                    lifecycleScope.launch {
                        VpnHolder.vpnInstance.disconnect()
                        delay(500)
                        ServerFactory.connectWithProfiles()
                        toProcess(this@MainActivity, false)
                    }
                }
            } else {
                // When not connected, the chosen server is connected to directly (after the VPN
                // permission, where it is still missing).
                lifecycleScope.launch { startConnect() }
            }
        }
    }

    /** Opens the connecting (false) or disconnecting (true) screen, through an ad for IS_FB_GET. */
    fun goToProcess(isDisconnect: Boolean) = toProcess(this, isDisconnect)

    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * processScreen is written only here and read by openProcessScreen. False gives 0 and opens
         * ProcessActivity; true gives 1 and opens ProcessDisActivity.
         */
        private fun toProcess(mainActivity: MainActivity, isDisconnect: Boolean) {
            if (isDisconnect) {
                mainActivity.processScreen = 1
            } else {
                mainActivity.processScreen = 0
            }
            // With IS_FB_GET set, the ad is shown from GlobalScope switched to the main thread,
            // and its lambda then calls openProcessScreen. Without the flag, the screen opens
            // straight away with no ad.
            if (preferences.getBoolean("IS_FB_GET", false)) {
                GlobalScope.launch {
                    withContext(Dispatchers.Main) {
                        mainActivity.fullProcessAdapter.showAd()
                    }
                }
            } else {
                mainActivity.openProcessScreen()
            }
        }
    }
}
