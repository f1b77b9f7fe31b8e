/*
 * Asks the user to confirm a disconnect in a non-cancelable dialog whose left button dismisses it.
 * showCancelDescription fills the description with the from and to names and relabels the right
 * button. It reads binding with !!, so it must follow onCreate.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import app.ui.binding.CancelDialogBinding
import com.mirarex.free.proxy.R
import listener.DismissClickListener

class DisconnectDialog(context: Context): Dialog(context, R.style.Define_V101_Dialog) {
    var binding: CancelDialogBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CancelDialogBinding.inflate(layoutInflater)
        binding?.apply {
            setContentView(root)
            leftText.setOnClickListener(DismissClickListener(this@DisconnectDialog))
            setCancelable(false)
        }
    }

    fun showCancelDescription(from: String,to:String) {
        binding!!.descriptionText.text = context.getString(R.string.cancel_desc, from, to)
        binding!!.rightText.text = context.getString(R.string.disconnected)
    }

    companion object {

        const val DEFAULT_CODE = 0

    }
}
