/*
 * Shows the same loading screen as the IP loader, but the full-screen ad's dismissal opens
 * ServerListActivity instead. After a two-second pause the ad controller is asked to show its ad,
 * and its dismiss callback both navigates and finishes this activity. If the server node list is
 * empty, a refresh is started, but only when a network is reported as available. Otherwise the
 * existing list is left as it is. A small ad goes into the nav container only when a stored
 * preference flag is true.
 */
package com.mirarex.free.proxy.ui

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import com.airbnb.lottie.LottieDrawable
import com.mirarex.ad.adapter.SmallAdAdapter
import com.mirarex.ad.factory.WaterFullFactory
import com.mirarex.ad.factory.WaterIntFullFactory
import com.mirarex.base.ext.preferences
import com.mirarex.free.proxy.factory.ServerFactory
import base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ads.AdController
import androidx.lifecycle.lifecycleScope
import app.ui.binding.LoadServerBinding

class loadServerActivity : BaseActivity() {

    private lateinit var binding: LoadServerBinding
    /**
     * Lazy, so the controller is first built inside the delayed IO coroutine that calls showAd.
     */
    private val fullAdAdapter by lazy {
        AdController(
            lifecycleScope, this, dismissCallback = {
                startActivity(
                    Intent(
                        this,
                        ServerListActivity::class.java
                    )
                )
                finish()
            }
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoadServerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        WaterIntFullFactory.load()
        WaterFullFactory.checkNav(true)
        // Defaults to false, so the small ad is skipped until the flag has been stored as true.
        if (preferences.getBoolean("IS_FB_GET",false)){
            SmallAdAdapter(this,lifecycleScope,"AD_RESULT",binding.navContainer,34)
            binding. navContainer.visibility = View.VISIBLE
        }
        // Wait two seconds before handing over to the full-screen ad
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                delay(2000L)
                fullAdAdapter.showAd()
            }
        }

        val animationView = binding.processAnimation
        animationView.setAnimation("animal/load.json")
        animationView.playAnimation()
        // Combined with the max frame of 80, the animation loops endlessly over its first 81
        // frames.
        animationView.repeatCount = LottieDrawable.INFINITE
        animationView.setMaxFrame(80)
        animationView.resumeAnimation()
        // Existing nodes are reused, so a refresh only happens when the list is empty.
        if (ServerFactory.nodeList.size <= 0) {
            val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val netWorkInfo = cm.activeNetworkInfo
            // activeNetworkInfo can be null with no network; the safe call then yields null, which
            // is not true, so the refresh is skipped.
            if (netWorkInfo?.isAvailable == true) {
                ServerFactory.refreshServer()
            }
        }
    }

    companion object {
        private const val DEFAULT_FLAG = 0x00
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * No super call, so pressing back leaves the user on this screen until the ad callback moves
     * on.
     */
    override fun onBackPressed() {

    }
}
