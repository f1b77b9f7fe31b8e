/*
 * Click listener that emits the view to the ClickSink only when it is an AppCompatImageView.
 */
package app.listeners

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.events.ClickSink

class ImageClickForwarder(val target: ClickSink) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (v is AppCompatImageView) {
            target.emit(v)
        }
    }
}
