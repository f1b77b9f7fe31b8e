package com.mirarex.free.proxy.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.node.BaseExpandNode as ExpandableItem
import com.chad.library.adapter.base.entity.node.BaseNode as ListItem

@Keep
data class ServerFirstNode(var isSelect: Boolean, var country: String, var second: MutableList<ListItem>) :
    ExpandableItem() {
    init {
        // Groups start collapsed; the library's default is expanded.
        isExpanded = false
    }

    /**
     * The child list is the same second list, not a copy.
     */
    override val childNode: MutableList<ListItem> get() = second
}
