package app.dialog

import android.view.View

/** The flow-limit notice's OK: closes the dialog, then runs the caller's action. */
class FlowLimitClickListener(
    private val callback: () -> Unit,
    private val dialog: ConnectFailedDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        callback()
    }
}
