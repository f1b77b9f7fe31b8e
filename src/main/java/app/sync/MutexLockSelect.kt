package app.sync

import ac.g_2
import ac.h_2
import kotlinx.coroutines.sync.MutexImpl

/**
 * A [h_2.a_2] that succeeds only while [mutex] is still in [expectedState].
 */
class MutexLockSelect(
    select: h_2,
    @JvmField val mutex: MutexImpl,
    @JvmField val expectedState: Any?
) : h_2.a_2(select) {
    override fun c(affected: Any?): Any? = if (mutex._state === expectedState) null else g_2.a
}
