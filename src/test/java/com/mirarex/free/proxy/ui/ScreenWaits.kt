package com.mirarex.free.proxy.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Waits on the main looper, shared by ScreensTest and IpAndAppsScreensTest. */
internal fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

internal fun waitFor(ms: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Waits until [cls] is started, skipping the screens started before it. */
internal fun waitStarted(cls: Class<out Activity>): Intent {
    val app = RuntimeEnvironment.getApplication()
    var found: Intent? = null
    waitFor { found = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }; found != null }
    return found!!
}
