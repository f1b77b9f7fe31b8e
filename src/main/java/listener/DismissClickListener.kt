package listener

import android.app.Activity
import android.app.Dialog
import android.view.View

/** Closes what it was made for: a dialog is dismissed, an activity goes back (its own back logic runs). */
class DismissClickListener private constructor(
    private val dialog: Dialog?,
    private val activity: Activity?
) : View.OnClickListener {

    constructor(dialog: Dialog) : this(dialog, null)

    constructor(activity: Activity) : this(null, activity)

    override fun onClick(v: View?) {
        dialog?.dismiss()
        activity?.onBackPressed()
    }
}
