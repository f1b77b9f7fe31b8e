/*
 * Moves the server-list selection to a first-level node. The node at the shared lastIndex is
 * deselected along with its first selected child, and it is collapsed if it is a different
 * position. Then firstNode and its first child are marked and stored at index, and fastSelected
 * reports whether that position is the fast entry.
 */
package com.mirarex.free.proxy.ui.model

import com.mirarex.free.proxy.entity.ServerFirstNode
import com.mirarex.free.proxy.entity.ServerSecondNode
import com.mirarex.free.proxy.factory.ServerFactory

import viewmodel.ServerListVModelBase

/**
 * 改变第一个节点的信息
 */
fun ServerListVModelBase.changeFirstNodeItem(firstNode: ServerFirstNode, index: Int) {
    val list = ServerFactory.nodeList
    // lastIndex is only read here; nothing in this function updates it.
    val selectedIndex = ServerListVModelBase.lastIndex
    // The previous choice (none at -1) is cleared before the new one is marked.
    val node =
        list.getOrNull(selectedIndex) as? ServerFirstNode
    if (node != null) {
        node.isSelect = false
        // The loop stops at the first selected child, so at most one child is expected to be
        // marked.
        for (item in node.second) {
            if (item is ServerSecondNode && item.isSelect) {
                item.isSelect = false
                break
            }
        }
        //本次的选择之前的选中项位置是否和本次一致
        if (selectedIndex != index && node.isExpanded) {
            node.isExpanded = false
        }
    }
    firstNode.isSelect = true
    (firstNode.second[0] as ServerSecondNode).isSelect = true
    // The marked node replaces whatever element sat at index in the shared list.
    list[index] = firstNode
    // For example, fastIndex 0 with index 0 gives true, and index 3 gives false.
    fastSelected.value = ServerFactory.fastIndex == index
}
