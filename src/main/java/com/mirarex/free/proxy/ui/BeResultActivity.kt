/*
 * Shows a looping report animation while an ad flow leads on to ResultActivity. On creation it
 * calls WaterIntFullFactory.load(), adds a small ad only when the stored IS_FB_GET flag is set,
 * and two seconds later asks the lazily built AdController to show its ad; that controller's
 * callback opens ResultActivity and finishes this screen. When a network is available it also
 * calls ServerFactory.refreshServer().
 */
package com.mirarex.free.proxy.ui

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import ads.AdController
import base.BaseActivity
import com.airbnb.lottie.LottieDrawable
import com.mirarex.ad.adapter.SmallAdAdapter
import com.mirarex.ad.factory.WaterFullFactory
import com.mirarex.ad.factory.WaterIntFullFactory
import com.mirarex.base.ext.preferences
import com.mirarex.free.proxy.factory.ServerFactory
import app.ui.binding.BeResultBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BeResultActivity : BaseActivity() {
    private lateinit var binding: BeResultBinding

    // Opens the result screen once the full-screen ad flow is done
    private val fullAdAdapter by lazy {
        // The callback starts ResultActivity and finishes this one, so back from the result screen
        // does not return here.
        AdController(lifecycleScope, this) {
            startActivity(Intent(this@BeResultActivity, ResultActivity::class.java))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BeResultBinding.inflate(layoutInflater)
        setContentView(binding.root)

        WaterIntFullFactory.load()
        val storage = preferences
        WaterFullFactory.checkNav(true)
        // A flag never stored reads as false, so by default no small ad is created and
        // navContainer is not made visible.
        if (storage.getBoolean("IS_FB_GET", false)) {
            SmallAdAdapter(this, lifecycleScope, "AD_RESULT", binding.navContainer, 34)
            binding.navContainer.setVisibility(View.VISIBLE)
        }
        // Waits two seconds before loading the full-screen ad, while this screen lives
        lifecycleScope.launch {
            // showAd is called on the IO dispatcher, not on the main thread.
            withContext(Dispatchers.IO) {
                delay(2000)
                fullAdAdapter.showAd()
            }
        }
        binding.processAnimation.setAnimation("animal/report.json")
        binding.processAnimation.playAnimation()
        binding.processAnimation.setRepeatCount(LottieDrawable.INFINITE)
        binding.processAnimation.setMaxFrame(80)
        binding.processAnimation.resumeAnimation()
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active; the == true check treats null as
        // unavailable and skips the refresh.
        val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        if (networkInfo?.isAvailable == true) {
            ServerFactory.refreshServer()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // Back is ignored on this screen
    override fun onBackPressed() {

    }
}
