package vpnscope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * Scope of the VPN core's work (connecting, traffic, notifications). It lives as long as the
 * process; SupervisorJob keeps one failed task from cancelling the others.
 */
object VpnScope : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.IO
}
