package com.mirarex.free.proxy.entity

import androidx.annotation.Keep
import node.ListItem
import com.base.network.api.FastServer

@Keep
data class ServerSecondNode(var isSelect: Boolean, var baseServer: FastServer, var parentPos: Int) :
    ListItem() {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var isFast = false
    override fun getChildNode(): List<ListItem>? {
        return null
    }
}
