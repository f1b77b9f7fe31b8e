/*
 * Calling toSetProxyLog performs no action, because its body is empty.
 */
package com.mirarex.free.proxy.ui

fun MainActivity.toSetProxyLog() {
}
