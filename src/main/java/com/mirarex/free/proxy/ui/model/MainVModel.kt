/*
 * Drives the main screen's VPN connection: it builds OpenVPN connect tasks from the best server
 * held by ServerFactory, publishes status through statusFlow, and enforces a connection-time limit
 * and a traffic cap. On creation the view model registers itself with VpnManager as a status and
 * byte-count listener. connect() picks autoConnect or singleConnect by protocolMode, and both do
 * nothing while no best server is present. Status changes schedule or cancel the unique
 * "timer_work" job. Byte counts add to a stored USED_FLOW total, which triggers a disconnect once
 * it passes the FLOW_LIMIT bound. checkUpdate separately compares the app version with stored
 * update preferences.
 */
package com.mirarex.free.proxy.ui.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.base.network.base.versionCode
import com.core.openvpn.provide.OpenVpnImpl
import com.core.vpncore.VpnInstance
import com.core.vpncore.VpnManager
import com.mirarex.base.ext.app
import com.mirarex.base.ext.sp
import com.mirarex.base.ext.getInt2
import com.mirarex.base.ext.getLong2
import com.mirarex.free.proxy.App
import com.mirarex.free.proxy.factory.ServerFactory
import com.mirarex.free.proxy.work.TimerWork
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.ByteCountListener
import listener.StatusListener
import profiles.ProfileStore
import vpnstate.AppConfig
import task.ConnectTask
import task.ServerNode

class MainVModel : ViewModel(), ByteCountListener, StatusListener {
    private var vpnInstance: VpnInstance = (app as App).vpnInstance
    /**
     * Read once, on first use, with a default of 1024, so later changes to FLOW_LIMIT are not seen
     * by this instance.
     */
    private val flowLimit by lazy { getInt2("FLOW_LIMIT", 1024) }
    private var usedFlow = 0L
    var statusFlow = MutableStateFlow(0)

    init {
        val registry = VpnManager.listenerRegistry()
        try {
            // The contains check stops this instance from being added twice. With the trim below,
            // a list that starts at six or fewer stays at six or fewer. Any exception here is
            // swallowed, and the registerListener call below still runs.
            if (!registry.listeners.contains(this)) {
                // Drop the oldest listener once more than five are registered
                if (registry.listeners.size > 5) {
                    registry.listeners.removeAt(0)
                }
                registry.listeners.add(this)
            }
        } catch (e: Exception) {
        }
        VpnManager.registerListener(this)
    }

    // 0: try every profile, 1: UDP only, 2: TCP only
    var protocolMode = 0

    suspend fun connect() {
        withContext(Dispatchers.IO) {
            // Runs on the IO dispatcher. Mode 0 builds one task per stored profile, while modes 1
            // and 2 build a single task.
            if (protocolMode == 0) autoConnect(this@MainVModel, vpnInstance) else singleConnect(this@MainVModel, vpnInstance)
        }
    }

    suspend fun checkUpdate(): Boolean = withContext(Dispatchers.IO) {
        val vercode = getInt2("U_VER", 1)
        // With the default U_VER of 1, any versionCode of 1 or higher means no update is offered.
        if (versionCode() >= vercode) return@withContext false
        when (getInt2("U_TYPE", 0)) {
            0 -> {
                try {
                    val time = getLong2("U_NON_FORCE_SHOW_TIME", 0L)
                    // Type 0 is shown when U_NON_FORCE_SHOW_TIME is unset (0) or already in the
                    // past. For example, a time of 0 gives true, and a future time gives false.
                    System.currentTimeMillis() > time && time != 0L || time == 0L
                } catch (e: Exception) {
                    false
                }
            }
            1 -> true
            else -> false
        }
    }

    override suspend fun onStatusChange(status: Int) {
        statusFlow.emit(status)
        // Each connected status increments VPN_CONNECT_NUM. With KEEP, a timer that is already
        // pending is not replaced, so the CONNECT_TIME_LIMIT delay (default 60 minutes) counts
        // from the first connect.
        if (AppConfig.isConnected()) {
            sp.edit().putInt("VPN_CONNECT_NUM", getInt2("VPN_CONNECT_NUM", 0) + 1).apply()
            OneTimeWorkRequest.Builder(TimerWork::class.java).setInitialDelay(
                getInt2("CONNECT_TIME_LIMIT", 60).toLong(),
                TimeUnit.MINUTES
            ).build().apply {
                WorkManager.getInstance(app.applicationContext)
                    .enqueueUniqueWork("timer_work", ExistingWorkPolicy.KEEP, this)
            }
        } else if (status == 0) {
            // Only status 0 cancels the timer. Other statuses that do not count as connected leave
            // it pending.
            WorkManager.getInstance(app.applicationContext).cancelUniqueWork("timer_work")
        }
    }

