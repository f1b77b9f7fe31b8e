package app.listeners;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirarex.base.ext.SpKt;
import com.mirarex.free.proxy.R;
import com.mirarex.free.proxy.ui.ProxySetActivity;
import com.mirarex.free.proxy.ui.ProxySetActivity$initRecycler$lambda_8$$inlined$onClick$1;

import java.util.List;

import adapters.HeaderNodeAdapter;
import app.ui.binding.ProxySetBinding;
import app.util.AppUtils;
import channels.EventChannel;
import clicks.ItemClickListener;
import coroutines.DispatcherProvider;
import dispatch.MainDispatcherHolder;
import runtime.AsyncKt;
import runtime.KotlinChecks;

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
                int flag=ProxySetActivity.DEFAULT_INDEX;
                KotlinChecks.requireNotNullParameter(proxySetActivity,"this$0");
                KotlinChecks.requireNotNullExpressionValue(it,"it");
                ProxySetBinding binding=proxySetActivity.binding;
                KotlinChecks.requireNotNull(binding);
                RecyclerView recycler=binding.recycler;
                recycler.setLayoutManager(new LinearLayoutManager(1,false));

                recycler.addItemDecoration(new SpacingItemDecoration(recycler));
                KotlinChecks.requireNotNullParameter(KotlinChecks.concatMessage("?initRecycler>>>",it.size()),"msg");

                // Any exception while building the adapter is only turned into a message. The
                // progress bar is still hidden afterwards.
                try {
                    ProxySetActivity.ProxyFilterAdapter filterAdapter=proxySetActivity.new ProxyFilterAdapter(it);
                    proxySetActivity.proxyFilterAdapter=filterAdapter;
                    recycler.setAdapter(filterAdapter);
                    // The header is added only when none exists, so it is never added twice.
                    if(!filterAdapter.hasHeaderLayout()) {
                        View headerView=LayoutInflater.from(proxySetActivity).inflate(R.layout.proxy_set_header_view,null,false);
                        KotlinChecks.requireNotNullExpressionValue(headerView,"from(this@ProxySetActivi\u2026header_view, null, false)");
                        HeaderNodeAdapter.addHeaderView$default(filterAdapter,headerView,0, 0,6, null);
                    }
                    filterAdapter.onItemClickListener=new ItemClickListener(proxySetActivity,filterAdapter);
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
                        LifecycleCoroutineScope scope=AppUtils.getLifecycleScope(proxySetActivity);
                        DispatcherProvider dispatchers=DispatcherProvider.INSTANCE;
                        EventChannel clicks=AsyncKt.launchAsync(scope,MainDispatcherHolder.dispatcher.getImmediate(),0,null,null,
                            new ProxySetActivity$initRecycler$lambda_8$$inlined$onClick$1(null,proxySetActivity,filterAdapter),14);
                        userSelect.setOnClickListener(new AppCompatImageViewClickListener(clicks));
                    }
                }catch(Exception e) {
                    KotlinChecks.requireNotNullParameter(KotlinChecks.concatMessage("Error:",e.getMessage()),"msg");
                }

                ProxySetBinding binding2=proxySetActivity.binding;
                KotlinChecks.requireNotNull(binding2);
                View progressBar=binding2.progressBar;
                KotlinChecks.requireNotNullExpressionValue(progressBar,"binding!!.progressBar");
                progressBar.setVisibility(8);
                // The flag is cleared together with hiding the bar, whether or not the adapter was
                // built.
                proxySetActivity.progressShowing=false;
                break;
            }
            default:{
                Boolean it=(Boolean)o;
                final int flag=ProxySetActivity.DEFAULT_INDEX;
                KotlinChecks.requireNotNullParameter(proxySetActivity,"this$0");
                ProxySetBinding binding=proxySetActivity.binding;
                KotlinChecks.requireNotNull(binding);
                RecyclerView.Adapter adapter=binding.recycler.getAdapter();
                // The icon is updated only when the recycler holds the filter adapter. The
                // preference below is written either way.
                if(adapter instanceof ProxySetActivity.ProxyFilterAdapter) {
                    LinearLayout layout=((ProxySetActivity.ProxyFilterAdapter)adapter).getHeaderLayout();

                    if(layout!=null) {
                        selectView=(AppCompatImageView)layout.findViewById(R.id.user_select);
                    }

                    if(selectView!=null){
                        KotlinChecks.requireNotNullExpressionValue(it,"it");
                        selectView.setSelected(it.booleanValue());
                    }
                }
                SharedPreferences.Editor editor=SpKt.getPreferences().edit();
                // A null value throws here, before anything is saved.
                KotlinChecks.requireNotNullExpressionValue(it,"it");
                // apply() writes in the background. This key is the one read as the icon's initial
                // state when the list is built.
                editor.putBoolean("SELECT_ALL_APP",it.booleanValue()).apply();
                break;
            }
        }
    }
}
