/*
 * Click listener that passes clicks to the ClickSink only for AppCompatButton views and ignores
 * any other view.
 */
package app.listeners

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import app.events.ClickSink

class ButtonClickListener(val target: ClickSink) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (v is AppCompatButton) {
            target.emit(v)
        }
    }
}
