/*
 * Shows IP position data fetched through PositionFactory and sends the user to the server list,
 * proxy settings and result screens, with full-screen ads in between. onCreate inflates the
 * binding and registers PositionObserver instances on the factory's two LiveData streams. It also
 * wires each button to its own actor, so clicks are handled one at a time on the main thread. When
 * the IS_FB_GET preference is true, back and the proxy and report buttons go through an
 * AdController, whose callback opens the next screen or finishes; otherwise they act directly.
 * onCreate ends by clicking refresh, so the first IP request runs at once.
 */
package com.mirarex.free.proxy.ui

import ads.AdController
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import com.mirarex.ad.adapter.SmallAdAdapter
import com.mirarex.ad.factory.WaterFullFactory
import com.mirarex.ad.factory.WaterIntFullFactory
import com.mirarex.base.ext.preferences
import com.mirarex.free.proxy.factory.PositionFactory
import app.ui.binding.PositionBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.listeners.PositionObserver
import util.StatusBarUtil
import com.mirarex.base.ext.d

class PositionActivity : BaseActivity() {
    companion object {
        // 常量配置
        private const val DELAY_MS = 1000L
    }

    @JvmField
    var binding: PositionBinding? = null

    /**
     * Assigned in onCreate with a callback that finishes the activity; onBackPressed reads it, so
     * onCreate must have run before back is handled.
     */
    private lateinit var fullAdAdapter: AdController

    // 各个入口全屏广告
    private val fullListAdAdapter by lazy {
        // Each destination's controller is built on first access, so no AdController exists for a
        // screen until its button is used; the callback here starts ServerListActivity.
        AdController(
            lifecycleScope, this
        ) {
            startActivity(Intent(this, ServerListActivity::class.java))
        }
    }
    private val fullProxyAdAdapter by lazy {
        AdController(
            lifecycleScope, this
        ) {
            startActivity(Intent(this, ProxySetActivity::class.java))
        }
    }
    private val fullReportAdAdapter by lazy {
        AdController(
            lifecycleScope, this
        ) {
            startActivity(Intent(this, ResultActivity::class.java))
        }
    }

    /**
     * Disables refresh and shows the progress bar, waits DELAY_MS, then starts the request.
     * PositionObserver re-enables the button once the request is done.
     */
    private suspend fun requestIp() {
        binding!!.apply {
            toolbar.btnRefresh.isEnabled = false
            progressBar.visibility = View.VISIBLE
        }
        delay(DELAY_MS)

        PositionFactory.requestIpInfo()
    }

    override fun onBackPressed() {
        // With the flag set, the default back handling is skipped, and the activity finishes only
        // through fullAdAdapter's callback after showAd runs in a GlobalScope coroutine.
        if (preferences.getBoolean("IS_FB_GET", false)) {
            GlobalScope.launch {
                fullAdAdapter.showAd()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        "$localClassName...onCreate".d()
        super.onCreate(savedInstanceState)
        binding = PositionBinding.inflate(layoutInflater)
        binding?.apply {
            setContentView(this.root)

            WaterIntFullFactory.load()
            WaterFullFactory.load(false)

            SmallAdAdapter(
                this@PositionActivity,
                lifecycleScope,
                "AD_MAIN",
                this.navContainer,
                51
            )

            fullAdAdapter = AdController(
                lifecycleScope, this@PositionActivity
            ) {
                finish()
            }

            // 订阅 IP 数据变化
            PositionFactory.ipInfoLiveData.observe(this@PositionActivity, PositionObserver(this@PositionActivity, 0))

            with(toolbar) {
                // 请求完成标志
                PositionFactory.ipRequestDone.observe(this@PositionActivity, PositionObserver(this@PositionActivity, 1))

                StatusBarUtil.setStatusBar(this@PositionActivity, true, this.root)

                // 点击事件交给 actor 逐个处理，每次处理后等待 DELAY_MS，忽略期间的重复点击
                val backActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
                    for (event in channel) {
                        onBackPressed()
                        delay(DELAY_MS)
                    }
                }
                this.btnBack.setOnClickListener { backActor.trySend(it) }

                val refreshActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
                    for (event in channel) {
                        // requestIp suspends for DELAY_MS before this further delay, so one
                        // accepted refresh keeps the actor busy for at least 2 × 1000 = 2000 ms,
                        // during which clicks are dropped.
                        requestIp()
                        delay(DELAY_MS)
                    }
                }
                this.btnRefresh.setOnClickListener { refreshActor.trySend(it) }
            }

            // Unlike proxy and report, this handler never checks IS_FB_GET; every accepted click
            // goes through the list ad controller.
            val listActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
                for (event in channel) {
                    fullListAdAdapter.showAd()
                    delay(DELAY_MS)
                }
            }
            btnToList.setOnClickListener { listActor.trySend(it) }

            val proxyActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
                for (event in channel) {
                    if (preferences.getBoolean("IS_FB_GET", false)) {
                        // launch returns at once, so the actor's delay starts without waiting for
                        // showAd to finish.
                        GlobalScope.launch {
                            // 显示proxy全屏广告
                            fullProxyAdAdapter.showAd()
                        }
                    } else {
                        startActivity(Intent(this@PositionActivity, ProxySetActivity::class.java))
                    }
                    delay(DELAY_MS)
                }
            }
            btnToProxy.setOnClickListener { proxyActor.trySend(it) }

            val reportActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
                for (event in channel) {
                    if (preferences.getBoolean("IS_FB_GET", false)) {
                        GlobalScope.launch {
                            // 显示Report全屏广告
                            fullReportAdAdapter.showAd()
                        }
                    } else {
                        startActivity(Intent(this@PositionActivity, ResultActivity::class.java))
                    }
                    delay(DELAY_MS)
                }
            }
            btnToReport.setOnClickListener { reportActor.trySend(it) }

            // This must come after the refresh listener is set, because the click is routed to
            // refreshActor, which starts the first IP request.
            toolbar.btnRefresh.performClick()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // ipInfoLiveData and ipRequestDone live on PositionFactory, outside this activity, so the
        // observers added in onCreate are detached here.
        PositionFactory.ipInfoLiveData.removeObservers(this@PositionActivity)
        PositionFactory.ipRequestDone.removeObservers(this@PositionActivity)
    }
}
