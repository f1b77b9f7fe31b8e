/*
 * Runs the app's splash screen. It clears a saved host when not connected, requests the install
 * referrer once, and starts a config check and ad loads on a background scope. Users who have not
 * agreed to the privacy terms are sent to PrivacyActivity. Otherwise three stars animate in turn
 * while a progress loop waits, then an interstitial is shown if one is ready. The flow ends in
 * navigateToNext, which picks the next screen from AppConfig.status.
 */
package com.mirarex.free.proxy.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import com.android.installreferrer.api.InstallReferrerClient
import callback.AdShowCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.mirarex.ad.base.BaseAdFactory
import com.mirarex.ad.factory.AdFactory
import com.mirarex.ad.factory.WaterFullFactory
import com.mirarex.ad.factory.WaterIntFullFactory
import com.mirarex.base.ext.globalScope
import com.mirarex.base.ext.preferences
import com.mirarex.free.proxy.R
import com.mirarex.free.proxy.factory.ConfigFactory
import com.mirarex.free.proxy.util.InitReferrerListener
import vpnstate.AppConfig
import app.ui.binding.SplashBinding
import app.dialog.AttentionDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity : BaseActivity() {
    companion object { const val INITIAL_INDEX = 0 }
    private val attentionDialog by lazy { AttentionDialog(this@SplashActivity) }

    /**
     * Stays null until onCreate inflates it; the progress loop and the animation listener read it
     * with !!.
     */
    var binding: SplashBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
	    super.onCreate(savedInstanceState)
		// USE_HOST is cleared on every launch unless connected.
		if (AppConfig.status != 1){
			preferences.edit().putString("USE_HOST", "").apply()
		}
        // The flag is written before the connection attempt, so the referrer is requested at most
        // once even if startConnection throws; any exception is swallowed.
        var useReferrer = preferences.getBoolean("FIRST_GET_USER_REFERRER", false)

        if (!useReferrer) {
            try {
                preferences.edit().putBoolean("FIRST_GET_USER_REFERRER", true).apply()
                val referrerClient = InstallReferrerClient.newBuilder(this).build()
                referrerClient.startConnection(InitReferrerListener(referrerClient))

            } catch (e: Exception) {
            }
        }
        binding = SplashBinding.inflate(layoutInflater)
        binding?.let { splashBinding ->
            setContentView(splashBinding.root)
            // This work runs on a scope that is not tied to this screen, so it continues after a
            // hand-off to PrivacyActivity or the next screen. The local config check is awaited
            // before any ad load begins.
            globalScope.launch {
                withContext(Dispatchers.IO) {
                    val localJob = async {
                        ConfigFactory.splashCheckUseLocal()
                    }
                    localJob.await()
                    WaterIntFullFactory.load()
                    WaterFullFactory.checkNav(false)
                    with(AdFactory) {
                        load("AD_SPLASH")
                        // AD_MAIN is also loaded when AD_INIT_OK_LOAD has never been set true,
                        // whether or not BaseAdFactory.ready is true.
                        if (BaseAdFactory.ready || !preferences.getBoolean("AD_INIT_OK_LOAD", false)) {
                            load("AD_MAIN")
                        }
                    }
                }
            }

            val agreePrivacy = preferences.getBoolean("AGREE_PRIVACY", false)
            if (!agreePrivacy) {
                startActivity(Intent(this, PrivacyActivity::class.java))
                finish()
            } else {
                splashBinding.bgImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.app_bg))
                startStarAnimation(splashBinding.star1, splashBinding.icon, 1)
                // lifecycleScope cancels the loop when the screen is destroyed.
                lifecycleScope.launch { initAnimator() }
            }
        }
	}
    private suspend fun initAnimator() {
        var totalTime = 3000L
        if(preferences.getBoolean("IS_FB_GET", false)) {
            totalTime = 3000L + 8000L
        }
        // There are 100 steps of totalTime / 100: 3000 / 100 = 30 ms, or 11000 / 100 = 110 ms with
        // IS_FB_GET. The loop covers i = 1..99, so a full wait is about 2970 ms or 10890 ms.
        var stepTime = totalTime / 100
        var i = 1
        while (i < 100) {
            binding!!.progressBar.progress = i
            i++
            try { delay(stepTime)
            }catch (e: Exception){
                // A destroyed screen's cancellation ends the loop, so it opens no next screen.
                if (e is CancellationException) throw e
            }
            // When IS_FB_GET is set, the wait ends after the current step as soon as an
            // interstitial is available.
            if(preferences.getBoolean("IS_FB_GET", false) &&
                WaterIntFullFactory.hasAnyAd()) {
                i=100
            }
        }
        if (preferences.getBoolean("IS_FB_GET", false)) {
            if (WaterIntFullFactory.hasAnyAd()) {
                // takeBestAd can still return null after hasAnyAd, and that case falls back to
                // direct navigation.
                val adInfo = WaterIntFullFactory.takeBestAd()
                if (adInfo != null) {
                    val ad = adInfo.ad as InterstitialAd
                    // The callback is set before show, so a show that fails at once still moves on.
                    ad.setFullScreenContentCallback(AdShowCallback({
                        navigateToNext()
                    }, {
                        // The show is recorded under the ad's group name on a global coroutine, so
                        // it is not cancelled with this screen.
                        GlobalScope.launch {
                            WaterIntFullFactory.recordShow(adInfo.groupName)
                        }
                    }, {
                        navigateToNext()
                    }))
                    ad.show(this)
                    overridePendingTransition(R.anim.slide_from_bottom, R.anim.slide_to_top)
                }else{
                    navigateToNext()
                }
            } else{
                navigateToNext()
            }
        }else{
            navigateToNext()
        }
    }
    fun navigateToNext() {
        "===========> Deal to Next".apply { }
        // Status 1 opens MainActivity; any other value opens StartMainActivity.
        if(AppConfig.status ==1){
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }else{
            startActivity(Intent(this, StartMainActivity::class.java))
            finish()
        }

        this@SplashActivity.finish()
    }

    fun startStarAnimation(star: View, icon: View, step: Int){
        // The star slides in from 900 px to the right of its position over 3000 ms. The deltas are
        // offsets from the view's own position.
        val fromXDelta = 900f
        val toXDelta = 0f
        val fromYDelta = 0f
        val toYDelta = 0f
        val translateAnimation = TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta).apply {
            duration = 3000
        }
        star.startAnimation(translateAnimation)
        star.visibility = View.VISIBLE

        // The icon moves to 900 px left of the star's x, along the star's y (offsets from the icon).
        val translateAnimation2 = TranslateAnimation(0f, star.x - 900f - icon.x, star.y - icon.y, star.y - icon.y).apply {
            duration = 3000
            // The chaining listener is attached to the icon's animation, not the star's, and
            // shares its 3000 ms duration.
            setAnimationListener(StarAnimationListener(star, step, this@SplashActivity, icon))
        }
        icon.startAnimation(translateAnimation2)
    }
    private class StarAnimationListener(
        private val view: View,
        private val index: Int,
        private val activity: SplashActivity,
        private val nextView: View
    ): Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
        }

        /**
         * Hides the star that just ran and starts the next one with the same icon. Step 1 leads to
         * star2 and step 2 to star3; step 3 starts nothing, so exactly three stars run.
         */
        override fun onAnimationEnd(animation: Animation?) {
            view.visibility = View.GONE
            if (index == 1) {
                activity.startStarAnimation(activity.binding!!.star2, nextView, 2)
            }
            if (index == 2) {
                activity.startStarAnimation(activity.binding!!.star3, nextView, 3)
            }
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Back presses are ignored, so the splash cannot be left before it navigates on its own.
     */
    override fun onBackPressed() {}
}
