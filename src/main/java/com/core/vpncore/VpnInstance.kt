/*
 * Starts and stops the VPN through a bound VpnStatusService, holding a request until the service
 * binder arrives. autoConnect and disconnect both go through checkBind. When no binder exists yet,
 * checkBind marks which operation is waiting, starts binding and returns false. onServiceConnected
 * then starts the service and replays the waiting auto connect, single connect and disconnect, in
 * that order, clearing each flag. The binder, the pending flags and the stored servers are state
 * shared between these callers and the connection callbacks.
 */
package com.core.vpncore

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.VpnService
import android.os.Build
import android.os.IBinder
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import proxy.config.AutoCombineInfo
import vpnresult.ResultCallback
import vpnresult.ResultLauncher
import vpnscope.VpnScope
import vpnstate.AppConfig

class VpnInstance(val context: Context) {
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; checkBind treats
     * null as "not bound yet".
     */
    private var binder: VpnStatusService.UniteVpnBinder? = null
    /**
     * Lazy, so every bindService call reuses one connection object and the callbacks land in this
     * instance.
     */
    private val serviceConnection = lazy { ServiceConnectionImpl() }

    /**
     * Kept so onServiceConnected can replay autoConnect with the same list once binding finishes.
     */
    private var pendingServers: List<AutoCombineInfo>? = null
    private var autoConnectPending = false

    private var pendingServer: AutoCombineInfo? = null
    private var singleConnectPending = false

    private var disconnectPending = false

    /**
     * Skips the request when already disconnecting or idle. Status 3 is set before binding, so a
     * second call made while the bind is still pending returns at the first check.
     */
    suspend fun disconnect() {
        // 3: disconnecting
        if (AppConfig.status == 3) {
            return
        }

        if (AppConfig.isIdle()) {
            return
        }

        VpnManager.setStatus(3)
        val bound = checkBind("BIND_TO_DISCONNECT")
        if (bound) {
            val uniteVpnBinder = binder
            if (uniteVpnBinder != null) {
                VpnStatusService.disconnectImpl(uniteVpnBinder.service)
            }
        }
    }

    /**
     * Returns true only when a binder is already held. Otherwise it sets the pending flag for the
     * given source and starts binding; an unrecognised source binds without queueing anything.
     * Repeated calls while unbound call bindService again with the same connection.
     */
    suspend fun checkBind(from: String): Boolean {
        if (binder == null) {
            when (from) {
                "BIND_TO_AUTO_CONNECT" -> {
                    autoConnectPending = true
                }

                "BIND_TO_SINGLE_CONNECT" -> {
                    singleConnectPending = true
                }

                "BIND_TO_DISCONNECT" -> {
                    disconnectPending = true
                }

                else -> {
                }
            }

            // BIND_AUTO_CREATE creates the service if it is not already running.
            context.bindService(
                Intent(context, VpnStatusService::class.java),
                serviceConnection.value,
                Context.BIND_AUTO_CREATE,
            )
            return false
        }
        return true
    }

    suspend fun autoConnect(servers: List<AutoCombineInfo>) {
        // prepare returns null when VPN permission is already granted, so only a non-null intent
        // needs the user.
        val intent = VpnService.prepare(context)
        val prepared = if (intent != null) {
            if (context is FragmentActivity) {
                // wait for the user's answer to the VPN permission request
                suspendCancellableCoroutine<Boolean> { continuation ->
                    ResultLauncher.startForResult(intent, context, ResultCallback(continuation))
                }
            } else {
                // Outside an activity the permission screen needs a new task; the connection is
                // not attempted, so the caller must call again after the user agrees.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
                false
            }
        } else {
            true
        }
        if (!prepared) {
            return
        }

        "Hmd:${VpnManager.filterHelper.filterInfo(context)}"
        // Connecting only starts from the idle state; any other status drops the request.
        val idle = AppConfig.isIdle()
        if (!idle) {
            return
        }

        // Stored before checkBind so the replay in onServiceConnected has the list.
        pendingServers = servers
        val bound = checkBind("BIND_TO_AUTO_CONNECT")
        if (!bound) {
            return
        }

        binder?.autoConnect(servers)
    }

    inner class ServiceConnectionImpl : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast expects the local binder returned by VpnStatusService.
            binder = service as VpnStatusService.UniteVpnBinder
            val intent = Intent(context, VpnStatusService::class.java).apply {
                action =
                    VpnStatusService.ACTION_START_FOREGROUND_SERVICE
            }
            // From Android O onward startForegroundService is used, matching the foreground start
            // action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }

            // auto connect pending
            if (autoConnectPending) {
                pendingServers?.let {
                    binder?.autoConnect(it)
                }
                autoConnectPending = false
            }

            // single connect pending
            if (singleConnectPending) {
                binder?.let {
                    // Nothing is replayed when no server was stored for it.
                    val server = pendingServer ?: return@let
                    val vpnService = it.service
                    // The connect call runs on the IO dispatcher, off the main thread that
                    // delivers this callback.
                    VpnScope.launch(Dispatchers.IO) {
                        vpnService.connect(server)
                    }.start()
                }
                singleConnectPending = false
            }

            // disconnect pending
            if (disconnectPending) {
                binder?.let {
                    VpnStatusService.disconnectImpl(it.service)
                }
                disconnectPending = false
            }

        }

        /**
         * The pending flags are left as they are; only the binder and the stored servers are
         * cleared.
         */
        override fun onServiceDisconnected(name: ComponentName?) {
            binder = null
            pendingServer = null
            pendingServers = null
        }

    }

}
