/*
 * Creates the low-importance channel for the VPN status notification and reports its id. Both
 * methods build the id from the package name plus the same suffix. That suffix must stay identical
 * in both places, or notifications would name a channel that was never created.
 */
package com.core.vpncore.def

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

import callback.NotificationChannelProvider

import com.mirarex.free.proxy.R

class DefNotificationChannel : NotificationChannelProvider {
    override fun createChannel(context: Context): NotificationChannel {
        val appId: String = context.packageName

        val channelId: String =
            appId + ".VPN_STATUS_NOTIFICATION_CHANNEL"

        // The visible name is the app label plus a suffix; lights and vibration are turned off
        // below.
        val channel = NotificationChannel(
            channelId,
            (context.applicationInfo.loadLabel(
                context.packageManager
            ).toString() + " Notification Channel"),
            NotificationManager.IMPORTANCE_LOW
        )
        channel.enableLights(false)
        channel.enableVibration(false)
        channel.description = context.getString(R.string.notification_channel_description)
        return channel
    }

    override fun getChannelId(context: Context): String {
        val appId: String = context.packageName
        return "$appId.VPN_STATUS_NOTIFICATION_CHANNEL"
    }
}
