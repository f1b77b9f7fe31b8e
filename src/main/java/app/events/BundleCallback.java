/*
 * Callback receiving a message string and a Bundle of extras.
 */
package app.events;

import android.os.Bundle;

public interface BundleCallback {
    void onEvent(String msg,Bundle extras);
}
