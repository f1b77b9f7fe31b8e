package com.mirarex.free.proxy.entity

import androidx.annotation.Keep
import node.ExpandableItem
import node.ListItem

@Keep
data class ServerFirstNode(var isSelect: Boolean, var country: String, var second: List<ListItem>) :
    ExpandableItem() {
    /**
     * The child list is the same second list, not a copy.
     */
    override fun getChildNode(): List<ListItem> = second
}
