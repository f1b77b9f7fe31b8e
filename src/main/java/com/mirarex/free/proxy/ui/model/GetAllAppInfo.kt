/*
 * Builds the app filter list from the installed packages and publishes it to appInfoList. Each
 * package is marked as proxied either unconditionally, when SELECT_ALL_APP is true (its default),
 * or by membership in the proxy list held by filterHelper.
 */
package com.mirarex.free.proxy.ui.model

import com.core.vpncore.VpnManager
import com.mirarex.base.ext.app
import com.mirarex.base.ext.preferences
import com.mirarex.free.proxy.entity.FilterBean

import model.ProxySetVModelBase

/**
 * 获取所有的应用信息
 */
fun ProxySetVModelBase.getAllAppInfo() {
    //获取手机中所有已安装的应用

    //如果没有允许所有应用，首先要取默认值
    val defaultApp = VpnManager.filterHelper.getProxyList(app)
    val pm = app.packageManager
    //使用PackageInfo的方法
    val list = pm.getInstalledPackages(0)
    //是否加速所有应用
    val selectAll = preferences.getBoolean("SELECT_ALL_APP", true)
    val filterList = arrayListOf<FilterBean>()
    list.forEach {
        // For example, with selectAll false and a stored list of only "a.b", only the package
        // "a.b" comes out selected.
        val isProxy = if (selectAll) {
            true
        } else {
            defaultApp.contains(it.packageName)
        }
        filterList.add(
            FilterBean(
                appName = it.applicationInfo?.loadLabel(app.packageManager)?.toString(),
                isSelected = isProxy,
                appIcon = it.applicationInfo?.loadIcon(app.packageManager),
                appPackageName = it.packageName
            )
        )
    }
    // The value is assigned once after the loop, so observers receive the complete list in one
    // update.
    appInfoList.value = filterList
}
