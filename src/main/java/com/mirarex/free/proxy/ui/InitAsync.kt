/*
 * Logs the node count and current best server, then observes bestServer with a FastServerObserver
 * bound to this activity's lifecycle.
 */
package com.mirarex.free.proxy.ui

import com.mirarex.base.ext.d
import com.mirarex.free.proxy.factory.ServerFactory
import app.listeners.FastServerObserver

suspend fun MainActivity.initAsync() {
    "$localClassName >>> initWork()>>${ServerFactory.nodeList.size},,${ServerFactory.bestServer}".d()
    ServerFactory.bestServer.observe(this, FastServerObserver(this))
}