    private suspend fun awaitVpnReady() {
        // Despite its name, this only disconnects the VPN. It is reached when the traffic cap is
        // exceeded.
        vpnInstance.disconnect()
    }

    private fun parsePorts(ps: String?): List<String>? {
        // A null or empty string returns null so that callers fall back to their default ports.
        // For example, "8080,443" gives ["8080", "443"].
        if (ps == null || ps.isEmpty()) return null
        return ps.split(",").toList()
    }

    override fun onByteCountChange(rxBytes: Long, rxPackets: Long, txBytes: Long, txPackets: Long) {
        try {
            usedFlow = (getLong2("USED_FLOW", 0L) + (txPackets + txBytes).toInt())
            // With the default limit, the left side is 1024 * 1024 = 1048576, so the disconnect
            // fires once usedFlow / 1024 exceeds that. When the cap is crossed the new total is
            // not saved.
            if (flowLimit * 1024 < usedFlow / 1024) {
                viewModelScope.launch {
                    awaitVpnReady()
                }
            } else {
                sp.edit().putLong("USED_FLOW", usedFlow).apply()
            }
        } catch (e: Exception) {
        }
    }

    companion object {
        @JvmStatic
        suspend fun autoConnect(
            vmodel: MainVModel,
            vpnInstance: VpnInstance
        ) {
            // Each profile becomes one ConnectTask, with one ServerNode per profile entry.
            ServerFactory.bestServer.value?.run {
                val profiles =
                    (ProfileStore.profileCache ?: ProfileStore.loadProfiles())
                        .map { profile ->
                            val rs = mutableListOf<ServerNode>()
                            profile.profile?.forEach {
                                // Protocol 1 is TCP, anything else is treated as UDP
                                val isTcp = it.protocol == 1
                                val ptcp = if (isTcp) otcpports else oudpports
                                val list = vmodel.parsePorts(ptcp)
                                    ?: if (isTcp) listOf("8080") else listOf("7891", "7892")
                                // An entry keeps its own port only if that port is in the allowed
                                // list. Otherwise a random allowed port is used. For example, a
                                // TCP entry on port 443 with no otcpports gets 8080.
                                val port = if (list.contains(it.port.toString())) {
                                    it.port.toString()
                                } else {
                                    list[Random.nextInt(list.size)]
                                }
                                rs.add(
                                    ServerNode(
                                        alisaname,
                                        host,
                                        port,
                                        !isTcp,
                                        it.timeout ?: 15
                                    )
                                )
                            }
                            ConnectTask(OpenVpnImpl.provider, rs)
                        }
                vpnInstance.connectTasks(profiles)
            }
        }

        @JvmStatic
        suspend fun singleConnect(
            vmodel: MainVModel,
            vpnInstance: VpnInstance
        ) {
            ServerFactory.bestServer.value?.run {
                val ports = mutableListOf<String>()
                var isudp = false
                when (vmodel.protocolMode) {
                    1 -> {
                        isudp = true
                        val list = vmodel.parsePorts(oudpports) ?: listOf("7891", "7892")
                        val container = list.toMutableList()
                        // Picks two ports in random order. remove drops the first equal value, so
                        // a list with duplicate values can yield the same port twice. A
                        // one-element list is used as it is.
                        if (container.size > 1) {
                            val c = container[Random.nextInt(container.size)]
                            ports += c
                            container.remove(c)
                            ports += container[Random.nextInt(container.size)]
                        } else {
                            ports.addAll(container)
                        }
                    }
                    2 -> {
                        val list = vmodel.parsePorts(otcpports) ?: listOf("8080")
                        val container = list.toMutableList()
                        if (container.size > 1) {
                            val c = container[Random.nextInt(container.size)]
                            ports += c
                            container.remove(c)
                            ports += container[Random.nextInt(container.size)]
                        } else {
                            ports.addAll(container)
                        }
                    }
                }
                // Any protocolMode other than 1 or 2 leaves ports empty, so the task carries no
                // nodes. Every node has a fixed timeout of 15.
                vpnInstance.connectTask(
                    ConnectTask(
                        OpenVpnImpl.provider,
                        ports.map { ServerNode(alisaname, host, it, isudp, 15) }
                    )
                )
            }
        }
    }
}
