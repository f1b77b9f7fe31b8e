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
import kotlin.jvm.internal.Intrinsics;

/**
 * One observer for three screens. The constructor used fixes kind, which picks the screen whose
 * views an emitted FastServer updates.
 */
public final class FastServerObserver implements Observer {
    public final int kind;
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
    public final void onChanged(Object o) {
        // Kind 0 is MainActivity and 1 is ResultActivity. Any other kind is cast to
        // StartMainActivity, so target must match the constructor that set kind.
        switch(kind) {
            case 1: {
                ResultActivity activity=(ResultActivity)target;
                final FastServer it=(FastServer)o;
                int flag=ResultActivity.NO_FLAG;
                Intrinsics.checkNotNullParameter(activity,"this$0");
                // The binding is re-read and checked before each use. A null binding throws rather
                // than skipping the update.
                ResultBinding resb=activity.binding;
                Intrinsics.checkNotNull(resb);
                AppCompatImageView serverImg=resb.serverImg;
                // No server chosen (an empty list): the layout's placeholder and text.
                if(it==null) {
                    serverImg.setImageResource(R.drawable.icon_box);
                    resb.serverTxt.setText(R.string.server_tips);
                    break;
                }
                AssetManager assets=activity.getAssets();
                Intrinsics.checkNotNullExpressionValue(assets,"assets");
                // The flag bitmap is loaded from assets using the server's country code.
                serverImg.setImageBitmap(FlagLoader.loadFlag(assets,it.getCountrycode()));
                resb=activity.binding;
                Intrinsics.checkNotNull(resb);
                // The result screen shows the country name. The other two screens show the alias
                // name instead.
                resb.serverTxt.setText(it.getCountry());
                break;
            }
            case 0: {
                MainActivity activity=(MainActivity)target;
                final FastServer it=(FastServer)o;
                Intrinsics.checkNotNullParameter(activity,"this$0");
                MainBinding mainb=activity.getBinding();
                Intrinsics.checkNotNull(mainb);
                AppBarMainBinding appBar=mainb.appBarMain;
                AppCompatImageView serverImg=appBar.serverImg;
                if(it==null) {
                    serverImg.setImageResource(R.drawable.icon_box);
                    appBar.serverTxt.setText(R.string.server_tips);
                    break;
                }
                AssetManager assets=activity.getAssets();
                Intrinsics.checkNotNullExpressionValue(assets,"this@MainActivity.assets");
                serverImg.setImageBitmap(FlagLoader.loadFlag(assets,it.getCountrycode()));
                appBar.serverTxt.setText(it.getAlisaname());
                break;
            }
            default: {
                StartMainActivity activity=(StartMainActivity)target;
                final FastServer  it=(FastServer)o;
                int flag=StartMainActivity.DEFAULT_TYPE;
                Intrinsics.checkNotNullParameter(activity,"this$0");
                StartMainBinding startb=activity.getBinding();
                Intrinsics.checkNotNull(startb);
                AppCompatImageView serverImg=startb.serverImg;
                if(it==null) {
                    serverImg.setImageResource(R.drawable.icon_box);
                    startb.serverTxt.setText(R.string.fast_server);
                    break;
                }
                AssetManager assets=activity.getAssets();
                Intrinsics.checkNotNullExpressionValue(assets,"this@StartMainActivity.assets");
                serverImg.setImageBitmap(FlagLoader.loadFlag(assets,it.getCountrycode()));
                startb.serverTxt.setText(it.getAlisaname());
                break;
            }
        }
    }
}
