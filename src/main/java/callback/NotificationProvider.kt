package callback

import android.app.Notification
import android.content.Context

/** Builds the VPN status notification. */
interface NotificationProvider {
    fun createNotification(context: Context, status: Int): Notification

    /** lastTx/lastRx are the totals, newTx/newRx the bytes of the last 2 s interval. */
    fun buildNotification(
        context: Context,
        status: Int,
        lastTx: Long,
        lastRx: Long,
        newTx: Long,
        newRx: Long
    ): Notification
}
