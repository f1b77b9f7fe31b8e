/*
 * A WorkManager job that, when the application object is App, disconnects the VPN through
 * VpnHolder and reports a "timedis" event via AdFactory.udpUpMsg.
 */
package com.mirarex.free.proxy.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.mirarex.ad.factory.AdFactory
import com.mirarex.base.ext.app
import com.mirarex.free.proxy.App
import vpn.VpnHolder

class TimerWork(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        if (app is App) {
            VpnHolder.vpnInstance.disconnect()
            AdFactory.udpUpMsg(hashMapOf("type" to "timedis"))
            return Result.success()
        } else {
            // Any other application object fails the work and leaves the VPN connected.
            return Result.failure()
        }
    }
}
