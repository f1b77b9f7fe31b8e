/*
 * Moves the selection to a second-level node and returns that node's parent. When the parent
 * differs from lastIndex, the old parent is deselected, its first selected child is cleared, and
 * it is collapsed before the new pair is marked. Within the same parent, the siblings are reset so
 * that only secondNode stays selected. fastSelected always follows secondNode.isFast.
 */
package com.mirarex.free.proxy.ui.model

import com.mirarex.free.proxy.entity.ServerFirstNode
import com.mirarex.free.proxy.entity.ServerSecondNode
import com.mirarex.free.proxy.factory.ServerFactory

import viewmodel.ServerListVModelBase

/**
 * 修改二级列表节点信息
 */
fun ServerListVModelBase.changeSecondNodeItem(
    secondNode: ServerSecondNode
): ServerFirstNode {
    val list = ServerFactory.nodeList
    val preSelected = ServerListVModelBase.lastIndex
    // parentPos must index a ServerFirstNode in nodeList, or the cast throws.
    val parentNode = list[secondNode.parentPos] as ServerFirstNode
    //当前选中父节点和之前选中父节点是否是同一个
    if (preSelected != secondNode.parentPos) {
        //之前选中的父节点
        // Nothing was selected before when preSelected is -1.
        val preParentNode = list.getOrNull(preSelected) as? ServerFirstNode
        //清除父节点选中
        preParentNode?.isSelect = false
        //清除第一个参选中状态
        for (item in preParentNode?.second.orEmpty()) {
            if (item is ServerSecondNode && item.isSelect) {
                //第一个二级节点
                item.isSelect = false
                break
            }
        }
        //之前的收起
        if (preParentNode != null && preParentNode.isExpanded) {
            preParentNode.isExpanded = false
        }
        // Only secondNode is set in this branch. Other children of parentNode keep whatever flags
        // they already had.
        parentNode.isSelect = true
        secondNode.isSelect = true
    } else {
        // indexOf uses equality. If the node is absent, it returns -1, no position matches, and
        // every child is deselected.
        val index = parentNode.second.indexOf(secondNode)
        //同一个父节点内
        parentNode.second.forEachIndexed { i, item ->
            if (i == index) {
                //子节点需要如果不被选中则选中，如果默认选中则无需操作
                (item as ServerSecondNode).isSelect = true
            } else {
                (item as ServerSecondNode).isSelect = false
            }
        }
    }
    fastSelected.value = (secondNode.isFast)
    // Returning the parent lets the caller act on the row that now holds the selection.
    return parentNode
}
