@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow

import kotlinx.coroutines.internal.systemProp

internal object FlowConstants {

    private const val DEFAULT_CONCURRENCY_PROPERTY_NAME = "kotlinx.coroutines.flow.defaultConcurrency"

    @JvmField
    val DEFAULT_CONCURRENCY = 0

    /**
     * The property defaults to 16 when unset. The accepted range is 1 to Int.MAX_VALUE.
     */
    init {
        // The property is read, but its value is not stored.
        systemProp(
            DEFAULT_CONCURRENCY_PROPERTY_NAME,
            16, 1, Int.MAX_VALUE
        )
    }
}
