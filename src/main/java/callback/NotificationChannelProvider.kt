package callback

import android.app.NotificationChannel
import android.content.Context

/** Supplies the channel the VPN status notification is posted to. */
interface NotificationChannelProvider {
    fun createChannel(context: Context): NotificationChannel

    fun getChannelId(context: Context): String
}
