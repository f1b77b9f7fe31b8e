package udp

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.Executors

/**
 * Sends a report as one UDP datagram (UTF-8 text) to the given host on [PORT]. The send runs
 * on its own thread, so callers on the main thread do not touch the network.
 */
object UdpSender {
    const val PORT = 8090

    private val executor by lazy {
        Executors.newSingleThreadExecutor { r -> Thread(r, "udp-sender").apply { isDaemon = true } }
    }

    fun send(message: String, host: String?) {
        if (host.isNullOrEmpty()) return
        executor.execute {
            try {
                val bytes = message.toByteArray(Charsets.UTF_8)
                DatagramSocket().use {
                    it.send(DatagramPacket(bytes, bytes.size, InetAddress.getByName(host), PORT))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
