/*
 * A modal notice dialog: on create it inflates its binding, shows it and sets the OK button to
 * dismiss the dialog.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import app.ui.binding.AttentionDialogBinding
import com.mirarex.free.proxy.R
import listener.DismissClickListener

class AttentionDialog(context: Context) : Dialog(context, R.style.Define_V101_Dialog) {
    /**
     * Null until onCreate runs, which happens when the dialog is first shown.
     */
    var binding: AttentionDialogBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AttentionDialogBinding.inflate(layoutInflater)
        binding?.apply {
            setContentView(root)
            // Not cancelable, so back press cannot close it; its OK button does.
            okButton.setOnClickListener(DismissClickListener(this@AttentionDialog))
            setCancelable(false)
        }
    }
}
