package com.mirarex.base.util

/**
 * Cancelling an already completed job does nothing, so repeated calls are harmless.
 */
object TimerCompletionHandler : (Throwable?) -> Unit {
    override fun invoke(t: Throwable?) {
        // Make sure the timer job is cancelled
        TimerUtil.job?.cancel()
    }
}
