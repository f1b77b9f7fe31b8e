/*
 * Saves the package names of the selected entries as the allowed-app set in the shared preferences
 * that filterHelper provides.
 */
package com.mirarex.free.proxy.ui.model

import com.core.vpncore.VpnManager
import com.mirarex.base.ext.app
import com.mirarex.free.proxy.entity.FilterBean

import java.util.HashSet
import model.ProxySetVModelBase
import vpnhelper.FilterHelper

fun ProxySetVModelBase.saveProxyApps(list:List<FilterBean>){
    // The set drops duplicate names, and the write happens through apply(), which is asynchronous.
    val set = HashSet<String>()
    list.forEach {
        if (it.isSelected) {
            // An entry with a null package name is skipped even when it is selected.
            set.add(it.appPackageName ?: return@forEach)
        }
    }
    //保存允许代理的应用包名
    VpnManager.filterHelper.getSharedPreferences(app).edit()
        .putStringSet(FilterHelper.KEY_ALLOWED_APP_LIST, set).apply()
}
