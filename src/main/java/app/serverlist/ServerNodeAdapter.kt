/*
 * Shows servers as an expandable two-level list: group rows (ServerFirstNode) and server rows
 * (ServerSecondNode), both drawn from one layout. getItemType maps each node to view type 1 or 2,
 * which selects the matching provider. A tap on a group row expands or collapses it by editing
 * adapter.data directly; it then notifies with payload 111, which animates the arrow. Taps on
 * select views go to the listeners, throttled by the shared timestamps to one accepted tap per
 * second per level. The "PAYLOAD_UPDATE_SELECT" payload refreshes only the selection icon.
 */
package app.serverlist

import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirarex.free.proxy.R
import com.mirarex.free.proxy.entity.ServerFirstNode
import com.mirarex.free.proxy.entity.ServerSecondNode
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import flags.FlagLoader
import com.chad.library.adapter.base.BaseNodeAdapter

class ServerNodeAdapter : BaseNodeAdapter() {


    /**
     * When null, selection taps still pass the throttle and update the timestamp, but nothing is
     * notified.
     */
    var firstNodeListener: FirstNodeListener? = null
    var secondNodeListener: ServerNodeAdapter.SecondNodeListener? = null
    /**
     * Last accepted tap time in milliseconds for group selection. It is shared by every group row,
     * so a tap on one row blocks taps on all the others for a second.
     */
    var lastFirstClickTime = 0L
    /**
     * The same throttle for server rows, kept apart from group taps.
     */
    var lastSecondClickTime = 0L

    interface FirstNodeListener {
        fun onFirstNodeSelected(item: ServerFirstNode)
    }

    interface SecondNodeListener {
        fun onSecondNodeSelected(item: ServerSecondNode)
    }

    inner class FirstNodeProvider : BaseNodeProvider() {
        override val layoutId: Int
            get() = R.layout.server_item_node
        /**
         * Must equal the value getItemType returns for ServerFirstNode, or group rows get the
         * wrong provider.
         */
        override val itemViewType: Int
            get() = 1

        override fun convert(helper: BaseViewHolder, data: BaseNode) {
            if (data is ServerFirstNode) {
                // The group needs at least one child. The header shows the first child's flag,
                // group name and ping, plus the child count, e.g. group "X" with 3 children reads
                // "X(3)".
                val firstChild = data.second[0]
                if (firstChild is ServerSecondNode) {
                    val baseServer = firstChild.baseServer
                    helper.setImageBitmap(
                        R.id.item_flag,
                        FlagLoader.loadFlag(context.assets, baseServer.countrycode)
                    )
                        .setText(R.id.item_alias, baseServer.groupname + "(" + data.second.size + ")")
                        .setText(
                            R.id.delay_load,
                            context.getString(R.string.time_delay, baseServer.ping.toInt(), "${baseServer.load}%"))
                        .setTextColor(
                            R.id.delay_load, if (baseServer.ping <= 300) {
                                ContextCompat.getColor(context, R.color.node_green)
                            } else if (baseServer.ping < 600) {
                                ContextCompat.getColor(context, R.color.node_yellow)
                            } else {
                                ContextCompat.getColor(context, R.color.node_red)
                            }
                        )
                        .setBackgroundResource(R.id.root, R.drawable.bg_shape_node_item)

                }
                helper.getView<AppCompatImageView>(R.id.node_select).isSelected = data.isSelect
                // A full bind sets the arrow from the state, as a recycled row may hold another's.
                helper.getView<AppCompatImageView>(R.id.upfold_img).rotation = if (data.isExpanded) 180f else 0f

            }
        }


        @Suppress("DEPRECATION")
        override fun convert(
            holder: BaseViewHolder,
            item: BaseNode,
            payloads: List<Any>
        ) {
            // No payload means a full rebind. Payloads update only the parts they name.
            if (payloads.isEmpty()) {
                convert(holder, item)
            } else {
                for (payload in payloads) {
                    if (payload is Int) {
                        // 111 is the expand/collapse payload sent by onClick. The arrow turns
                        // to 180° when expanded and back to 0° when collapsed, over 160 ms.
                        if (payload == 111) {
                            // Payload 111 is sent only by onClick for group rows, so this cast
                            // holds for that path.
                            val group = item as ServerFirstNode
                            val upIconImg =
                                holder.getView<AppCompatImageView>(R.id.upfold_img)
                            if (group.isExpanded) {
                                val animator = ViewCompat.animate(upIconImg)
                                animator.setDuration(160L)
                                animator.setInterpolator(AccelerateInterpolator())
                                animator.rotation(180f)
                                animator.start()
                            } else {
                                val animator = ViewCompat.animate(upIconImg)
                                animator.setDuration(160L)
                                animator.setInterpolator(AccelerateInterpolator())
                                animator.rotation(0f)
                                animator.start()
                            }
                        }
                    }
                    if (payload is String) {
                        if (payload == "PAYLOAD_UPDATE_SELECT") {
                            val group = item as ServerFirstNode
                            holder.getView<AppCompatImageView>(R.id.node_select).isSelected =
                                group.isSelect
                        }
                    }
                }
            }
        }

        override fun onChildClick(
            helper: BaseViewHolder,
            view: View,
            data: BaseNode,
            position: Int
        ) {
            val currentTime = System.currentTimeMillis()
            // Example: with an accepted tap at 1000 ms, a tap at 1800 ms (gap 800) is dropped and
            // one at 2000 ms passes. The timestamp updates before the view id is checked, so any
            // child view tap restarts the window.
            if (currentTime - lastFirstClickTime < 1000) {
                return
            }
            lastFirstClickTime = currentTime
            when (view.id) {
                R.id.node_select -> {
                    firstNodeListener?.onFirstNodeSelected(data as ServerFirstNode)
                }
            }
        }

        override fun onClick(
            helper: BaseViewHolder,
            view: View,
            data: BaseNode,
            position: Int
        ) {
            // A tap on the row expands or collapses the group. Nothing happens without an adapter.
            val adapter = getAdapter()
            if (adapter != null) {
                val payload = 111
                // position indexes adapter.data, which excludes the header. parentPosition below
                // adds 1 when a header exists, to get the position RecyclerView uses.
                val clickedItem = adapter.data[position]
                if (clickedItem is BaseExpandNode) {
                    if (clickedItem.isExpanded) {
                        // Collapse the group and remove its flattened children
                        val node = adapter.data[position]
                        if (node is BaseExpandNode && node.isExpanded) {
                            val parentPosition = position + if (adapter.hasHeaderLayout()) 1 else 0
                            node.isExpanded = false
                            // A group with no children changes only its arrow, so just the group
                            // row is notified.
                            if (node.childNode.isNullOrEmpty()) {
                                adapter.notifyItemChanged(parentPosition, payload)
                            } else {
                                // size counts every flattened child, so the removed range matches
                                // what expanding inserted. Children are leaves, so the flattened
                                // list is the child list itself.
                                val children = ArrayList(node.childNode!!)
                                val size = children.size
                                // Removal must happen before the range notification, so the
                                // adapter's data size matches what RecyclerView expects.
                                adapter.data.removeAll(children)
                                adapter.notifyItemChanged(parentPosition, payload)
                                // Example: a group at data position 2 with a header and 3 children
                                // gives parentPosition 3, and adapter positions 4–6 are removed.
                                adapter.notifyItemRangeRemoved(parentPosition + 1, size)
                            }
                        }
                    } else {
                        // Expand the group and insert its flattened children after it
                        val node = adapter.data[position]
                        if (node is BaseExpandNode && !node.isExpanded) {
                            val parentPosition = position + if (adapter.hasHeaderLayout()) 1 else 0
                            node.isExpanded = true
                            if (node.childNode.isNullOrEmpty()) {
                                adapter.notifyItemChanged(parentPosition, payload)
                            } else {
                                val children = ArrayList(node.childNode!!)
                                val size = children.size
                                // Children go right after the group in data (position + 1), which
                                // is parentPosition + 1 in adapter terms. Example: data position 0
                                // with no header and 2 children inserts at adapter positions 1–2.
                                adapter.data.addAll(position + 1, children)
                                adapter.notifyItemChanged(parentPosition, payload)
                                adapter.notifyItemRangeInserted(parentPosition + 1, size)
                            }
                        }
                    }
                }
            }
        }
    }

