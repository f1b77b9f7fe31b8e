/*
 * Per-collector slot for kotlinx StateFlowImpl, whose _state field is null while free and
 * StateSymbols.NONE once allocated. UPDATER lets callers change _state atomically by
 * compare-and-set. It finds the field by name, so the field must stay a volatile JvmField called
 * _state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.StateFlowImpl
import kotlinx.coroutines.flow.internal.AbstractSharedFlowSlot
import kotlinx.coroutines.flow.internal.EMPTY_RESUMES

class StateFlowSlot : AbstractSharedFlowSlot<StateFlowImpl<*>>() {

    companion object {
        @JvmField
        val UPDATER = AtomicReferenceFieldUpdater.newUpdater(
            StateFlowSlot::class.java,
            Any::class.java,
            "_state"
        )
    }

    @JvmField
    @Volatile
    var _state: Any? = null

    override fun allocateLocked(flow: StateFlowImpl<*>): Boolean {
        // A slot that is already taken refuses allocation by returning false.
        if (_state != null) return false
        _state = StateSymbols.NONE
        return true
    }

    override fun freeLocked(flow: StateFlowImpl<*>): Array<Continuation<Unit>?> {
        _state = null

        return EMPTY_RESUMES
    }

}
