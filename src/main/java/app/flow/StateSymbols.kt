/*
 * Two distinct marker objects, compared by identity; StateFlowSlot stores NONE when a slot is
 * allocated.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow

import kotlinx.coroutines.internal.Symbol

internal object StateSymbols {
    @JvmField
    val NONE = Symbol("NONE")

    @JvmField
    val PENDING = Symbol("PENDING")

}
