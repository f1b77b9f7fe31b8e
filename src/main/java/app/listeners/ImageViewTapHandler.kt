/*
 * Sends taps on any ImageView, subclasses included, to the ClickSink; others are ignored.
 */
package app.listeners

import android.view.View
import android.widget.ImageView
import app.events.ClickSink

class ImageViewTapHandler(val target: ClickSink) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (v is ImageView) {
            target.emit(v)
        }
    }
}
