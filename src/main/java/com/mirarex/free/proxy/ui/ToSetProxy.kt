/*
 * Calls showAd on fullProxyAdAdapter's value and does nothing else.
 */
package com.mirarex.free.proxy.ui

suspend fun MainActivity.toSetProxy() {
    fullProxyAdAdapter.value.showAd()
}
