/*
 * Click listener that emits LinearLayout views to the ClickSink and ignores all other views.
 */
package app.listeners

import android.view.View
import android.widget.LinearLayout
import app.events.ClickSink

class LinearLayoutClickListener(val target: ClickSink) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (v is LinearLayout) {
            target.emit(v)
        }
    }
}
