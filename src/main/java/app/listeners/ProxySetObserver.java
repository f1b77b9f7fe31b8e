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
import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 builds the app list from an emitted list. Any other kind applies and stores the
 * select-all state.
 */
public final class ProxySetObserver implements Observer {
    public final int kind;
    public final ProxySetActivity activity;

    public ProxySetObserver(ProxySetActivity activity, int kind) {
        this.kind=kind;
        this.activity=activity;
    }

    @Override
    public final void onChanged(Object o) {
        ImageView selectView=null;
        ProxySetActivity proxySetActivity=activity;
        switch(kind) {
            case 0: {
                List it=(List)o;
                Intrinsics.checkNotNullParameter(proxySetActivity,"this$0");
                Intrinsics.checkNotNullExpressionValue(it,"it");
                ProxySetBinding binding=proxySetActivity.binding;
                Intrinsics.checkNotNull(binding);
                RecyclerView recycler=binding.recycler;
                recycler.setLayoutManager(new LinearLayoutManager(proxySetActivity,RecyclerView.VERTICAL,false));

                recycler.addItemDecoration(new SpacingItemDecoration(recycler));
                Intrinsics.checkNotNullParameter(Intrinsics.stringPlus("?initRecycler>>>",it.size()),"msg");

                // Any exception while building the adapter is only turned into a message. The
                // progress bar is still hidden afterwards.
                try {
                    ProxySetActivity.ProxyFilterAdapter filterAdapter=proxySetActivity.new ProxyFilterAdapter(it);
                    proxySetActivity.proxyFilterAdapter=filterAdapter;
                    recycler.setAdapter(filterAdapter);
                    // The header is added only when none exists, so it is never added twice.
                    if(!filterAdapter.hasHeaderLayout()) {
                        View headerView=LayoutInflater.from(proxySetActivity).inflate(R.layout.proxy_set_header_view,null,false);
                        Intrinsics.checkNotNullExpressionValue(headerView,"from(this@ProxySetActivi\u2026header_view, null, false)");
                        filterAdapter.addHeaderView(headerView);
                    }
                    filterAdapter.setOnItemClickListener(new ItemClickListener(proxySetActivity,filterAdapter));
                    LinearLayout headerLayout=filterAdapter.getHeaderLayout();
                    AppCompatImageView userSelect;
                    if(headerLayout==null) {
                        userSelect=null;
                    } else {
                        userSelect=(AppCompatImageView)headerLayout.findViewById(R.id.user_select);
                    }
                    if(userSelect!=null) {
                        // The default is true, so the icon shows all apps selected until a value
                        // is saved.
                        userSelect.setSelected(SpKt.getPreferences().getBoolean("SELECT_ALL_APP",true));
                    }

                    // Header clicks are delivered through a channel consumed on the immediate main
                    // dispatcher.
                    if(userSelect!=null){
                        // set onclick
                        userSelect.setOnClickListener(new AppCompatImageViewClickListener(
                            ProxySetRecyclerActionsKt.selectAllClicks(proxySetActivity,filterAdapter)));
                    }
                }catch(Exception e) {
                    Intrinsics.checkNotNullParameter(Intrinsics.stringPlus("Error:",e.getMessage()),"msg");
                }

                ProxySetBinding binding2=proxySetActivity.binding;
                Intrinsics.checkNotNull(binding2);
                View progressBar=binding2.progressBar;
                Intrinsics.checkNotNullExpressionValue(progressBar,"binding!!.progressBar");
                progressBar.setVisibility(8);
                // The flag is cleared together with hiding the bar, whether or not the adapter was
                // built.
                proxySetActivity.progressShowing=false;
                break;
            }
            default:{
                Boolean it=(Boolean)o;
                Intrinsics.checkNotNullParameter(proxySetActivity,"this$0");
                ProxySetBinding binding=proxySetActivity.binding;
                Intrinsics.checkNotNull(binding);
                RecyclerView.Adapter adapter=binding.recycler.getAdapter();
                // The icon is updated only when the recycler holds the filter adapter. The
                // preference below is written either way.
                if(adapter instanceof ProxySetActivity.ProxyFilterAdapter) {
                    LinearLayout layout=((ProxySetActivity.ProxyFilterAdapter)adapter).getHeaderLayout();

                    if(layout!=null) {
                        selectView=(AppCompatImageView)layout.findViewById(R.id.user_select);
                    }

                    if(selectView!=null){
                        Intrinsics.checkNotNullExpressionValue(it,"it");
                        selectView.setSelected(it.booleanValue());
                    }
                }
                SharedPreferences.Editor editor=SpKt.getPreferences().edit();
                // A null value throws here, before anything is saved.
                Intrinsics.checkNotNullExpressionValue(it,"it");
                // apply() writes in the background. This key is the one read as the icon's initial
                // state when the list is built.
                editor.putBoolean("SELECT_ALL_APP",it.booleanValue()).apply();
                break;
            }
        }
    }
}
