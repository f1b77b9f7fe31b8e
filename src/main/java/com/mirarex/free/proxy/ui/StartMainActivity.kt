/*
 * Runs the start screen, where a connect button leads either to a notice dialog, a warning toast,
 * the server list or the connection screen. Clicks go to an actor on the main dispatcher, which
 * handles one click and then pauses a second before taking another. The connect path suspends
 * until VPN permission is settled, starts the connection on an IO coroutine, then opens
 * ProcessActivity directly or through an ad controller whose callback does the navigation.
 * Separately, a guide animation starts one second after creation, once the activity is started.
 */
package com.mirarex.free.proxy.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.VpnService
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import ads.AdController
import base.BaseActivity
import app.ui.binding.StartMainBinding
import com.airbnb.lottie.LottieDrawable
import com.mirarex.ad.adapter.SmallAdAdapter
import com.mirarex.ad.factory.WaterFullFactory
import com.mirarex.ad.factory.WaterIntFullFactory
import com.mirarex.base.ext.preferences
import com.mirarex.free.proxy.R
import com.mirarex.free.proxy.factory.ServerFactory
import app.dialog.AttentionDialog
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import app.listeners.FastServerObserver
import listener.DismissClickListener
import vpn.VpnPermissionHelper

class StartMainActivity : BaseActivity() {


    companion object {
        const val DEFAULT_TYPE = 0
    }

    /**
     * Set in onCreate before anything reads it; the ad adapter dereferences it with !! right after
     * inflation.
     */
    var binding: StartMainBinding? = null
    /**
     * Sent as the "type" extra to ProcessActivity; startConnectFlow resets it to DEFAULT_TYPE
     * before either navigation path reads it, so both send 0.
     */
    private var processType = DEFAULT_TYPE


    /**
     * Created on first use and then reused, so repeated clicks reshow the same dialog instance.
     */
    private val attentionDialog by lazy {
        AttentionDialog(this@StartMainActivity)
    }

