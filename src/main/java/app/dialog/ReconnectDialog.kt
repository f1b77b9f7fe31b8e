/*
 * A non-cancelable dialog: its close button dismisses it, and its confirm button is handed to
 * ActivityDismissListener together with the owning MainActivity.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import app.ui.binding.DisconnectDialogBinding
import app.listeners.ActivityDismissListener
import com.mirarex.free.proxy.R
import com.mirarex.free.proxy.ui.MainActivity
import listener.DismissClickListener

class ReconnectDialog(context: Context) : Dialog(context, R.style.Define_V101_Dialog) {
    var binding: DisconnectDialogBinding? = null

    /** The main screen that showed this dialog; its confirm disconnects there. */
    private val owner = context as? MainActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DisconnectDialogBinding.inflate(layoutInflater)
        binding?.apply {
            setContentView(root)
            closeButton.setOnClickListener(DismissClickListener(this@ReconnectDialog))
            // When the context is not a MainActivity, for example a theme wrapper around one,
            // owner is null and the confirm button gets no listener at all.
            owner?.let { sureButton.setOnClickListener(ActivityDismissListener(this@ReconnectDialog, it)) }
            setCancelable(false)
        }
    }

    companion object {

        const val DEFAULT_CODE = 0

    }
}
