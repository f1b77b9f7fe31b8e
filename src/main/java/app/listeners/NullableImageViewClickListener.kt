package app.listeners

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.events.ClickSink

class NullableImageViewClickListener(val target: ClickSink) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Forwards AppCompatImageView clicks; other views, and a missing one, are not forwarded.
        if (v is AppCompatImageView) {
            target.emit(v)
        }
    }
}
