/*
 * Turns the outcome of a share dialog call into calls on an optional
 * FacebookCallback<ShareResult>. A result bundle is read for a completion gesture, which decides
 * whether to report success with a post id, cancellation or an error. A direct cancel is handled
 * the same way as a cancel gesture. Success and cancellation both first log a share dialog result
 * event when SdkConfig allows it, then notify the callback if one is set.
 */
package app.sharing

import analytics.AppEventsLogger
import android.os.Bundle
import com.facebook.FacebookException
import common.AppCall
import results.ShareResult
import sdk.FacebookCallback
import sdk.SdkConfig

class ShareDialogCallbackHandler(
    @JvmField val callback: FacebookCallback<ShareResult>?
) : ShareCallbackBase(callback) {

    override fun onSuccess(appCall: AppCall, results: Bundle?) {
        // A null result bundle ends the call with no event logged and no callback notified.
        results?.let { dataBundle ->
            val gesture: String? = if (dataBundle.containsKey("completionGesture")) {
                dataBundle.getString("completionGesture")
            } else {
                dataBundle.getString("com.facebook.platform.extra.COMPLETION_GESTURE")
            }
            // A missing gesture counts as a post, so a null gesture or "POST" takes the success
            // branch.
            if (
                gesture != null &&
                !"post".equals(gesture, ignoreCase = true)
            ) {
                if ("cancel".equals(gesture, ignoreCase = true)) {
                    val callback: FacebookCallback<ShareResult>? = this.callback
                    val logger = AppEventsLogger(SdkConfig.applicationContext(), null, null)
                    val parameters = Bundle().apply {
                        putString("fb_share_dialog_outcome", "cancelled")
                    }
                    if (SdkConfig.shouldLogEvents()) {
                        logger.logEvent("fb_share_dialog_result", null, parameters)
                    }
                    if (callback != null) {
                        callback.onCancel()
                    }
                } else {
                    // Any other gesture, such as "share", is reported as an error.
                    ShareCallbackHelper.notifyError(
                        callback, FacebookException("UnknownError")
                    )
                }
            } else {
                val callback: FacebookCallback<ShareResult>? = this.callback
                // The keys are tried in this order; if none is present, the last lookup yields
                // null and ShareResult gets a null post id.
                val postId: String? = if (dataBundle.containsKey("postId")) {
                    dataBundle.getString("postId")
                } else if (dataBundle.containsKey("com.facebook.platform.extra.POST_ID")) {
                    dataBundle.getString("com.facebook.platform.extra.POST_ID")
                } else {
                    dataBundle.getString("post_id")
                }
                val logger = AppEventsLogger(SdkConfig.applicationContext(), null, null)
                val parameters = Bundle().apply {
                    putString("fb_share_dialog_outcome", "succeeded")
                }
                if (SdkConfig.shouldLogEvents()) {
                    logger.logEvent("fb_share_dialog_result", null, parameters)
                }
                if (callback != null) {
                    callback.onSuccess(ShareResult(postId))
                }
            }
        }
    }

    override fun onError(call: AppCall, e: FacebookException) {
        ShareCallbackHelper.notifyError(callback, e)
    }

    /**
     * Logs and notifies exactly as the cancel-gesture branch of onSuccess does.
     */
    override fun onCancel(call: AppCall) {
        val callback: FacebookCallback<ShareResult>? = this.callback
        val logger = AppEventsLogger(SdkConfig.applicationContext(), null, null)
        val parameters = Bundle().apply {
            putString("fb_share_dialog_outcome", "cancelled")
        }
        if (SdkConfig.shouldLogEvents()) {
            logger.logEvent("fb_share_dialog_result", null, parameters)
        }
        if (callback != null) {
            callback.onCancel()
        }
    }
}
