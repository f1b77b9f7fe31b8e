/*
 * Shows the currently chosen fast server in the server row of one of three screens, as a flag
 * image and a label. Each constructor overload sets kind (0 main, 1 result, 2 start) and stores
 * its activity as an untyped target, which onChanged casts back according to kind. A null server
 * shows the box placeholder and a tip string. Otherwise the flag bitmap is loaded from app assets
 * by the server's country code.
 */
package app.listeners;

import android.content.res.AssetManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;

import com.base.network.api.FastServer;
import com.mirarex.free.proxy.R;
import com.mirarex.free.proxy.ui.MainActivity;
import com.mirarex.free.proxy.ui.ResultActivity;
import com.mirarex.free.proxy.ui.StartMainActivity;

import app.ui.binding.AppBarMainBinding;
import app.ui.binding.MainBinding;
import app.ui.binding.ResultBinding;
import app.ui.binding.StartMainBinding;
import flags.FlagLoader;

public final class FastServerObserver implements Observer {
    /**
     * Selects the branch in onChanged. Any value other than 0 or 1 takes the start-screen path.
     */
    public final int kind;
    /**
     * The activity whose binding is updated. Its runtime type matches kind only because each
     * constructor sets both together.
     */
    public final Object target;

    public FastServerObserver(MainActivity activity) {
        kind=0;
        target=activity;
    }

    public FastServerObserver(ResultActivity activity) {
        kind=1;
        target=activity;
    }

    public FastServerObserver(StartMainActivity activity) {
        kind=2;
        target=activity;
    }

    @Override
    public final void onChanged(Object value) {
        switch(kind) {
            case 1: {
                ResultActivity activity=(ResultActivity)target;
                final FastServer server=(FastServer)value;
                // A null binding throws rather than skipping the update.
                ResultBinding binding=activity.binding;
                AppCompatImageView serverImg=binding.serverImg;
                // No server chosen (an empty list): the layout's placeholder and text.
                if(server==null) {
                    serverImg.setImageResource(R.drawable.icon_box);
                    binding.serverTxt.setText(R.string.server_tips);
                    break;
                }
                AssetManager assets=activity.getAssets();
                // The flag is looked up in the app's AssetManager by the server's country code,
                // not by its display name.
                serverImg.setImageBitmap(FlagLoader.loadFlag(assets,server.getCountrycode()));
                // The result screen labels the server with its country name, while the main and
                // start screens use getAlisaname.
                binding.serverTxt.setText(server.getCountry());
                break;
            }
            case 0: {
                MainActivity activity=(MainActivity)target;
                final FastServer server=(FastServer)value;
                MainBinding binding=activity.getBinding();
                AppBarMainBinding appBar=binding.appBarMain;
                AppCompatImageView serverImg=appBar.serverImg;
                if(server==null) {
                    serverImg.setImageResource(R.drawable.icon_box);
                    appBar.serverTxt.setText(R.string.server_tips);
                    break;
                }
                AssetManager assets=activity.getAssets();
                serverImg.setImageBitmap(FlagLoader.loadFlag(assets,server.getCountrycode()));
                // The label lives in the app bar's included layout, not in the main binding
                // itself.
                appBar.serverTxt.setText(server.getAlisaname());
                break;
            }
            default: {
                StartMainActivity activity=(StartMainActivity)target;
                final FastServer server=(FastServer)value;
                StartMainBinding binding=activity.getBinding();
                AppCompatImageView serverImg=binding.serverImg;
                if(server==null) {
                    serverImg.setImageResource(R.drawable.icon_box);
                    // The start screen's empty state uses the fast_server string instead of the
                    // server_tips text the other two screens show.
                    binding.serverTxt.setText(R.string.fast_server);
                    break;
                }
                AssetManager assets=activity.getAssets();
                serverImg.setImageBitmap(FlagLoader.loadFlag(assets,server.getCountrycode()));
                binding.serverTxt.setText(server.getAlisaname());
                break;
            }
        }
    }
}
