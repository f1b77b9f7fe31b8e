package util

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * The one status-bar helper of the screens (also called as setTransparent, setup,
 * setStatusBarColor and setLightMode in other files).
 */
object StatusBarUtil {

    /**
     * Makes the status bar transparent with the screen drawn under it, with dark icons when
     * [light] is true, and moves [view] (the screen's top bar) down by the bar's height: its top
     * margin, or its padding where it has no margins.
     */
    @Suppress("DEPRECATION")
    fun setStatusBar(activity: Activity, light: Boolean, view: View) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (light) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.decorView.systemUiVisibility = flags
        val params = view.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            params.topMargin += statusBarHeight(activity)
            view.layoutParams = params
        } else {
            view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight(activity),
                view.paddingRight, view.paddingBottom)
        }
    }

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    private fun statusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}
