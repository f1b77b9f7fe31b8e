/*
 * Stops the shared timer job and clears its reference, resetting the count only if a job existed.
 */
package com.mirarex.base.util

fun cancelTimer() {
    TimerUtil.job?.let {
        it.cancel(null)
        TimerUtil.count = 0
    }
    TimerUtil.job = null
}
