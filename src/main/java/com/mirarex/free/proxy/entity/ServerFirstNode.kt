/*
 * Groups servers under one country as a collapsible parent node. Its children are the second list
 * itself, so any edit to second changes what the node shows.
 */
package com.mirarex.free.proxy.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

@Keep
data class ServerFirstNode(var isSelect: Boolean, var country: String, var second: MutableList<BaseNode>) :
    BaseExpandNode() {
    init {
        // Groups start collapsed; the library's default is expanded.
        isExpanded = false
    }

    /**
     * Returns the list itself, not a copy.
     */
    override val childNode: MutableList<BaseNode> get() = second
}
