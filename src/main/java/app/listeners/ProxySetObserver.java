/*
 * Feeds the proxy app-selection screen from two streams, chosen by kind. Kind 0 receives the app
 * list, sets up the RecyclerView, builds a ProxyFilterAdapter with a header, and wires item clicks
 * and the select-all icon. It then hides the progress bar. Any other kind receives the select-all
 * flag, shows it on the header icon and saves it under SELECT_ALL_APP, the key kind 0 reads for
 * the icon's starting state.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirarex.base.ext.SpKt;
import com.mirarex.free.proxy.R;
import com.mirarex.free.proxy.ui.ProxySetActivity;
import com.mirarex.free.proxy.ui.ProxySetRecyclerActionsKt;

import java.util.List;

import app.ui.binding.ProxySetBinding;
import clicks.ItemClickListener;

public final class ProxySetObserver implements Observer {
    public final int kind;
    public final ProxySetActivity activity;

    public ProxySetObserver(ProxySetActivity activity, int kind) {
        this.kind=kind;
        this.activity=activity;
    }

    @Override
    public final void onChanged(Object value) {
        // Declared before the switch, but only the default branch assigns it.
        ImageView selectView=null;
        switch(kind) {
            case 0: {
                List apps=(List)value;
                ProxySetBinding binding=activity.binding;
                RecyclerView recycler=binding.recycler;
                // A vertical, non-reversed list. Each kind-0 emission installs a fresh layout
                // manager.
                recycler.setLayoutManager(new LinearLayoutManager(activity,RecyclerView.VERTICAL,false));

                // RecyclerView keeps every decoration added, so a repeated list emission stacks
                // another spacing decoration.
                recycler.addItemDecoration(new SpacingItemDecoration(recycler));

                // Any exception while building the adapter is ignored. The progress bar is still
                // hidden afterwards.
                try {
                    // The adapter is an inner class bound to this activity. It is stored in the
                    // activity's proxyFilterAdapter field before being attached.
                    ProxySetActivity.ProxyFilterAdapter filterAdapter=activity.new ProxyFilterAdapter(apps);
                    activity.proxyFilterAdapter=filterAdapter;
                    recycler.setAdapter(filterAdapter);
                    // The header is inflated only when the adapter has none, so the user_select
                    // icon looked up below comes from this layout.
                    if(!filterAdapter.hasHeaderLayout()) {
                        View headerView=LayoutInflater.from(activity).inflate(R.layout.proxy_set_header_view,null,false);
                        filterAdapter.addHeaderView(headerView);
                    }
                    filterAdapter.setOnItemClickListener(new ItemClickListener(activity,filterAdapter));
                    LinearLayout headerLayout=filterAdapter.getHeaderLayout();
                    AppCompatImageView userSelect;
                    if(headerLayout==null) {
                        userSelect=null;
                    } else {
                        userSelect=headerLayout.findViewById(R.id.user_select);
                    }
                    if(userSelect!=null) {
                        // The icon starts selected when the preference has never been written.
                        userSelect.setSelected(SpKt.getPreferences().getBoolean("SELECT_ALL_APP",true));
                    }

                    if(userSelect!=null){
                        // set onclick
                        userSelect.setOnClickListener(new AppCompatImageViewClickListener(
                            ProxySetRecyclerActionsKt.selectAllClicks(activity,filterAdapter)));
                    }
                }catch(Exception e) {
                }

                View progressBar=binding.progressBar;
                progressBar.setVisibility(View.GONE);
                // Cleared at the same time the bar is hidden, so the activity's flag matches the
                // view.
                activity.progressShowing=false;
                break;
            }
            default:{
                Boolean selectAll=(Boolean)value;
                ProxySetBinding binding=activity.binding;
                RecyclerView.Adapter adapter=binding.recycler.getAdapter();
                // Until kind 0 has attached its adapter, the icon is left alone, but the value
                // below is still saved.
                if(adapter instanceof ProxySetActivity.ProxyFilterAdapter) {
                    LinearLayout layout=((ProxySetActivity.ProxyFilterAdapter)adapter).getHeaderLayout();

                    if(layout!=null) {
                        selectView=layout.findViewById(R.id.user_select);
                    }

                    if(selectView!=null){
                        selectView.setSelected(selectAll.booleanValue());
                    }
                }
                SharedPreferences.Editor editor=SpKt.getPreferences().edit();
                // A null value throws on unboxing, before anything is saved. apply() writes in the
                // background. This key is the one read as the icon's initial state when the list is
                // built.
                editor.putBoolean("SELECT_ALL_APP",selectAll.booleanValue()).apply();
                break;
            }
        }
    }
}
