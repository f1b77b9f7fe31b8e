/*
 * Exposes a fixed set of three event names and a yes/no check. The check passes only when
 * a0_2.h(a0_2.a()) and n0_2.C() are both false and RemoteServiceWrapper reports a service. Any
 * Throwable is handed to l4.a_2.a and turns into false.
 */
package app.analytics

import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper
import g4.n0_2
import r3.a0_2

object OnDeviceProcessing {

    @JvmField
    val PURCHASE_EVENTS = setOf(
        "fb_mobile_purchase",
        "StartTrial",
        "Subscribe"
    )

    @JvmStatic
    fun isOnDeviceEnabled(): Boolean {
        if (l4.a_2.b(OnDeviceProcessing::class.java)) {
            return false
        }
        return try {
            // Because && short-circuits, the remote-service lookup below runs only after both
            // earlier checks have passed.
            !a0_2.h(a0_2.a()) &&
                    !n0_2.C() &&
                    run {
                        // Remote service availability, cached after the first lookup
                        if (l4.a_2.b(RemoteServiceWrapper::class.java)) {
                            false
                        } else {
                            try {
                                // Null means the service has not been looked up yet. After the
                                // first lookup succeeds, b holds true or false and later calls
                                // reuse it.
                                if (RemoteServiceWrapper.b == null) {
                                    RemoteServiceWrapper.b = RemoteServiceWrapper.a.a(a0_2.a()) != null
                                }
                                RemoteServiceWrapper.b ?: false
                            } catch (t: Throwable) {
                                // If the lookup throws, b is never assigned and stays null. The
                                // next call therefore tries the lookup again.
                                l4.a_2.a(t, RemoteServiceWrapper::class.java)
                                false
                            }
                        }
                    }
        } catch (t: Throwable) {
            l4.a_2.a(t, OnDeviceProcessing::class.java)
            false
        }
    }

}