    inner class SecondNodeProvider : BaseNodeProvider() {
        override val layoutId: Int
            get() = R.layout.server_item_node
        /**
         * Must equal the value getItemType returns for ServerSecondNode.
         */
        override val itemViewType: Int
            get() = 2

        override fun convert(helper: BaseViewHolder, data: BaseNode) {
            if (data is ServerSecondNode) {
                val baseServer = data.baseServer
                // Same layout as the group row, so the arrow and flag are hidden here. The
                // separate view type keeps these hidden views from being recycled into group rows.
                helper.setVisible(R.id.upfold_img, false)
                    .setVisible(R.id.item_flag, false)
                    .setText(R.id.item_alias, baseServer.alisaname)
                    .setText(R.id.delay_load, context.getString(R.string.time_delay, baseServer.ping.toInt(), "${baseServer.load}%"))
                    .setTextColor(
                        R.id.delay_load, if (baseServer.ping <= 300) {
                            ContextCompat.getColor(context, R.color.node_green)
                        } else if (baseServer.ping < 600) {
                            ContextCompat.getColor(context, R.color.node_yellow)
                        } else {
                            ContextCompat.getColor(context, R.color.node_red)
                        }
                    )
                helper.getView<AppCompatImageView>(R.id.node_select).isSelected = data.isSelect
                // setPadding takes pixels, so this is 4 px above and below regardless of screen
                // density.
                helper.getView<ViewGroup>(R.id.root).setPadding(0, 4, 0, 4)
            }
        }

        @Suppress("DEPRECATION")
        override fun convert(
            holder: BaseViewHolder,
            item: BaseNode,
            payloads: List<Any>
        ) {
            if (payloads.isEmpty()) {
                convert(holder, item)
            } else {
                for (payload in payloads) {
                    // Server rows ignore Int payloads such as 111, since they have no arrow to
                    // animate.
                    if (payload is String) {
                        if (payload == "PAYLOAD_UPDATE_SELECT") {
                            val server = item as ServerSecondNode
                            holder.getView<AppCompatImageView>(R.id.node_select).isSelected =
                                server.isSelect
                        }
                    }
                }
            }
        }

        override fun onChildClick(
            helper: BaseViewHolder,
            view: View,
            data: BaseNode,
            position: Int
        ) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastSecondClickTime < 1000) {
                return
            }
            lastSecondClickTime = currentTime
            // There is no view id check here, so a tap on any child view registered for clicks
            // selects the server.
            secondNodeListener?.onSecondNodeSelected(data as ServerSecondNode)
        }
    }

    /**
     * Any node that is neither type falls back to type 1. The group provider's bind then skips it,
     * because its convert acts only on ServerFirstNode.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when (data[position]) {
            is ServerFirstNode -> 1
            is ServerSecondNode -> 2
            else -> 1
        }
    }
}
