package ads.state

import com.google.android.gms.ads.initialization.AdapterStatus
import com.mirarex.ad.factory.AdFactory
import com.mirarex.base.ext.preferences
import kotlin.jvm.internal.Ref
import t5.a_2
import t5.b_2

class AdInitListener(private val startTime: Ref.LongRef) : b_2 {
    override fun a(result: a_2) {
        try {
            val statusMap = result.d()
            for (name in statusMap.keys) {
                // Only adapters whose name contains MobileAds are checked.
                if (name.contains("MobileAds")) {
                    val status = statusMap[name]
                    if (status?.a() === AdapterStatus.State.READY) {
                        AdFactory.ready = true
                        val editor = preferences.edit()
                        editor.putString("AD_INIT_STATUE", "READY")
                            .apply()
                        // Stops at the first ready match, so a later entry cannot overwrite READY.
                        return
                    } else {
                        val editor = preferences.edit()
                        // A non-ready state is stored as text, or "null" when the status is
                        // missing. A later match overwrites it.
                        editor
                            .putString("AD_INIT_STATUE", status?.a().toString())
                            .apply()
                    }
                }
            }
        } catch (exception: Exception) {
        }
    }
}
