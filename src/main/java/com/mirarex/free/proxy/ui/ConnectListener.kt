/*
 * Forwards each connection-state change from ConnectChecker unchanged to the given callback's
 * method l.
 */
package com.mirarex.free.proxy.ui

import connect.ConnectChecker
import vb.h_2

class ConnectListener(private val callback: h_2) : ConnectChecker.Callback {

    override fun onChanged(isConnect: Boolean) {
        callback.l(isConnect)
    }
}
