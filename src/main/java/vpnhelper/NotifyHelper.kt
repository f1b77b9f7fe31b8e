package vpnhelper

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import callback.NotificationChannelProvider
import callback.NotificationProvider
import com.core.vpncore.VpnManager

/** Holds the notification providers (VpnStartUp fills in the defaults) and the tap target. */
class NotifyHelper {

    lateinit var defNotificationChannel: NotificationChannelProvider

    lateinit var defNotification: NotificationProvider

    /** Opens VpnManager.serviceClass (the main screen); null when none is set. */
    fun getPendingApplicationIntent(context: Context): PendingIntent? {
        val target = VpnManager.serviceClass ?: return null
        val intent = Intent(context, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        return PendingIntent.getActivity(context, 0, intent, flags)
    }
}
