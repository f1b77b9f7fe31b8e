/*
 * Reads the device advertising id by binding to the Play services identifier service, making one
 * binder transaction on the IO dispatcher and reading the string in the reply. Once the bind
 * succeeds, the service is unbound in a finally block, whether or not the call works. The id is
 * saved to preferences under ADVERTISING_ID and then returned.
 */
package com.base.network.util

import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import com.mirarex.base.ext.app
import com.mirarex.base.ext.preferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

object AdIdUtil {

    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun getGoogleAdId(): Any = withContext(Dispatchers.IO) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return@withContext "Cannot call in the main thread, You must call in the other thread"
        }

        val connection = AdServiceConnection()
        val intent = Intent("com.google.android.gms.ads.identifier.service.START")
        intent.setPackage("com.google.android.gms")
        // Starts empty, so a failed bind or call saves and returns an empty id. If the reply holds
        // no string, id is null; null is what gets saved, but orEmpty returns "".
        var id: String? = ""
        if (app.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // The connection hands out its binder only once
                check(!connection.consumed)
                connection.consumed = true
                // Waits at most 10 s, so a service that never connects does not hold up the
                // requests that start after the id.
                val binder: IBinder = connection.queue.poll(10, TimeUnit.SECONDS)
                    ?: throw IllegalStateException("advertising id service not connected")
                val data = Parcel.obtain()
                val reply = Parcel.obtain()

                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
                    binder.transact(1, data, reply, 0)
                    // Rethrows any exception the service wrote into the reply. The outer catch
                    // logs it and leaves id as it was.
                    reply.readException()

                    id = reply.readString()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                app.unbindService(connection)
            }
        }
        preferences.edit().putString("ADVERTISING_ID", id).commit()
        id.orEmpty()
    }
}
