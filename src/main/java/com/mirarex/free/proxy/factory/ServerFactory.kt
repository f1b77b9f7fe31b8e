package com.mirarex.free.proxy.factory

import androidx.lifecycle.MutableLiveData
import app.common.CommonParams
import app.common.Result2
import com.base.network.api.ConnectProfile
import com.base.network.api.FastServer
import com.base.network.api.ServerBean
import com.base.network.api.serverApi
import com.core.openvpn.provide.OpenCertHelper
import com.chad.library.adapter.base.entity.node.BaseNode
import com.mirarex.free.proxy.entity.ServerFirstNode
import com.mirarex.free.proxy.entity.ServerSecondNode
import config.ConfigState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import proxy.config.AutoCombineInfo
import proxy.config.ServerProfile
import server.ServerConfig
import viewmodel.ServerListVModelBase
import vpn.VpnHolder

/**
 * The server list. It is fetched from /apls/getList, grouped by country into ServerFirstNode /
 * ServerSecondNode rows, with the fast server marked; the chosen server is kept in bestServer and
 * stays chosen across refreshes while the list still holds it.
 */
object ServerFactory {

    /** The groups, in the order the list shows them. Replaced on the main thread only. */
    @JvmField
    var nodeList: MutableList<BaseNode> = ArrayList()

    /** Index in nodeList of the group holding the fast server, -1 when there is none. */
    @JvmField
    var fastIndex = -1

    val groupedServers = MutableLiveData<List<BaseNode>>()
    val fastServerLive = MutableLiveData<FastServer>()

    /** False while a request runs, true once it has ended, whatever its result. */
    val serverReady = MutableLiveData<Boolean>()

    /** The server to connect to: the user's choice, else the fast server. */
    val bestServer = MutableLiveData<FastServer>()

    private val requestLock = Mutex()

    /**
     * Fetches and publishes the list. Without force, a list already loaded is kept as it is. A
     * failed request keeps the previous list.
     */
    suspend fun requestServers(force: Boolean) = requestLock.withLock {
        if (!force && nodeList.isNotEmpty()) return@withLock
        withContext(Dispatchers.Main) { serverReady.value = false }
        try {
            val result = withContext(Dispatchers.IO) {
                serverApi.fetchServerList(CommonParams.createCommonParams())
            }
            if (result is Result2.Success) {
                publish(result.data)
            }
        } finally {
            withContext(NonCancellable + Dispatchers.Main) { serverReady.value = true }
        }
    }

    /** Reloads the list in the background; callers may join the returned job. */
    fun refreshServer(): Job = GlobalScope.launch {
        try {
            requestServers(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private suspend fun publish(bean: ServerBean) {
        val fastList = bean.fastServerList.orEmpty()
        val all = (fastList + bean.proServerList.orEmpty()).distinct()
        // The fast server is the quickest of the fast list, or of all servers when that is empty.
        val fast = fastList.minByOrNull { it.ping } ?: all.minByOrNull { it.ping }
        val groups = all.groupBy { it.country }.values.mapIndexed { index, servers ->
            val children = servers.map { server ->
                ServerSecondNode(false, server, index).apply { isFast = server == fast }
            }
            ServerFirstNode(false, servers[0].country, children.toMutableList<BaseNode>())
        }
        val rows = groups.flatMap { it.second }.map { it as ServerSecondNode }
        withContext(Dispatchers.Main) {
            val previous = bestServer.value
            // The earlier choice is kept when the new list still has it (same host and name).
            val chosen = rows.firstOrNull {
                previous != null && it.baseServer.host == previous.host &&
                        it.baseServer.alisaname == previous.alisaname
            } ?: rows.firstOrNull { it.isFast }
            chosen?.isSelect = true
            chosen?.let { groups[it.parentPos].isSelect = true }
            nodeList = ArrayList<BaseNode>(groups)
            fastIndex = rows.firstOrNull { it.isFast }?.parentPos ?: -1
            ServerListVModelBase.lastIndex = chosen?.parentPos ?: -1
            // An empty list leaves no server chosen and none fastest.
            bestServer.value = chosen?.baseServer
            fastServerLive.value = fast
            groupedServers.value = nodeList
        }
    }

    /**
     * Connects to the chosen server with every connect profile of the config, one plan each.
     */
    suspend fun connectWithProfiles() {
        val server = bestServer.value ?: return
        VpnHolder.vpnInstance.autoConnect(connectPlan(server, ConfigState.profiles.orEmpty()))
    }

    /**
     * One AutoCombineInfo per profile. Protocol 1 is TCP, any other UDP. A profile's port is kept
     * when the server offers it (or offers none for that protocol), else one of the server's ports
     * is taken at random.
     */
    fun connectPlan(server: FastServer, profiles: List<ConnectProfile>): List<AutoCombineInfo> =
        profiles.map { cp ->
            val connections = cp.profile.orEmpty().mapNotNull { p ->
                val isTcp = p.protocol == 1
                val ports = (if (isTcp) server.otcpports else server.oudpports).orEmpty()
                    .split(",").map { it.trim() }.filter { it.isNotEmpty() }
                val own = p.port?.toString()
                val port = if (own != null && (ports.isEmpty() || own in ports)) own else ports.randomOrNull()
                port?.let { ServerProfile(server.alisaname, server.host, it, !isTcp, p.timeout ?: 15) }
            }
            // A server that uses the "xc" certificate connects with that profile.
            val type = if (server.isusexc) ServerConfig.Type.OPEN_VPN_XC else ServerConfig.Type.of(cp.type)
            AutoCombineInfo(type, connections)
        }

    /** Fetches the certificate text and keeps it as the OpenVPN template profile. */
    suspend fun setUpCert() {
        fetchCert(0)?.let { OpenCertHelper.setupCert(it) }
    }

    /** The same for the servers that use the "xc" certificate (FastServer.isusexc). */
    suspend fun setUpCertXc() {
        fetchCert(1)?.let { OpenCertHelper.setupCertXc(it) }
    }

    private suspend fun fetchCert(xc: Int): String? = try {
        val result = withContext(Dispatchers.IO) {
            serverApi.fetchCert(CommonParams.createCommonParams().putInt("xc", xc))
        }
        (result as? Result2.Success)?.data?.oStore?.takeIf { it.isNotBlank() }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
