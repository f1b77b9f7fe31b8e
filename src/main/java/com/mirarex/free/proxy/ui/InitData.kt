package com.mirarex.free.proxy.ui

import com.mirarex.base.ext.globalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import vb.f0_2

suspend fun MainActivity.initData() {
    coroutineScope {
        // Not awaited directly, but coroutineScope still waits for this child before returning.
        async { requestServersOnce() }.start()

        val jobCheckData = async {
            checkAsync()
        }

        val jobInitData = async {
            initAsync()
        }

        // Runs in globalScope rather than as a child, so only awaitAll waits for it.
        val jobInitMainAd = globalScope.async(f0_2.c) {
            loadMainAd()
        }

        awaitAll(jobCheckData, jobInitData, jobInitMainAd)
    }
}
