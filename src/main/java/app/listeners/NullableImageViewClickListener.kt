package app.listeners

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.events.ClickSink

class NullableImageViewClickListener(val target: ClickSink) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Forwards AppCompatImageView clicks; other non-null views are not forwarded.
        if (v is AppCompatImageView || v == null) {
            target.emit(v!!)
        }
    }
}
