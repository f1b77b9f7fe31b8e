package app.listeners;

import android.content.res.AssetManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;

import com.base.network.api.IpBean;
import com.base.network.base.InfoKt;
import com.mirarex.free.proxy.R;
import com.mirarex.free.proxy.ui.PositionActivity;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.LocInfoBarBinding;
import app.ui.binding.PositionBinding;
import flags.FlagLoader;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Kind 0 fills the location bar from an IpBean. Any other kind treats the value as a readiness
 * flag.
 */
public final class PositionObserver implements Observer {
    public final int kind;
    public final PositionActivity activity;

    public PositionObserver(PositionActivity activity, int kind) {
        this.kind=kind;
        this.activity=activity;
    }

    @Override
    public final void onChanged(Object o) {
        PositionActivity positionActivity=activity;
        switch(kind) {
            case 0: {
                final IpBean it=(IpBean) o;
                Intrinsics.checkNotNullParameter(positionActivity, "this$0");
                String dlocation = it.getDlocation();
                List parts=new ArrayList<>();

                // A null or empty location leaves parts empty, so both coordinates show the
                // unknown text.
                boolean isEmpty=(dlocation==null || dlocation.length()==0)? true : false;
                if(!isEmpty) {
                    // The location is split on commas into latitude then longitude, e.g.
                    // "51.5,-0.12" gives "51.5" and "-0.12".
                    parts=StringsKt.split(dlocation, new String[]{","},false,0);
                }
                PositionBinding binding=positionActivity.binding;
                Intrinsics.checkNotNull(binding);
                LocInfoBarBinding locb=binding.locBar;
                TextView latText=locb.latText;
                // getOrNull returns null past the end of the list. A location with no comma
                // therefore shows an unknown longitude.
                String latitude=(String)CollectionsKt.getOrNull(parts,0);
                latText.setText((latitude!=null)? latitude : positionActivity.getString(R.string.unknown));

                TextView lngText=locb.lngText;
                String longitude=(String)CollectionsKt.getOrNull(parts,1);
                lngText.setText((longitude != null)? longitude : positionActivity.getString(R.string.unknown));

                locb.cityText.setText(it.getDcity());
                locb.regionText.setText(it.getDregion());
                TextView countryText=locb.countryText;
                String dcountry=it.getDcountry();
                // A missing country falls back to InfoKt.getCountryCode(). The same fallback
                // selects the flag image below.
                countryText.setText((dcountry==null)? InfoKt.getCountryCode(): dcountry);

                binding=positionActivity.binding;
                Intrinsics.checkNotNull(binding);
                AppCompatImageView appiv=binding.toolbar.flag;
                AssetManager assets=positionActivity.getAssets();
                Intrinsics.checkNotNullExpressionValue(assets,"assets");
                String country=it.getDcountry();
                appiv.setImageBitmap(FlagLoader.loadFlag(assets,(country==null)? InfoKt.getCountryCode() : country));

                binding=positionActivity.binding;
                Intrinsics.checkNotNull(binding);
                // The IP string is shown in the toolbar text view.
                binding.toolbar.ipText.setText(it.getDip());
                break;
            }
            default:
                final Boolean ready=(Boolean) o;
                Intrinsics.checkNotNullParameter(positionActivity, "this$0");
                // A null flag throws here.
                Intrinsics.checkNotNullExpressionValue(ready, "it");
                // False changes nothing: the button keeps its state and the progress bar stays
                // visible.
                if(ready) {
                    // show ui
                    PositionBinding binding=positionActivity.binding;
                    Intrinsics.checkNotNull(binding);
                    binding.toolbar.btnRefresh.setEnabled(true);
                    binding=positionActivity.binding;
                    Intrinsics.checkNotNull(binding);
                    View progressBar=binding.progressBar;
                    Intrinsics.checkNotNullExpressionValue(progressBar, "binding!!.progressBar");
                    // 8 is View.GONE.
                    progressBar.setVisibility(8);
                }
                break;
        }
    }
}
