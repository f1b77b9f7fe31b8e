package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The foreground/background detection that App registers (com.mirarex.base.ext
 * activityLifecycleImpl). It counts the started activities: the last one stopping sends the app
 * to the background, and the next one starting brings it back. The first start of the process is
 * no return, so it tells nobody.
 */
object ActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    val callbacks: MutableList<ForegroundListener> = mutableListOf()

    /** The activity in front (resumed), or null between screens. */
    var current: Activity? = null
        private set

    private val started = mutableSetOf<Activity>()
    private var application: Application? = null
    private var wentBackground = false
    private var changingConfig = false

    override fun onActivityStarted(activity: Activity) {
        // Another Application instance is another process: nothing of the earlier one counts.
        if (activity.application !== application) {
            application = activity.application
            started.clear()
            wentBackground = false
        }
        started.add(activity)
        if (started.size == 1 && wentBackground && !changingConfig) {
            wentBackground = false
            callbacks.toList().forEach { it.onForeground(activity) }
        }
        changingConfig = false
    }

    override fun onActivityStopped(activity: Activity) {
        // A rotation stops and restarts the activity: that is neither a leave nor a return.
        changingConfig = activity.isChangingConfigurations
        if (started.remove(activity) && started.isEmpty() && !changingConfig) {
            wentBackground = true
            callbacks.toList().forEach { it.onBackground(activity) }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        current = activity
    }

    override fun onActivityPaused(activity: Activity) {
        if (current === activity) current = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        started.remove(activity)
    }
}
