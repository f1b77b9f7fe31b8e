/*
 * Starts an activity of the given class from a MainActivity through an explicit Intent.
 */
package app.listeners;

import android.content.Intent;

import com.mirarex.free.proxy.ui.MainActivity;

public final class ActivityNavigator {
    public static void navigate(MainActivity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity,cls));
    }
}
