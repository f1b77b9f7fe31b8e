/*
 * Increments TimerUtil.count about once per second and publishes the formatted duration to
 * timeFlow.
 */
package com.mirarex.base.util

import com.mirarex.base.ext.formatDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

suspend fun CoroutineScope.runTimer() {
    // The != false check keeps the loop running even when the context has no Job.
    while (coroutineContext[Job]?.isActive != false) {
        coroutineContext.ensureActive()
        TimerUtil.count++
        TimerUtil.timeFlow.value = formatDuration(TimerUtil.count)
        delay(1000)
    }
}
