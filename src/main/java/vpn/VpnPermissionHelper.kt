/*
 * Turns the consent screen's answer into a boolean for a callback interface.
 */
package vpn

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import vpnresult.ResultLauncher

/** The VPN consent helper in callback form (see vpnresult.ResultLauncher). */
object VpnPermissionHelper {

    interface Callback {
        fun onResult(granted: Boolean)
    }

    fun request(intent: Intent, activity: ComponentActivity, callback: Callback) {
        // This reports granted only on RESULT_OK; a cancelled or any other result code reports
        // false.
        ResultLauncher.startForResult(intent, activity) { result ->
            callback.onResult(result.resultCode == Activity.RESULT_OK)
        }
    }
}
