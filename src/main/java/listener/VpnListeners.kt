package listener

import java.util.concurrent.CopyOnWriteArrayList

/** Gets the engine's traffic: totals in and out since connecting, and the bytes of the last interval. */
fun interface ByteCountListener {
    fun onByteCountChanged(bytesIn: Long, bytesOut: Long, diffIn: Long, diffOut: Long)
}

/** Gets each new status code (see vpnstate.AppConfig), on the main thread. */
fun interface StatusListener {
    suspend fun onStatusChanged(status: Int)
}

/** A listener that hears both and does nothing; subclasses override what they need. */
open class ListenerBase : StatusListener, ByteCountListener {
    override suspend fun onStatusChanged(status: Int) {}

    override fun onByteCountChanged(bytesIn: Long, bytesOut: Long, diffIn: Long, diffOut: Long) {}
}

/**
 * Every VPN listener of the process. VpnHelper notifies the entries that are StatusListener or
 * ByteCountListener; the list may be changed from any thread.
 */
object ListenerRegistry {
    val listeners: MutableList<Any> = CopyOnWriteArrayList()
}
