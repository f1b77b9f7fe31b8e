/*
 * Updates the position screen from two streams, chosen by kind. Kind 0 receives an IpBean and
 * fills the location bar and the toolbar's flag and IP text. Any other kind receives a readiness
 * flag that re-enables refresh and hides the progress bar. The location string is split on commas
 * into latitude and longitude, and each missing part falls back to the unknown string.
 */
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
import kotlin.text.StringsKt;

public final class PositionObserver implements Observer {
    public final int kind;
    public final PositionActivity activity;

    public PositionObserver(PositionActivity activity, int kind) {
        this.kind=kind;
        this.activity=activity;
    }

    @Override
    public final void onChanged(Object value) {
        switch(kind) {
            case 0: {
                // A null IpBean throws on the first getter call.
                final IpBean ipBean=(IpBean) value;
                String dlocation = ipBean.getDlocation();
                List parts=new ArrayList<>();

                // An empty or null location leaves parts empty, so both coordinates show unknown
                // below.
                boolean isEmpty=dlocation==null || dlocation.length()==0;
                if(!isEmpty) {
                    // Limit 0 means no limit and empty pieces are kept. For example, "12.5,77.1"
                    // gives ["12.5","77.1"], "12.5" gives one part so longitude is unknown, and
                    // "12.5," gives an empty longitude string instead of unknown.
                    parts=StringsKt.split(dlocation, new String[]{","},false,0);
                }
                PositionBinding binding=activity.binding;
                LocInfoBarBinding locBar=binding.locBar;
                TextView latText=locBar.latText;
                // getOrNull returns null past the end of the list rather than throwing, which is
                // what lets a short list fall back to unknown.
                String latitude=(String)CollectionsKt.getOrNull(parts,0);
                latText.setText((latitude!=null)? latitude : activity.getString(R.string.unknown));

                TextView lngText=locBar.lngText;
                String longitude=(String)CollectionsKt.getOrNull(parts,1);
                lngText.setText((longitude != null)? longitude : activity.getString(R.string.unknown));

                locBar.cityText.setText(ipBean.getDcity());
                locBar.regionText.setText(ipBean.getDregion());
                TextView countryText=locBar.countryText;
                String dcountry=ipBean.getDcountry();
                // A null country falls back to InfoKt.getCountryCode(). The flag below uses the
                // same fallback, so the text and the flag come from one value.
                countryText.setText((dcountry==null)? InfoKt.getCountryCode(): dcountry);

                AppCompatImageView flagView=binding.toolbar.flag;
                AssetManager assets=activity.getAssets();
                String country=ipBean.getDcountry();
                // The flag is looked up by the same string shown in countryText.
                flagView.setImageBitmap(FlagLoader.loadFlag(assets,(country==null)? InfoKt.getCountryCode() : country));

                binding.toolbar.ipText.setText(ipBean.getDip());
                break;
            }
            default:
                final Boolean ready=(Boolean) value;
                // A null flag throws on unboxing. False changes nothing: the button keeps its state
                // and the progress bar stays visible.
                if(ready) {
                    // show ui
                    PositionBinding binding=activity.binding;
                    binding.toolbar.btnRefresh.setEnabled(true);
                    View progressBar=binding.progressBar;
                    progressBar.setVisibility(View.GONE);
                }
                break;
        }
    }
}
