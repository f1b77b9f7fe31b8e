/*
 * Reads the install referrer once the referrer client has connected, classifies it and reports it
 * through ConfigFactory.udpUpMsg on a GlobalScope coroutine. A referrer without "google" in it
 * sets the IS_FB_GET preference and is reported as source "fb". Any other referrer is sent as the
 * source itself, cut to 40 characters.
 */
package com.mirarex.free.proxy.util

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.mirarex.base.ext.preferences
import com.mirarex.free.proxy.factory.ConfigFactory
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InitReferrerListener(private val client: InstallReferrerClient) : InstallReferrerStateListener {
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        // Other response codes report nothing, leave IS_FB_GET unset and close the connection.
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                val response = client.installReferrer
                var sourceUrl: String = response.installReferrer
                // The connection is closed right after the read, before any report is sent.
                client.endConnection()
                if (!sourceUrl.contains("google")) {
                    preferences.edit().putBoolean("IS_FB_GET", true).apply()
                    GlobalScope.launch {
                        launch {
                            ConfigFactory.udpUpMsg(hashMapOf("type" to "install", "source" to "fb"))
                        }.start()
                    }
                } else {
                    GlobalScope.launch {
                        // For example, a 55-character referrer is sent as its first 40 characters,
                        // while one of 40 or fewer is sent whole.
                        if (sourceUrl.length > 40) {
                            sourceUrl = sourceUrl.substring(0, 40)
                        }
                        launch {
                            ConfigFactory.udpUpMsg(hashMapOf("type" to "install", "source" to sourceUrl))
                        }.start()
                    }
                }
            } catch (e: Exception) {
                // A failed read closes the connection as well.
                client.endConnection()
            }
        } else {
            client.endConnection()
        }
    }

    /**
     * A lost connection is ignored, and nothing retries the setup.
     */
    override fun onInstallReferrerServiceDisconnected() {

    }
}
