package lifecycle

import android.app.Activity

/** Told when the app comes back to the foreground and when it goes to the background. */
interface ForegroundListener {
    fun onForeground(activity: Activity)
    fun onBackground(activity: Activity)
}
