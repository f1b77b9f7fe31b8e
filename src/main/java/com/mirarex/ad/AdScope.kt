package com.mirarex.ad

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The scope is created once on first access and shared by every caller after that.
 */
val adScope by lazy {
    // coroutine context: a supervisor job (a failed load does not cancel the others) plus IO
    CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
