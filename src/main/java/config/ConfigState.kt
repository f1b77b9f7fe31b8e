package config

import com.base.network.api.ConnectProfile
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Process-wide state of the remote config: how often and when it was last fetched, and the
 * connect profiles it brought.
 */
object ConfigState {
    @Volatile
    var requestCount: Int = 0

    @Volatile
    var lastRequestTime: Long = 0L

    @Volatile
    var profiles: MutableList<ConnectProfile>? = null

    fun createProfileList(): MutableList<ConnectProfile> = CopyOnWriteArrayList()
}
