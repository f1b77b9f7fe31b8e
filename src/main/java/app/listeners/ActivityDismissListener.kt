/*
 * Click handler that launches AppRestart's dismiss action in the activity's lifecycle scope and
 * then dismisses the reconnect dialog.
 */
package app.listeners

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.dialog.ReconnectDialog
import com.mirarex.free.proxy.ui.AppRestart
import com.mirarex.free.proxy.ui.MainActivity
import kotlinx.coroutines.launch

class ActivityDismissListener(
    val dialog: ReconnectDialog,
    val activity: MainActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Tying the coroutine to lifecycleScope cancels it if the activity is destroyed.
        activity.lifecycleScope.launch(block = AppRestart.dismissAction(activity))
        dialog.dismiss()
    }
}
