/*
 * Stateless click listener shared through one static instance. Its handler only reads
 * MainActivity.DEFAULT_FLAG into a local.
 */
package app.listeners;

import android.view.View;

import com.mirarex.free.proxy.ui.MainActivity;

public final class MainClickListener implements View.OnClickListener {
    public static final MainClickListener instance=new MainClickListener();

    @Override
    public final void onClick(View view) {
        int flag=MainActivity.DEFAULT_FLAG;
    }
}
