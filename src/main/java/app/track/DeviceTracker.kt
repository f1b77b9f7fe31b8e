package app.track

import android.hardware.SensorManager
import sdk.SdkConfig
import shield.TrackShieldHelper
import task.EventTask
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

object DeviceTracker {
    @Volatile
    var started = false
    val firstRun = AtomicBoolean(true)
    val running = AtomicBoolean(false)
    val dispatcher = EventDispatcher()

    var sensorManager: SensorManager? = null
    var listener: TrackListener? = null

    var sessionId: String? = null

    // Creates a random session id on first use.
    @JvmStatic
    val currentSessionId: String?
        get() {
            // Returns null when TrackShieldHelper flags this class or the lookup throws.
            if(TrackShieldHelper.isTracked(DeviceTracker::class.java)) {
                return null
            }
            try {
                val value = sessionId
                if (value == null) {
                    // The id is cached in sessionId, so later calls return the same value.
                    sessionId = UUID.randomUUID().toString()
                    return sessionId
                }
                return value
            } catch (t: Throwable) {
                TrackShieldHelper.reportCrash(t, DeviceTracker::class.java)
                return null
            }
        }

    // Only the first call hands the task to the SDK executor.
    fun submitEvent(activity: String) {
        if (TrackShieldHelper.isTracked(this)) {
            return
        }
        try {
            // Once started is set, later calls return without submitting.
            if(started)
                return
            started = true
            val task = EventTask(activity)
            SdkConfig.executor.execute(task)
        } catch (t: Throwable) {
            TrackShieldHelper.reportCrash(t, this)
            return
        }
    }
}
