/*
 * Records a c_clk event with value conn through the activity's logEvent.
 */
package com.mirarex.free.proxy.ui

fun MainActivity.logClickEvents() {
    logEvent("c_clk", "conn")
}
