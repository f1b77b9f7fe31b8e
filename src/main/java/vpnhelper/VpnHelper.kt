package vpnhelper

import com.core.vpncore.helper.notifyByteCountSetChanged
import com.core.vpncore.helper.notifyStatusSetChanged
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.ByteCountListener
import listener.ListenerRegistry
import listener.StatusListener
import vpnscope.VpnScope

/**
 * Hands status changes and traffic to the listeners in ListenerRegistry, and keeps what the
 * result screen shows: the traffic and the length of the current or last session.
 */
class VpnHelper {

    @Volatile
    var bytesIn = 0L
        private set

    @Volatile
    var bytesOut = 0L
        private set

    /** When the current or last session came up, and when it ended (0 while it is up). */
    @Volatile
    var connectedAt = 0L
        private set

    @Volatile
    var disconnectedAt = 0L
        private set

    val statusListeners: List<StatusListener>
        get() = ListenerRegistry.listeners.filterIsInstance<StatusListener>()

    val byteCountListeners: List<ByteCountListener>
        get() = ListenerRegistry.listeners.filterIsInstance<ByteCountListener>()

    /** Length of the current session, or of the last one once it has ended; 0 if none. */
    fun sessionMillis(now: Long = System.currentTimeMillis()): Long = when {
        connectedAt == 0L -> 0L
        disconnectedAt == 0L -> now - connectedAt
        else -> disconnectedAt - connectedAt
    }

    suspend fun onStatusChanged(status: Int) {
        when (status) {
            // a new attempt starts a new session
            2 -> {
                bytesIn = 0
                bytesOut = 0
                connectedAt = 0
                disconnectedAt = 0
            }
            1 -> {
                connectedAt = System.currentTimeMillis()
                disconnectedAt = 0
            }
            0, 4 -> if (connectedAt != 0L && disconnectedAt == 0L) {
                disconnectedAt = System.currentTimeMillis()
            }
        }
        notifyStatusSetChanged(status)
    }

    /** Called by the service with the engine's counts; listeners hear them on the main thread. */
    fun onByteCountChanged(bytesIn: Long, bytesOut: Long, diffIn: Long, diffOut: Long) {
        this.bytesIn = bytesIn
        this.bytesOut = bytesOut
        VpnScope.launch(Dispatchers.Main.immediate) {
            notifyByteCountSetChanged(bytesIn, bytesOut, diffIn, diffOut)
        }
    }
}
