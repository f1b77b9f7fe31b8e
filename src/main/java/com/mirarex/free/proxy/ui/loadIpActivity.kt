/*
 * Shows a looping loading animation and a status message while IP information is requested in the
 * background, then asks a full-screen ad controller to show an ad after a two-second pause. When
 * that ad is dismissed, the controller's callback opens PositionActivity and finishes this screen.
 * The IP request runs on its own and nothing here waits for it. A small ad is added to the nav
 * container only when a stored preference flag is set.
 */
package com.mirarex.free.proxy.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.airbnb.lottie.LottieDrawable
import com.mirarex.ad.adapter.SmallAdAdapter
import com.mirarex.ad.factory.WaterFullFactory
import com.mirarex.ad.factory.WaterIntFullFactory
import com.mirarex.base.ext.preferences
import com.mirarex.free.proxy.R
import com.mirarex.free.proxy.factory.PositionFactory
import base.BaseActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ads.AdController
import app.ui.binding.LoadServerBinding

class loadIpActivity : BaseActivity() {

    private lateinit var binding: LoadServerBinding

    /**
     * Built lazily on first access; in this file that is the delayed showAd call, so the
     * controller is created inside the IO-dispatched coroutine.
     */
    private val fullAdAdapter by lazy {
        AdController(
            lifecycleScope, this, dismissCallback = {
                startActivity(
                    Intent(
                        this,
                        PositionActivity::class.java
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
        // A missing key reads as false, so no small ad is created and the container keeps its
        // layout visibility.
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
        // Repeats forever, but with the max frame capped at 80 only frames 0 through 80 of the
        // asset loop.
        animationView.repeatCount = LottieDrawable.INFINITE
        animationView.setMaxFrame(80)
        animationView.resumeAnimation()
        binding.processTxt.text = getString(R.string.process_tips4)

        // Launched separately from the ad coroutine, so the ad can appear before or after the IP
        // request finishes.
        GlobalScope.launch(Dispatchers.IO) {
            PositionFactory.requestIpInfo()
        }
    }

    companion object{
        private const val DEFAULT_FLAG = 0x00
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The empty body skips the super call, so the system back action does nothing on this screen.
     */
    override fun onBackPressed() {

    }
}
