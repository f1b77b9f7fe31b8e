/*
 * Wraps one server as a leaf node, with a selection flag and its parent's position.
 */
package com.mirarex.free.proxy.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.node.BaseNode
import com.base.network.api.FastServer

@Keep
data class ServerSecondNode(var isSelect: Boolean, var baseServer: FastServer, var parentPos: Int) :
    BaseNode() {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var isFast = false
    override val childNode: MutableList<BaseNode>?
        get() = null
}
