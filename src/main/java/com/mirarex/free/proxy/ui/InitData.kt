/*
 * Starts the startup jobs in parallel and returns only after all of them finish.
 */
package com.mirarex.free.proxy.ui

import com.mirarex.base.ext.globalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

suspend fun MainActivity.initData() {
    coroutineScope {
        // This job is not in awaitAll, but coroutineScope still waits for it as a child.
        async { requestServersOnce() }.start()

        val jobCheckData = async {
            checkAsync()
        }

        val jobInitData = async {
            initAsync()
        }

        // This runs in globalScope on IO, outside this scope, so cancelling initData leaves it
        // running.
        val jobInitMainAd = globalScope.async(Dispatchers.IO) {
            loadMainAd()
        }

        awaitAll(jobCheckData, jobInitData, jobInitMainAd)
    }
}
