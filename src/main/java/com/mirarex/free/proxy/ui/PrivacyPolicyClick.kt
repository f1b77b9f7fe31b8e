/*
 * For each TextView received, it asks the system to show the privacy policy URL held by
 * WebViewActivity with an ACTION_VIEW intent, then pauses one second.
 */
package com.mirarex.free.proxy.ui

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay

class PrivacyPolicyClick(private val activity: MainActivity) {
    suspend operator fun invoke(scope: ActorScope<TextView>) {
        for (view in scope.channel) {
            try {
                val viewIntent = Intent(Intent.ACTION_VIEW)
                viewIntent.data = Uri.parse(WebViewActivity.PRIVACY_URL)
                activity.startActivity(viewIntent)
            } catch (e: Exception) {
                // A launch error, such as no app able to open the URL, is only printed, so the
                // loop survives.
                e.printStackTrace()
            }
            delay(1000)
        }
    }

}
