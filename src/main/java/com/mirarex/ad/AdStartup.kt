/*
 * App Startup initializer that starts the Mobile Ads SDK once at launch. The SDK calls back an
 * AdInitListener that carries the start time. It returns Unit and depends on no other initializer.
 */
package com.mirarex.ad

import android.content.Context

import ads.state.AdInitListener

import androidx.startup.Initializer

import com.google.android.gms.ads.MobileAds

/**
 * Initial SDK
 */
class AdStartup : Initializer<Any> {
    override fun create(context: Context): Any {
        // start time handed to the listener
        val startTime = System.currentTimeMillis()
        MobileAds.initialize(context, AdInitListener(startTime))
        return Unit
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
