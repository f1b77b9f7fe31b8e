package com.mirarex.free.proxy.ui

import android.content.Intent
import kotlinx.coroutines.CoroutineScope

/** What the main screen's disconnect confirm (ReconnectDialog, via ActivityDismissListener) does. */
object AppRestart {

    /** Opens the disconnect screen, which cancels the time limit, disconnects and shows the result. */
    fun dismissAction(activity: MainActivity): suspend CoroutineScope.() -> Unit = {
        activity.startActivity(Intent(activity, ProcessDisActivity::class.java))
    }
}
