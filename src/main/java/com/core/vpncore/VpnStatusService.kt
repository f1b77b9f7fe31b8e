package com.core.vpncore

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.Binder
import android.os.IBinder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import listener.ByteCountListener
import listener.ListenerBase
import listener.ListenerRegistry
import proxy.config.AutoCombineInfo
import proxy.config.ServerProfile
import vpnapi.VpnProvider
import vpnprovider.VpnProviderManager
import vpnscope.VpnScope
import vpnstate.AppConfig
import java.net.InetAddress
import kotlin.coroutines.coroutineContext

/**
 * The app's VpnService. VpnInstance binds to it for the UniteVpnBinder and starts it in the
 * foreground. A connect tries the plans in turn, and in each plan its servers in turn, through
 * the plan's engine (VpnProviderManager), moving the status 2 -> 1, or 2 -> 4 when none came up.
 * It keeps the status notification in step with the status and the traffic.
 */
class VpnStatusService : VpnService() {

    inner class UniteVpnBinder : Binder() {
        val service: VpnStatusService get() = this@VpnStatusService

        fun autoConnect(servers: List<AutoCombineInfo>) {
            service.autoConnectImpl(servers)
        }
    }

    private val binder = UniteVpnBinder()

    private val lock = Any()
    private var connectJob: Job? = null
    private var engine: VpnProvider? = null

    private val traffic = ByteCountListener { bytesIn, bytesOut, diffIn, diffOut ->
        VpnManager.vpnHelper.onByteCountChanged(bytesIn, bytesOut, diffIn, diffOut)
    }

    /** Redraws the notification: status text, and while connected the traffic. */
    private val notificationUpdater = object : ListenerBase() {
        override suspend fun onStatusChanged(status: Int) {
            showNotification(VpnManager.notifyHelper.defNotification.createNotification(this@VpnStatusService, status))
        }

        override fun onByteCountChanged(bytesIn: Long, bytesOut: Long, diffIn: Long, diffOut: Long) {
            if (AppConfig.status == 1) {
                showNotification(
                    VpnManager.notifyHelper.defNotification.buildNotification(
                        this@VpnStatusService, 1, bytesOut, bytesIn, diffOut, diffIn
                    )
                )
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        VpnManager.registerListener(notificationUpdater)
    }

    /** The system binds with SERVICE_INTERFACE and gets VpnService's own binder; the app gets ours. */
    override fun onBind(intent: Intent?): IBinder? =
        if (intent?.action == SERVICE_INTERFACE) super.onBind(intent) else binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_START_FOREGROUND_SERVICE) {
            startForeground(
                NOTIFICATION_ID,
                VpnManager.notifyHelper.defNotification.createNotification(this, AppConfig.status)
            )
        }
        return START_NOT_STICKY
    }

    /** The user took the VPN permission back or another VPN started. */
    override fun onRevoke() {
        disconnectImpl(this)
        super.onRevoke()
    }

    override fun onDestroy() {
        ListenerRegistry.listeners.remove(notificationUpdater)
        if (!AppConfig.isIdle()) {
            disconnectImpl(this)
        }
        super.onDestroy()
    }

    private fun autoConnectImpl(servers: List<AutoCombineInfo>) {
        synchronized(lock) {
            connectJob?.cancel()
            VpnManager.setStatus(2)
            connectJob = VpnScope.launch(Dispatchers.IO) {
                for (server in servers) {
                    val up = try {
                        connect(server)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        // a plan the device or engine refused counts as failed
                        e.printStackTrace()
                        false
                    }
                    if (up) return@launch
                }
                synchronized(lock) {
                    if (coroutineContext.isActive) VpnManager.setStatus(4)
                }
            }
        }
    }

    /** Tries the servers of one plan; true once one is connected (status 1). */
    suspend fun connect(server: AutoCombineInfo): Boolean {
        VpnManager.setStatus(2)
        val provider = VpnProviderManager.providers[server.type.provider] ?: return false
        val context = coroutineContext
        for (profile in server.connections) {
            if (provider.connect(tunnel(profile), server.type, profile, traffic)) {
                synchronized(lock) {
                    // a disconnect that came while the engine finished wins
                    if (!context.isActive) {
                        provider.disconnect()
                        throw CancellationException("disconnected while connecting")
                    }
                    engine = provider
                    VpnManager.setStatus(1)
                }
                return true
            }
        }
        return false
    }

    /** The tunnel's settings: address, default route, and the apps chosen in ProxySetActivity. */
    private fun tunnel(profile: ServerProfile): Builder {
        val builder = Builder()
            .setSession(profile.profileName)
            .addAddress(InetAddress.getByAddress(TUN_ADDRESS), 24)
            .addRoute(InetAddress.getByAddress(ByteArray(4)), 0)
        for (app in VpnManager.filterHelper.allowedApps(this)) {
            try {
                // an app uninstalled since it was chosen is skipped
                packageManager.getApplicationInfo(app, 0)
                builder.addAllowedApplication(app)
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }
        return builder
    }

    private fun disconnectTunnel() {
        synchronized(lock) {
            connectJob?.cancel()
            connectJob = null
            engine?.disconnect()
            engine = null
            VpnManager.setStatus(0)
        }
    }

    private fun showNotification(notification: Notification) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(NOTIFICATION_ID, notification)
    }

    companion object {
        const val ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE"
        const val NOTIFICATION_ID = 1
        private val TUN_ADDRESS = byteArrayOf(10, 8, 0, 2)

        /** Stops connecting or closes the tunnel; the status ends at 0. */
        @JvmStatic
        fun disconnectImpl(service: VpnStatusService) {
            service.disconnectTunnel()
        }
    }
}
