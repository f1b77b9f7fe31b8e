/*
 * Calls showAd on fullPosiAdAdapter's value and does nothing else.
 */
package com.mirarex.free.proxy.ui

suspend fun MainActivity.toPosi() {
    fullPosiAdAdapter.value.showAd()
}
