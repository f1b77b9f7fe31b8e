/*
 * Calls showAd on fullProcessAdapter's value and does nothing else.
 */
package com.mirarex.free.proxy.ui

suspend fun MainActivity.toProcess() {
    fullProcessAdapter.value.showAd()
}
