/*
 * Requests servers with false and prints any Exception instead of passing it to the caller.
 */
package com.mirarex.free.proxy.ui

import com.mirarex.free.proxy.factory.ServerFactory

suspend fun MainActivity.requestServersOnce() {
    try {
        ServerFactory.requestServers(false)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
