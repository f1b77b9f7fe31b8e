package com.base.network.util

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Binder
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
        // A service that connects without a binder has no id to give: an empty Binder wakes the
        // waiting side, whose call on it then reads no id.
        queue.offer(service ?: Binder())
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }
}