    /**
     * The callback chooses its destination by the IS_FB_GET flag at the moment it runs, then
     * finishes this screen.
     */
    private val serverListAdController by lazy {
        AdController(lifecycleScope, this) {
            if (preferences.getBoolean("IS_FB_GET", false)) {
                startActivity(Intent(this, loadServerActivity::class.java))
            } else {
                startActivity(Intent(this, ServerListActivity::class.java))
            }
            finish()
        }
    }
    /**
     * The callback reads processType when it runs, so it sees the value startConnectFlow set just
     * before showAd.
     */
    private val connectAdController by lazy {
        AdController(lifecycleScope, this) {
            startActivity(Intent(this, ProcessActivity::class.java).apply {
                putExtra("type", processType)
            })
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = StartMainBinding.inflate(layoutInflater)
        val root = binding?.root ?: return
        setContentView(root)
        WaterIntFullFactory.load()
        WaterFullFactory.checkNav(true)

        SmallAdAdapter(this, lifecycleScope, "AD_RESULT", binding!!.navContainer)

        binding?.apply {
            // Clicks are queued in an actor: each one is handled in turn, followed by a one-second pause.
            val clickActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
                for (clicked in channel) {
                    // Written on every handled click, before any branch is chosen.
                    preferences.edit().putBoolean("IS_COOL_START", true).apply()

                    guideView.visibility = View.GONE
                    guideLl.visibility = View.GONE

                    // When WHERE is true, only the dialog is shown and the network and server
                    // checks are skipped.
                    if (preferences.getBoolean("WHERE", false)) {
                        if (attentionDialog.isShowing) {
                            attentionDialog.dismiss()
                        }
                        attentionDialog.show()
                        val dialogBinding = attentionDialog.binding!!
                        // The OK listener is set again on each show, so the dialog is always
                        // closed by the same listener type.
                        dialogBinding.okButton.setOnClickListener(DismissClickListener(attentionDialog))
                    } else {
                        // A null activeNetworkInfo counts as no network, just like an unavailable
                        // one.
                        val isNetworkAvailable = getSystemService(Context.CONNECTIVITY_SERVICE).let {
                            val cm = it as ConnectivityManager
                            val netInfo = cm.activeNetworkInfo
                            netInfo != null && netInfo.isAvailable
                        }
                        if (!isNetworkAvailable) {
                            Toast.makeText(
                                this@StartMainActivity,
                                getString(R.string.network_poor), Toast.LENGTH_LONG
                            ).show()
                        } else if (ServerFactory.nodeList.size <= 0) {
                            // With an empty node list, go to the server list or loading screen
                            // instead of connecting.
                            openServerList()
                        } else {
                            // Only an explicit false blocks; a null value, before any value has
                            // been posted, falls through to the connect flow.
                            if (ServerFactory.serverReady.value == false) {
                                Toast.makeText(this@StartMainActivity,
                                    getString(R.string.server_list_data_is_loading),
                                    Toast.LENGTH_LONG).show()
                            } else {
                                // Launched as its own coroutine, so the actor moves on to its
                                // pause without waiting for the permission result.
                                lifecycleScope.launch {
                                    startConnectFlow()
                                }
                            }
                        }
                    }
                    // While the actor is in this pause it is not receiving, so clicks made
                    // meanwhile are not taken.
                    delay(1000)
                }
            }
            // The actor's channel uses the default rendezvous capacity, so trySend succeeds only
            // while the actor is waiting in its loop; other clicks are dropped.
            btnConn.setOnClickListener { clickActor.trySend(it) }
        }
        // runAnimation itself waits until the lifecycle reaches STARTED before touching any views.
        GlobalScope.launch {
            runAnimation()
        }
        ServerFactory.bestServer.observe(this, FastServerObserver(this))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen.
    }
    private suspend fun runAnimation() {
        delay(1000)
        lifecycle.whenStarted {
            binding?.apply {
                // Fades the guide layout in from transparent to opaque over 1000 ms.
                val animator = ObjectAnimator.ofFloat(guideLl, "alpha", 0f, 1f)
                animator.duration = 1000
                animator.start()
                guideLl.visibility = View.VISIBLE
                val x = guideView.x
                val y = guideView.y
                // The horizontal delta shrinks by 600 pixels over two seconds while the vertical
                // delta stays at y.
                val animation = TranslateAnimation(x + 600, x, y, y)
                animation.duration = 2000// 动画的执行时间
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    // Only after the slide ends does the Lottie asset load and loop indefinitely.
                    override fun onAnimationEnd(animation: Animation) {
                        guideView.setAnimation("start/data.json")
                        // 设置图片文件夹路径
                        guideView.imageAssetsFolder = "start/images"
                        guideView.playAnimation()
                        guideView.setRepeatCount(LottieDrawable.INFINITE) // 设置重复播放
                        guideView.resumeAnimation()
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                guideView.startAnimation(animation)
                guideView.visibility = View.VISIBLE
            }
        }
    }

    private fun openServerList() {
        // Navigation happens in the ad controller's callback, not here.
        GlobalScope.launch { serverListAdController.showAd() }
    }

    private suspend fun startConnectFlow() {
        // prepare returns null when permission is already held; then the coroutine resumes with
        // true at once, with no dialog.
        val vpnIntent = VpnService.prepare(this@StartMainActivity)
        val hasPermission = suspendCancellableCoroutine<Boolean> { cont ->
            if (vpnIntent != null) {
                VpnPermissionHelper.request(vpnIntent, this@StartMainActivity, object : VpnPermissionHelper.Callback {
                    override fun onResult(granted: Boolean) {
                        cont.resume(granted)
                    }
                })
            } else {
                cont.resume(true)
            }
        }
        if (hasPermission) {
            // The connection runs on its own IO coroutine; navigation below does not wait for it
            // to finish.
            GlobalScope.launch(Dispatchers.IO) { ServerFactory.connectWithProfiles() }
            processType = DEFAULT_TYPE
            // With IS_FB_GET set, ProcessActivity is opened by the ad controller's callback;
            // otherwise it is opened and this screen finished right away.
            if (preferences.getBoolean("IS_FB_GET", false)) {
                GlobalScope.launch { connectAdController.showAd() }
            } else {
                startActivity(Intent(this@StartMainActivity, ProcessActivity::class.java).apply {
                    putExtra("type", processType)
                })
                finish()
            }
        }
    }
}
