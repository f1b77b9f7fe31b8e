package com.mirarex.free.proxy.ui

/**
 * Awaited by initData, and it completes at once.
 */
suspend fun MainActivity.checkAsync() {
    // No check runs here.
}
