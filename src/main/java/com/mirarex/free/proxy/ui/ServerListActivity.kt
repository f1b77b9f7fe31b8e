/*
 * Shows the servers as a two-level tree of country groups and their servers, and turns a tap on a
 * group, a server or the header's fast server into a chosen server before returning to
 * MainActivity. onCreate wires the node adapter and four ServerListObserver instances, keyed 0 to
 * 3, to the ServerFactory and view-model LiveData. A row tap first checks serverReady, then shows
 * a confirmation while connected, then a warning for pings from 500 to 1000; the header tap skips
 * the ping check. Only when nothing stops the tap does clickRealFirstNode or clickRealSecondNode
 * run: they set bestServer, update the selection through the view model, refresh the affected
 * rows, store the group index in ServerListVModelBase.lastIndex and finish.
 */
package com.mirarex.free.proxy.ui

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.DisconnectDialog
import app.listeners.ServerListObserver
import app.serverlist.ServerNodeAdapter
import app.ui.binding.ServerListBinding
import com.chad.library.adapter.base.entity.node.BaseNode
import com.mirarex.ad.factory.WaterFullFactory
import com.mirarex.ad.factory.WaterIntFullFactory
import com.mirarex.base.ext.preferences
import com.mirarex.free.proxy.R
import com.mirarex.free.proxy.entity.ServerFirstNode
import com.mirarex.free.proxy.entity.ServerSecondNode
import com.mirarex.free.proxy.factory.ServerFactory
import base.BaseActivity
import vpnstate.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ads.AdController
import listener.DismissClickListener
import util.StatusBarUtil
import viewmodel.ServerListVModelBase
import com.mirarex.free.proxy.ui.model.changeFirstNodeItem
import com.mirarex.free.proxy.ui.model.changeSecondNodeItem
import app.listeners.SpacingItemDecoration

/**
 * Serves as both listener interfaces of ServerNodeAdapter; onCreate assigns itself to the adapter,
 * so row taps arrive in onFirstNodeSelected and onSecondNodeSelected.
 */
