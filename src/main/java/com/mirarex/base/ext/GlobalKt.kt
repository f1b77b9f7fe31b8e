/*
 * Provides one lazily created main-thread coroutine scope whose children fail independently.
 */
package com.mirarex.base.ext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

val globalScope: CoroutineScope by lazy {
    CoroutineScope(Dispatchers.Main + SupervisorJob())
}
