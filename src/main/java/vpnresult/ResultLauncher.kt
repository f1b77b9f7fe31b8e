package vpnresult

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume

/**
 * Starts the VPN consent screen (the intent from VpnService.prepare) and reports whether the
 * user agreed. It registers with the activity's result registry for one answer and unregisters
 * when the answer arrives. Must be called on the main thread.
 */
object ResultLauncher {
    private val next = AtomicInteger()

    fun startForResult(intent: Intent, activity: ComponentActivity, callback: ActivityResultCallback<ActivityResult>) {
        var launcher: ActivityResultLauncher<Intent>? = null
        launcher = activity.activityResultRegistry.register(
            "vpn_consent_${next.incrementAndGet()}",
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            launcher?.unregister()
            callback.onActivityResult(result)
        }
        launcher.launch(intent)
    }
}

/** Resumes the waiting coroutine with true when the consent screen answered RESULT_OK. */
class ResultCallback(private val cont: CancellableContinuation<Boolean>) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (cont.isActive) {
            cont.resume(result.resultCode == Activity.RESULT_OK)
        }
    }
}
