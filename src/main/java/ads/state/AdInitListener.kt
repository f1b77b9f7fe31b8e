/*
 * Handles the ads SDK initialization callback by scanning adapters whose name contains
 * "MobileAds". When one reports READY, it sets AdFactory.ready and stores "READY" under
 * AD_INIT_STATUE in preferences. Otherwise it stores that adapter's state string there instead.
 */
package ads.state

import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.mirarex.ad.factory.AdFactory
import com.mirarex.base.ext.preferences

class AdInitListener(private val startTime: Long) : OnInitializationCompleteListener {
    override fun onInitializationComplete(result: InitializationStatus) {
        try {
            val statusMap = result.adapterStatusMap
            for (name in statusMap.keys) {
                if (name.contains("MobileAds")) {
                    val status = statusMap[name]
                    if (status?.initializationState === AdapterStatus.State.READY) {
                        AdFactory.ready = true
                        val editor = preferences.edit()
                        editor.putString("AD_INIT_STATUE", "READY")
                            .apply()
                        // Returning here stops the scan, so a later non-ready MobileAds adapter
                        // cannot overwrite the stored READY value.
                        return
                    } else {
                        val editor = preferences.edit()
                        // A missing status is written as the string "null", and each non-ready
                        // match overwrites the previous value.
                        editor
                            .putString("AD_INIT_STATUE", status?.initializationState.toString())
                            .apply()
                    }
                }
            }
        } catch (exception: Exception) {
        }
    }
}