class ServerListActivity : BaseActivity(), ServerNodeAdapter.FirstNodeListener,
    ServerNodeAdapter.SecondNodeListener {

    // Not private: ServerListObserver (Java) reads both fields.
    lateinit var binding: ServerListBinding
    lateinit var nodeAdapter: ServerNodeAdapter
    private val viewModel: ServerListVModelBase by viewModels()

    /**
     * Built on first use, which happens only in onBackPressed; the lambda passed here opens
     * MainActivity and finishes this screen, the same end as the back path without an ad.
     */
    private val fullAdAdapter: AdController by lazy {
        AdController(lifecycleScope, this) {
            startActivity(Intent(this@ServerListActivity, MainActivity::class.java))
            finish()
        }
    }

    /**
     * One dialog instance serves the disconnect, switch-server and poor-ping prompts. Each use
     * rewrites its texts and replaces the right button's listener, so only the latest prompt's
     * action runs.
     */
    private val cancelDialog: DisconnectDialog by lazy {
        DisconnectDialog(this)
    }

    /**
     * Taps on the header's select icon, handled one at a time by headerViewClickLoop. Built once,
     * however often the fast server is published.
     */
    private val headerClicks by lazy {
        lifecycleScope.actor<View>(Dispatchers.Main.immediate) { headerViewClickLoop(channel) }
    }

    fun onHeaderClick(v: View) {
        // The actor uses the default rendezvous channel, so trySend succeeds only while the loop
        // is waiting for a tap; taps made during its one-second delay are dropped, not queued.
        headerClicks.trySend(v)
    }

    /**
     * Right button of the disconnect prompt raised by a refresh while connected. With an available
     * network it sets BUS_DISCONNECT in preferences and refreshes the servers; without one it
     * shows network_poor. The dialog closes in both cases.
     */
    class DisconnectClickListener(
        private val dialog: DisconnectDialog,
        private val activity: ServerListActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetInfo = cm.activeNetworkInfo

            if (activeNetInfo?.isAvailable == true) {
                preferences.edit().putBoolean("BUS_DISCONNECT", true)
                    .apply()
                ServerFactory.refreshServer()
            } else {
                Toast.makeText(
                    activity, activity.getString(R.string.network_poor), Toast.LENGTH_LONG
                ).show()
            }

            dialog.dismiss()
        }
    }

    /**
     * Right button of the poor-ping prompt, resuming the selection that the ping check stopped.
     * When isFirstNode is true, indexOf must be non-null and baseNode a ServerFirstNode; otherwise
     * baseNode must be a ServerSecondNode, or the cast fails.
     */
    class CheckServerClickListener(
        private val dialog: DisconnectDialog,
        private val activity: ServerListActivity,
        private val isFirstNode: Boolean,
        private val baseNode: BaseNode,
        private val indexOf: Int?,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // lifecycleScope is cancelled when the activity is destroyed, so a switch that has not
            // yet run is dropped with the screen.
            activity.lifecycleScope.launch {
                if (isFirstNode) {
                    activity.clickRealFirstNode(baseNode as ServerFirstNode, indexOf!!)
                } else {
                    activity.clickRealSecondNode((baseNode as ServerSecondNode))
                }
            }
            dialog.dismiss()
        }
    }

    /**
     * Right button of the switch prompt for a group while connected; it goes straight to
     * clickRealFirstNode, and the poor-ping check is never reached on this path.
     */
    class CheckFirstStatusClickListener(
        private val dialog: DisconnectDialog,
        private val activity: ServerListActivity,
        private val baseNode: BaseNode?,
        private val indexOf: Int?
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            activity.lifecycleScope.launch {
                activity.clickRealFirstNode((baseNode as ServerFirstNode), indexOf!!)
            }
            dialog.dismiss()
        }
    }

    /**
     * Right button of the switch prompt for a single server while connected; like the group
     * variant, it bypasses the poor-ping check.
     */
    class CheckSecondStatusClickListener(
        private val dialog: DisconnectDialog,
        private val activity: ServerListActivity,
        private val baseNode: BaseNode
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            activity.lifecycleScope.launch {
                activity.clickRealSecondNode((baseNode as ServerSecondNode))
            }
            dialog.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ServerListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        WaterIntFullFactory.load()
        WaterFullFactory.checkNav(true)
        // FIRST_LIST is written true only on the first visit, so later visits take the else
        // branch.
        if (!preferences.getBoolean("FIRST_LIST", false)) {
            preferences.edit().putBoolean("FIRST_LIST", true).apply()
            GlobalScope.launch { }
        } else {
            GlobalScope.launch { }
        }
        binding.recycler.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Group rows and server rows each get their own provider on the same adapter, and both are
        // registered before the adapter is set on the recycler below.
        nodeAdapter = ServerNodeAdapter()
        val firstNodeProvider = nodeAdapter.FirstNodeProvider()
        val secondNodeProvider = nodeAdapter.SecondNodeProvider()
        nodeAdapter.addNodeProvider(firstNodeProvider)
        nodeAdapter.addNodeProvider(secondNodeProvider)

        val decoration = SpacingItemDecoration(binding.recycler)

        binding.recycler.addItemDecoration(decoration)

        val selectViewIds = intArrayOf(R.id.node_select)
        // Both providers register node_select as a child click view: a tap on it chooses the
        // group or the server.
        for (id in selectViewIds) {
            firstNodeProvider.addChildClickViewIds(id)
            secondNodeProvider.addChildClickViewIds(id)
        }

        binding.recycler.adapter = nodeAdapter

        // The second argument selects what each ServerListObserver handles: 0 for the grouped
        // servers, 1 for the fast server, 2 for the view model's fast selection, 3 for server
        // readiness.
        ServerFactory.groupedServers.observe(this, ServerListObserver(this, 0))

        // The guard keeps the adapter at a single header view.
        if (!nodeAdapter.hasHeaderLayout()) {
            val v = layoutInflater.inflate(R.layout.server_header_view, null, false)
            nodeAdapter.addHeaderView(v)
        }

        ServerFactory.fastServerLive.observe(this, ServerListObserver(this, 1))

        viewModel.fastSelected.observe(this, ServerListObserver(this, 2))

        StatusBarUtil.setStatusBar(this, true, binding.toolbar)

        binding.toolbar.setTitle(R.string.server_list_title)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationIcon(R.mipmap.ic_return)
        binding.toolbar.setNavigationOnClickListener(DismissClickListener(this))

        nodeAdapter.firstNodeListener = this
        nodeAdapter.secondNodeListener = this

        ServerFactory.serverReady.observe(this, ServerListObserver(this, 3))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.server_list_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_refresh -> {
                // While connected a refresh first asks for disconnect confirmation, and the refresh then
                // runs through DisconnectClickListener.
                if (AppConfig.status == 1) {
                    // Dismissing first lets the shared dialog be shown again with this prompt's
                    // text and listener.
                    if (cancelDialog.isShowing)
                        cancelDialog.dismiss()
                    cancelDialog.show()
                    cancelDialog.binding!!.descriptionText.text =
                        cancelDialog.context.getString(R.string.disconnect_vpn_toast)
                    cancelDialog.binding!!.rightText.text =
                        cancelDialog.context.getString(R.string.disconnected)
                    cancelDialog.binding!!.rightText.setOnClickListener(
                        DisconnectClickListener(
                            cancelDialog, this
                        )
                    )
                } else {
                    // When not connected the refresh runs at once, but only if the active network
                    // reports available; a null network counts as unavailable and gives the toast.
                    val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                    val activeNetInfo = cm.activeNetworkInfo

                    if (activeNetInfo?.isAvailable == true) {
                        ServerFactory.refreshServer()
                    } else {
                        Toast.makeText(
                            this, getString(R.string.network_poor), Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
        // True is returned for every item, including ids other than action_refresh.
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        ServerFactory.groupedServers.removeObservers(this)
        ServerFactory.fastServerLive.removeObservers(this)
        ServerFactory.serverReady.removeObservers(this)
        viewModel.fastSelected.removeObservers(this)
    }

    /**
     * Runs inside the header actor, one tap at a time. A tap while serverReady is false shows a
     * toast; a null value is not treated as false. Otherwise, when fastIndex is not -1, the first
     * child flagged isFast in that group is picked and connected directly unless the
     * connected-state dialog takes over the tap.
     */
    suspend fun headerViewClickLoop(clicks: ReceiveChannel<View>) {
        for (click in clicks) {
            if (ServerFactory.serverReady.value == false) {
                Toast.makeText(
                    this, "The server is refreshing, please click again later", Toast.LENGTH_LONG
                ).show()
            } else if (ServerFactory.fastIndex != -1) {
                // fastIndex indexes ServerFactory.nodeList, and the entry there must be a
                // ServerFirstNode.
                val fastGroup = (ServerFactory.nodeList[ServerFactory.fastIndex] as ServerFirstNode)
                var firstBestNode: ServerSecondNode? = null
                for (item in fastGroup.second) {
                    if (item is ServerSecondNode && item.isFast) {
                        firstBestNode = item
                        break
                    }
                }

                // If no child in the fast group is flagged isFast, the tap does nothing beyond the
                // delay.
                if (firstBestNode != null && !showStatusDialog(firstBestNode, null, false)) {
                    lifecycleScope.launch {
                        clickRealSecondNode(firstBestNode)
                    }
                }
            }
            // Throttle repeated header clicks
            delay(1000)
        }
    }

    /**
     * Checks run in order: refresh in progress, connected state, then ping. The first one that
     * shows a toast or dialog ends the tap, and a dialog's right button can resume the selection
     * later.
     */
    override fun onSecondNodeSelected(node: ServerSecondNode) {
        if (ServerFactory.serverReady.value == false) {
            Toast.makeText(
                this, "The server is refreshing, please click again later", Toast.LENGTH_LONG
            ).show()
            return
        }

        if (showStatusDialog(node, null, false)) return
        val ping = node.baseServer.ping
        // Example: a ping of 750 shows the poor-ping prompt and returns; a ping of 300 or 1200
        // falls through to the switch.
        if (showPoorPingDialog(ping, node, null, false)) return
        lifecycleScope.launch {
            clickRealSecondNode(node)
        }
    }

    /**
     * Steps keep their order: bestServer is set first, the view model then changes the selection
     * and returns the parent group, and the old ServerListVModelBase.lastIndex is read for the
     * refresh range before node.parentPos replaces it.
     */
    private suspend fun clickRealSecondNode(node: ServerSecondNode) {
        withContext(Dispatchers.Main.immediate) {
            preferences.edit().putBoolean("BUS_CONNECT", true).apply()
            ServerFactory.bestServer.value = node.baseServer

            val parentNode = async {
                viewModel.changeSecondNodeItem(node)
            }.await()

            // Positions are looked up after the view-model change, from the adapter's current
            // list.
            val parentPosition = nodeAdapter.getItemPosition(parentNode)
            val lastIndex = ServerListVModelBase.lastIndex
            if (lastIndex != -1) {
                val lastNode = ServerFactory.nodeList[lastIndex]
                val lastIndexPosition = nodeAdapter.getItemPosition(lastNode)
                if (parentPosition == lastIndexPosition) { // 同一组
                    // Example: a parent at position 2 with 3 children gives an item count of 3 + 2
                    // + 2 = 7, starting at position 2.
                    nodeAdapter.notifyItemRangeChanged(
                        parentPosition,
                        parentNode.second.size + parentPosition + 2,
                        "PAYLOAD_UPDATE_SELECT"
                    )
                } else {
                    // The refresh starts at the upper of the two groups. Example: new group at 7
                    // with 4 children, old group at 3: range is 7 - 3 + 4 = 8, so 10 rows are
                    // refreshed from position 3.
                    val startPosition = minOf(parentPosition, lastIndexPosition)
                    val range = if (parentPosition > lastIndexPosition) {
                        parentPosition - lastIndexPosition + parentNode.second.size
                    } else {
                        lastIndexPosition - parentPosition + (lastNode as ServerFirstNode).second.size
                    }
                    nodeAdapter.notifyItemRangeChanged(
                        startPosition, range + 2, "PAYLOAD_UPDATE_SELECT"
                    )
                }
            } else {
                // With no earlier selection only the chosen group's range is refreshed.
                nodeAdapter.notifyItemRangeChanged(
                    parentPosition, parentNode.second.size + parentPosition + 2, "PAYLOAD_UPDATE_SELECT"
                )
            }

            // The stored parent index tells the next selection which old group's rows also need
            // refreshing.
            ServerListVModelBase.lastIndex = node.parentPos
            startActivity(Intent(this@ServerListActivity, MainActivity::class.java))
            finish()
        }
    }

    /**
     * indexOf is the group's place in ServerFactory.nodeList and is stored later as lastIndex. The
     * ping check reads the group's first child, so the group needs at least one child here.
     */
    override fun onFirstNodeSelected(node: ServerFirstNode) {
        if (ServerFactory.serverReady.value == false) {
            Toast.makeText(
                this, "The server is refreshing, please click again later", Toast.LENGTH_LONG
            ).show()
            return
        }

        val indexOf = ServerFactory.nodeList.indexOf(node)
        if (showStatusDialog(node, indexOf, true)) return
        val firstServer = node.second[0] as ServerSecondNode
        val ping = firstServer.baseServer.ping
        if (showPoorPingDialog(ping, node, indexOf, true)) return
        lifecycleScope.launch {
            clickRealFirstNode(node, indexOf)
        }
    }

    /**
     * Choosing a group means connecting to its first child; the refresh-range logic mirrors
     * clickRealSecondNode, with the group itself as the current position.
     */
    private suspend fun clickRealFirstNode(node: ServerFirstNode, indexOf: Int) {
        withContext(Dispatchers.Main.immediate) {
            // Tapping the group that is already selected, with its first child chosen, skips the
            // list update and goes straight to the main screen with that child.
            if (indexOf == ServerListVModelBase.lastIndex) {
                if (node.isSelect && (node.childNode[0] as ServerSecondNode).isSelect) {
                    preferences.edit().putBoolean("BUS_CONNECT", true)
                        .apply()
                    ServerFactory.bestServer.value = (node.childNode[0] as ServerSecondNode).baseServer
                    startActivity(Intent(this@ServerListActivity, MainActivity::class.java))
                    finish()
                    return@withContext
                }
            }

            // These writes come before the view-model change, as in clickRealSecondNode.
            preferences.edit().putBoolean("BUS_CONNECT", true)
                .apply()
            ServerFactory.bestServer.value = (node.childNode[0] as ServerSecondNode).baseServer

            async {
                viewModel.changeFirstNodeItem(node, indexOf)
            }.await()

            val currentIndexPosition = nodeAdapter.getItemPosition(node)
            val lastIndex = ServerListVModelBase.lastIndex
            if (lastIndex != -1) {
                val lastNode = ServerFactory.nodeList[lastIndex]
                val lastIndexPosition = nodeAdapter.getItemPosition(lastNode)
                // Example: current group at 5 with 2 children, previous group at 1: range is 5 - 1
                // + 2 = 6, so 8 rows are refreshed from position 1.
                val startPosition = minOf(currentIndexPosition, lastIndexPosition)
                val range = if (currentIndexPosition > lastIndexPosition) {
                    currentIndexPosition - lastIndexPosition + node.second.size
                } else {
                    lastIndexPosition - currentIndexPosition + (lastNode as ServerFirstNode).second.size
                }
                nodeAdapter.notifyItemRangeChanged(
                    startPosition, range + 2, "PAYLOAD_UPDATE_SELECT"
                )
            } else {
                nodeAdapter.notifyItemRangeChanged(
                    currentIndexPosition, node.second.size + currentIndexPosition + 2, "PAYLOAD_UPDATE_SELECT"
                )
            }

            // Written last, after the refresh has used the previous value.
            ServerListVModelBase.lastIndex = indexOf

            startActivity(Intent(this@ServerListActivity, MainActivity::class.java))
            finish()
        }
    }


    /**
     * Returns true when it took over the tap by showing the warning, and false to let the caller
     * continue. The range is inclusive, so pings of exactly 500 or 1000 trigger it.
     */
    private fun showPoorPingDialog(
        ping: Float, node: BaseNode, indexOf: Int?, isFirstNode: Boolean
    ): Boolean {
        if (ping in 500.0..1000.0) {
            if (cancelDialog.isShowing) cancelDialog.dismiss()
            cancelDialog.show()
            cancelDialog.binding!!.descriptionText.text =
                cancelDialog.context.getString(R.string.poor_toast)
            cancelDialog.binding!!.rightText.text = cancelDialog.context.getString(R.string.ok)
            cancelDialog.binding!!.rightText.setOnClickListener(
                CheckServerClickListener(
                    cancelDialog, this, isFirstNode, node, indexOf
                )
            )
            return true
        }
        return false
    }

    private fun showStatusDialog(baseNode: BaseNode, indexOf: Int?, isFirstNode: Boolean): Boolean {
        // While connected the dialog is always shown and true is returned, so the caller stops; the
        // connection then happens only through the dialog's right button.
        if (AppConfig.status == 1) {
            // With no selection yet (lastIndex -1) the server in use names the country left.
            val last = ServerFactory.nodeList.getOrNull(ServerListVModelBase.lastIndex) as? ServerFirstNode
            if (cancelDialog.isShowing) cancelDialog.dismiss()
            cancelDialog.show()
            // isFirstNode picks both the cast used for the target country and the right-button
            // listener, which must match the node's actual type.
            if (isFirstNode) {
                cancelDialog.showCancelDescription(
                    from = last?.country ?: ServerFactory.bestServer.value?.country.orEmpty(),
                    to = (baseNode as ServerFirstNode).country
                )
                cancelDialog.binding!!.rightText.setOnClickListener(
                    CheckFirstStatusClickListener(
                        cancelDialog, this, baseNode, indexOf
                    )
                )
            } else {
                cancelDialog.showCancelDescription(
                    from = last?.country ?: ServerFactory.bestServer.value?.country.orEmpty(),
                    to = (baseNode as ServerSecondNode).baseServer.country
                )
                cancelDialog.binding!!.rightText.setOnClickListener(
                    CheckSecondStatusClickListener(
                        cancelDialog, this, baseNode
                    )
                )
            }

            return true
        }
        return false
    }

    /**
     * Back never simply pops this screen. With IS_FB_GET set it shows the full-screen ad through
     * fullAdAdapter, whose lambda opens MainActivity; otherwise it opens MainActivity and finishes
     * at once.
     */
    override fun onBackPressed() {
        if (preferences.getBoolean("IS_FB_GET", false)) {
            GlobalScope.launch {
                fullAdAdapter.showAd()
            }
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

}
