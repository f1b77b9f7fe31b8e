/*
 * Draws the current status, totals and session time at once, then registers as a VPN listener and
 * ticks the clock every second. Status and byte-count callbacks redraw the matching views until
 * onDestroy removes the listener.
 */
package com.mirarex.free.proxy.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.listeners.FastServerObserver
import app.ui.binding.ResultBinding
import com.core.vpncore.VpnManager
import com.core.vpncore.def.DefNotification
import com.mirarex.free.proxy.R
import com.mirarex.free.proxy.factory.ServerFactory
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import listener.ByteCountListener
import listener.ListenerRegistry
import listener.StatusListener
import traffic.TrafficFormatter
import vpnstate.AppConfig
import java.util.Locale

/**
 * The result of a connect or disconnect: the state, the server, the traffic and the length of
 * the session. It follows status and traffic changes while it is shown.
 */
class ResultActivity : AppCompatActivity(), StatusListener, ByteCountListener {

    @JvmField
    var binding: ResultBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ResultBinding.inflate(layoutInflater)
        // binding is assigned on the line above, so these non-null assertions cannot fail.
        setContentView(binding!!.root)
        binding!!.toolbar.setNavigationOnClickListener { onBackPressed() }

        ServerFactory.bestServer.observe(this, FastServerObserver(this))
        // Draws the current state and totals at once rather than waiting for the next callback.
        showStatus(AppConfig.status)
        showTraffic(VpnManager.vpnHelper.bytesIn, VpnManager.vpnHelper.bytesOut)
        VpnManager.registerListener(this)
        // The loop runs in lifecycleScope, so it stops when the activity is destroyed, and delay
        // frees the main thread between ticks.
        lifecycleScope.launch {
            while (true) {
                showTime()
                delay(1000)
            }
        }
    }

    override fun onDestroy() {
        // Unregisters so the registry no longer holds or calls a destroyed activity.
        ListenerRegistry.listeners.remove(this)
        super.onDestroy()
    }

    /** Back goes to the main screen when nothing is under this one. */
    override fun onBackPressed() {
        // With no screen below, finishing alone would leave the task empty, so the main screen is
        // started first.
        if (isTaskRoot) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    override suspend fun onStatusChanged(status: Int) {
        showStatus(status)
        showTime()
    }

    override fun onByteCountChanged(bytesIn: Long, bytesOut: Long, diffIn: Long, diffOut: Long) {
        showTraffic(bytesIn, bytesOut)
    }

    private fun showStatus(status: Int) {
        binding?.run {
            startStateTxt.text = getString(DefNotification().getStatusResId(status))
            // Only status 1 shows the success image; every other status shows the failure one.
            stateImg.setImageDrawable(
                ContextCompat.getDrawable(
                    this@ResultActivity,
                    if (status == 1) R.drawable.state_ok else R.drawable.state_fail
                )
            )
        }
    }

    private fun showTraffic(bytesIn: Long, bytesOut: Long) {
        binding?.run {
            downloadFlow.text = TrafficFormatter.formatBytes(bytesIn, false, this@ResultActivity)
            uploadFlow.text = TrafficFormatter.formatBytes(bytesOut, false, this@ResultActivity)
        }
    }

    private fun showTime() {
        // The value is cut to whole seconds; for example, 3,725,000 ms gives 3725 s, which is
        // shown as 01:02:05.
        val seconds = VpnManager.vpnHelper.sessionMillis() / 1000
        // Locale.US keeps the digits ASCII whatever the device language is.
        binding?.time?.text = String.format(
            Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60
        )
    }
}
