package com.mirarex.free.proxy.ui

import com.mirarex.free.proxy.factory.ServerFactory
import app.listeners.FastServerObserver

suspend fun MainActivity.initAsync() {
    val name = this.localClassName

    // nodeList!! throws if the node list is null.
    ALog.d("$name >>> initWork()>>${ServerFactory.nodeList!!.size},,${ServerFactory.bestServer}")
    ServerFactory.bestServer.observe(this, FastServerObserver(this))
}
