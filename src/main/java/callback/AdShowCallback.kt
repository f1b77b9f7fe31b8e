package callback

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Full-screen content callback. [onDismiss] runs exactly once: when the ad is dismissed, or when
 * it fails to show (after [onFail]), so the screen that waits on the ad always goes on.
 */
class AdShowCallback(
    private val onDismiss: () -> Unit,
    private val onShow: () -> Unit,
    private val onFail: () -> Unit
) : FullScreenContentCallback() {
    private var done = false

    override fun onAdShowedFullScreenContent() = onShow()

    override fun onAdDismissedFullScreenContent() = finish()

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        onFail()
        finish()
    }

    private fun finish() {
        if (done) return
        done = true
        onDismiss()
    }
}
