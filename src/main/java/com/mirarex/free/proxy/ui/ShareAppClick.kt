/*
 * Shares this app's Play Store link as plain text through a system chooser whose title includes
 * the app's label. It handles one share per TextView received on the actor channel and pauses one
 * second between shares.
 */
package com.mirarex.free.proxy.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.widget.TextView
import com.mirarex.free.proxy.R
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay

/**
 * 分享
 */
class ShareAppClick(private val activity: MainActivity) {
    suspend operator fun invoke(scope: ActorScope<TextView>) {
        for (view in scope.channel) {

            // Share the store link of this app
            val appPackage = activity.packageName
            // The link is built from the running package name, so it matches the installed
            // package.
            val url = "https://play.google.com/store/apps/details?id=$appPackage"
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_TEXT, url)
            intent.type = "text/plain"
            // If the label lookup throws NameNotFoundException, the package name becomes the app
            // name in the title.
            val appName = try {
                with(activity) { applicationInfo.loadLabel(packageManager).toString() }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                activity.packageName
            }

            // The app name fills a format argument of the share title string.
            val chooserTitle = activity.resources.getString(R.string.base_action_share_title, appName)
            // This launch has no try/catch, so an exception here ends the loop.
            activity.startActivity(Intent.createChooser(intent, chooserTitle))

            delay(1000)
        }
    }

}
