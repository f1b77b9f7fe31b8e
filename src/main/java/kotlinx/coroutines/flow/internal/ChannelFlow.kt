package kotlinx.coroutines.flow.internal

import app.flow.b_2
import zb.e_2

// Hands the collector straight to the operator's own collecting step.
public suspend inline fun <T> e_2<*, T>.collectWithContextUndispatched(collector: b_2<T>) {
    // The collector is passed directly to e; nothing here switches context or dispatches.
    e(collector)
}
