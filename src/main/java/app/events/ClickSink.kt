package app.events

import android.view.View

/**
 * Where the click-forwarding listeners hand a click, e.g. `ClickSink { actor.trySend(it) }` for a
 * screen's click actor.
 */
fun interface ClickSink {
    fun emit(view: View)
}
