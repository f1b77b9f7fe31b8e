package y2

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue

/**
 * Hands the binder of the advertising-id service, once connected, to a waiting thread.
 */
class AdServiceConnection : ServiceConnection {
    var consumed: Boolean = false
    val queue: BlockingQueue<IBinder> = LinkedBlockingQueue(1)

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // A null binder (no such service) is not queued; the waiting side times out.
        service?.let { queue.offer(it) }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }
}
