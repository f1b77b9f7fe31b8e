/*
 * Builds the VPN status notification from a status code and traffic counters. createNotification
 * calls buildNotification with every counter at zero. buildNotification first checks the icon
 * resource ids held in the companion object. It then gets the channel id and content intent from
 * VpnManager.notifyHelper and picks the title, text and small icon by status. On releases before
 * O_MR1 it also shrinks the large icon. The companion ids are shared by every instance and must be
 * set before any build, or NotificationResourceException is thrown.
 */
package com.core.vpncore.def

import android.app.Notification
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.NotificationCompat

import callback.NotificationProvider

import com.core.vpncore.VpnManager
import com.mirarex.free.proxy.R

import traffic.TrafficFormatter

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

class DefNotification : NotificationProvider {
    override fun createNotification(context: Context, status: Int): Notification {
        return buildNotification(context, status, 0, 0, 0, 0)
    }

    override fun buildNotification(
        context: Context,
        status: Int,
        lastTx: Long,
        lastRx: Long,
        newTx: Long,
        newRx: Long
    ): Notification {
        // The ids default to 0, so this check fails until the host app assigns them.
        if (largeIconResId == 0) {
            throw NotificationResourceException(
                "Notification bar large icon resource is not provided!!!"
            )
        }
        if (connectedIconResId == 0 || smallIconResId == 0) {
            throw NotificationResourceException(
                "Notification bar small icon resource is not provided!!!"
            )
        }
        // decodeResource can yield null here, and that null is later passed straight to
        // setLargeIcon.
        var largeIcon: Bitmap? =
            BitmapFactory.decodeResource(
                context.resources,
                largeIconResId
            )
        val channelId: String = VpnManager.notifyHelper.defNotificationChannel.getChannelId(context)
        // status 1 means connected
        val title: CharSequence = when (status) {
            // For status 1 the title is the connected string; every other status uses the
            // application label as the title.
            1 -> context.getString(
                getStatusResId(status)
            )
            else -> context.applicationInfo.loadLabel(
                context.packageManager
            )
        }
        val message = when (status) {
            // Totals are formatted as given, but the two deltas are halved first, so a newTx of
            // 2048 is formatted as 1024.
            1 -> context.getString(
                R.string.unite_statusline_bytecount,
                TrafficFormatter.formatBytes(
                    lastTx,
                    false,
                    context
                ),
                TrafficFormatter.formatBytes(
                    newTx / 2,
                    true,
                    context
                ),
                TrafficFormatter.formatBytes(
                    lastRx,
                    false,
                    context
                ),
                TrafficFormatter.formatBytes(
                    newRx / 2,
                    true,
                    context
                )
            )
            else -> context.getString(getStatusResId(status))
        }
        val nb = NotificationCompat.Builder(context, channelId)
        when (status) {
            1 -> {
                nb.setSmallIcon(connectedIconResId)
            }
            else -> {
                nb.setSmallIcon(smallIconResId)
            }
        }
        // shrink the large icon to the compat maximum size
        if (largeIcon != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            val res: Resources = context.resources
            val maxSize = res.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width)
            val maxHeight = res.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height)
            if (largeIcon.width > maxSize || largeIcon.height > maxHeight) {
                // The smaller ratio keeps the aspect ratio: a 256x128 icon against a 64x64 limit
                // gives min(0.25, 0.5) = 0.25, which yields 64x32. max(1.0, ...) avoids division
                // by zero.
                val scaleFactor = min(
                    maxSize.toDouble() / max(1.0, largeIcon.width.toDouble()),
                    maxHeight.toDouble() / max(1.0, largeIcon.height.toDouble())
                )
                largeIcon = Bitmap.createScaledBitmap(
                    largeIcon, ceil(largeIcon.width * scaleFactor).toInt(),
                    ceil(largeIcon.height * scaleFactor).toInt(), true
                )
            }
        }
        nb.setLargeIcon(largeIcon)
        nb.setContentTitle(title)
        nb.setContentText(message)
        val intent = VpnManager.notifyHelper.getPendingApplicationIntent(context)
        // With no pending intent, the notification has no tap action.
        if (intent != null) {
            nb.setContentIntent(intent)
        }
        return nb.build()
    }

    /**
     * Maps codes 0 to 4 to status strings; createNotification and non-connected builds pass the
     * result to getString.
     */
    fun getStatusResId(status: Int): Int {
        when (status) {
            1 -> return R.string.status_connected
            4 -> return R.string.status_connect_fail
            2 -> return R.string.status_connecting
            3 -> return R.string.status_disconnecting
            0 -> return R.string.status_not_connected
        }
        // unknown status values are returned unchanged
        return status
    }

    /**
     * Unchecked exception that buildNotification throws when the icon ids have not been set.
     */
    class NotificationResourceException(message: String?) : RuntimeException(message)

    companion object {
        @JvmField
        var largeIconResId = 0
        @JvmField
        var smallIconResId = 0
        @JvmField
        var connectedIconResId = 0
    }
}
