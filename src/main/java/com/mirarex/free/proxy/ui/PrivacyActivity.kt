/*
 * Shows privacy text read from the app's assets and records the user's agreement in preferences
 * before opening SplashActivity. Both buttons forward clicks into actors on the main thread, and
 * each actor handles one click at a time.
 */
package com.mirarex.free.proxy.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.listeners.ButtonClickListener
import app.listeners.ImageViewTapHandler
import app.ui.binding.PrivacyBinding
import util.StatusBarUtil
import com.mirarex.base.ext.preferences
import com.mirarex.base.ext.app
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.system.exitProcess

class PrivacyActivity : AppCompatActivity() {
    private lateinit var binding: PrivacyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PrivacyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The asset is read on the IO dispatcher, and the text is set on the main thread only
        // after decoding.
        lifecycleScope.launch(Dispatchers.IO) {
            app.assets.open("privacy/content").use {
                val content = it.readBytes().decodeToString()
                withContext(Dispatchers.Main.immediate) {
                    binding.privacyContent.text = content
                }
            }
        }

        StatusBarUtil.setStatusBar(this, true, binding.close)

        // The actor uses a rendezvous channel, so trySend fails and drops the click unless the
        // actor is waiting in its loop.
        val closeClickActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
            for (view in channel) {
                // When the IS_FB_GET flag is false or absent, closing kills the process and stores
                // no agreement.
                if (preferences.getBoolean("IS_FB_GET", false)) {
                    preferences.edit().putBoolean("AGREE_PRIVACY", true)
                        .apply()
                    startActivity(Intent(this@PrivacyActivity, SplashActivity::class.java))
                    finish()
                } else {
                    exitProcess(0)
                }
                // While this delay runs, further clicks are dropped, which stops repeated launches
                // of SplashActivity.
                delay(1000)
            }
        }
        // The result of trySend is ignored, so a rejected click just does nothing.
        binding.close.setOnClickListener(ImageViewTapHandler { closeClickActor.trySend(it) })

        val btnAgreeClickActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
            for (view in channel) {
                preferences.edit().putBoolean("AGREE_PRIVACY", true)
                    .apply()
                startActivity(Intent(this@PrivacyActivity, SplashActivity::class.java))
                finish()
                delay(1000)
            }
        }
        binding.agreeBtn.setOnClickListener(ButtonClickListener { btnAgreeClickActor.trySend(it) })
    }

}
