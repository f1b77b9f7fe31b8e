package app.listeners

import android.view.View
import android.widget.TextView
import app.events.ClickSink

/**
 * Sends clicks on TextView instances, subclasses included, on to the ClickSink.
 */
class TextViewClickHandler(val target: ClickSink) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (v is TextView) {
            target.emit(v)
        }
    }
}
