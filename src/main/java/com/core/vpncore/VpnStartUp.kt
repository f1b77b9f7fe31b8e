/*
 * Runs at app startup as an androidx.startup initializer with no dependencies. It loads every
 * VpnProvider found by ServiceLoader, registers each one by name and initialises it with the
 * application context. It then fills in a default notification channel and notification if none
 * were set. On Android O and later it also registers that channel with the NotificationManager.
 */
package com.core.vpncore

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.startup.Initializer
import com.core.vpncore.def.DefNotification
import com.core.vpncore.def.DefNotificationChannel
import vpnapi.VpnProvider
import vpnprovider.VpnProviderManager
import java.util.ServiceLoader

class VpnStartUp : Initializer<Unit> {
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    override fun create(context: Context): Unit {
        // The application context is passed so providers do not hold on to a short-lived context.
        val applicationContext = context.applicationContext
        val iterator = ServiceLoader.load(VpnProvider::class.java).iterator()
        if (iterator.hasNext()) {
            while (iterator.hasNext()) {
                val provider = iterator.next()
                "init all VpnProvider, name is ${provider.name()}"
                // A provider with a name already in the map replaces the earlier one.
                VpnProviderManager.providers.put(provider.name(), provider)
                provider.init(applicationContext)
            }
        }

        // fall back to the default channel and notification when none were set
        val notifyHelper = VpnManager.notifyHelper
        try {
            // Reading an unset lateinit property throws UninitializedPropertyAccessException,
            // which is how an unset value is detected here.
            notifyHelper.defNotificationChannel
        } catch (e: UninitializedPropertyAccessException) {
            notifyHelper.defNotificationChannel = DefNotificationChannel()
        }
        try {
            notifyHelper.defNotification
        } catch (e: UninitializedPropertyAccessException) {
            notifyHelper.defNotification = DefNotification()
        }

        // Notification channels exist only from API 26, so older versions skip creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel: NotificationChannel =
                VpnManager.notifyHelper.defNotificationChannel.createChannel(applicationContext)
            val manager =
                applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }

        return Unit
    }

}
