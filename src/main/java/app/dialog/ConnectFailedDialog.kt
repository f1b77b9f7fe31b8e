/*
 * Shows a connection failure in a non-cancelable dialog built on the update dialog layout, with a
 * retry label and a close icon that dismisses it. showFlowLimit later switches the same views to a
 * flow-limit message, hides the close icon and routes OK to the given callback. It reads binding
 * with !!, so onCreate must have run first or it throws.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import app.ui.binding.UpdateDialogBinding
import com.mirarex.free.proxy.R
import listener.DismissClickListener

class ConnectFailedDialog(context: Context) : Dialog(context, R.style.Define_V101_Dialog) {
    private var binding: UpdateDialogBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UpdateDialogBinding.inflate(layoutInflater)
        binding?.apply {
            setContentView(root)
            image.setImageResource(R.mipmap.ic_connect_fail)
            updateDesc.text = context.getString(R.string.the_connection_failed)
            okButton.text = context.getString(R.string.try_again)
            closeIcon.visibility = android.view.View.VISIBLE
            closeIcon.setOnClickListener(DismissClickListener(this@ConnectFailedDialog))
            setCancelable(false)
        }
    }

    fun showFlowLimit(callback: () -> Unit) {
        binding!!.apply {
            closeIcon.visibility = android.view.View.GONE
            updateDesc.text = context.getString(R.string.limit_flow)
            okButton.text = context.getString(R.string.ok)
            okButton.setOnClickListener(FlowLimitClickListener(callback, this@ConnectFailedDialog))
        }
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
