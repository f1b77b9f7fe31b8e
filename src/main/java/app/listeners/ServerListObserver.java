package app.listeners;

import android.content.res.AssetManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;

import com.base.network.api.FastServer;
import com.mirarex.free.proxy.R;
import com.mirarex.free.proxy.entity.ServerFirstNode;
import com.mirarex.free.proxy.entity.ServerSecondNode;
import com.mirarex.free.proxy.factory.ServerFactory;
import com.mirarex.free.proxy.ui.ServerListActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import app.serverlist.ServerNodeAdapter;
import app.ui.binding.ServerListBinding;
import com.chad.library.adapter.base.entity.node.BaseNode;
import flags.FlagLoader;
import kotlin.jvm.internal.Intrinsics;

/**
 * Observer for the server list screen. Kind 0 takes list data, 1 a fast server for the header, 2
 * the header selection state, and any other kind a load status.
 */
public final class ServerListObserver implements Observer {
    public final int kind;
    public final ServerListActivity activity;

    public ServerListObserver(ServerListActivity activity, int kind) {
        this.kind=kind;
        this.activity=activity;
    }

    @Override
    public final void onChanged(Object o) {
        switch(kind) {
        case 0: {
            List it=(List)o;
            Intrinsics.checkNotNullParameter(this.activity,"this$0");
            ServerNodeAdapter nodeAdapter=this.activity.nodeAdapter;
            // nodeAdapter must be set before any emission. Otherwise this throws an
            // uninitialized-property error.
            if(nodeAdapter==null) {
                Intrinsics.throwUninitializedPropertyAccessException("nodeAdapter");
                throw null;
            }
            // A null list is treated as empty. The groups are flattened by their expanded state
            // and the whole list is redrawn.
            nodeAdapter.setList((it==null)? new ArrayList<BaseNode>() : it);
            break;
        }
        case 1: {
            final ServerListActivity listActivity=activity;
            final FastServer it=(FastServer)o;
            Intrinsics.checkNotNullParameter(listActivity,"this$0");
            final ServerNodeAdapter nodeAdapter=listActivity.nodeAdapter;
            if(nodeAdapter==null) {
                Intrinsics.throwUninitializedPropertyAccessException("nodeAdapter");
                throw null;
            }
            LinearLayout headerLayout=nodeAdapter.getHeaderLayout();
            // Without a header layout nothing in the header is updated.
            if(headerLayout!=null && it==null) {
                // No fast server (an empty list): the header shows the placeholder and no delay.
                ((AppCompatImageView)headerLayout.findViewById(R.id.item_flag)).setImageResource(R.drawable.icon_box);
                ((TextView)headerLayout.findViewById(R.id.delay_load)).setText("");
                headerLayout.findViewById(R.id.node_select).setSelected(false);
            } else if(headerLayout!=null) {
                AppCompatImageView flagView=(AppCompatImageView)headerLayout.findViewById(R.id.item_flag);
                AssetManager assets=headerLayout.getContext().getAssets();
                Intrinsics.checkNotNullExpressionValue(assets,"context.assets");
                flagView.setImageBitmap(FlagLoader.loadFlag(assets,it.getCountrycode()));

                TextView delayText=(TextView)headerLayout.findViewById(R.id.delay_load);
                // Ping is truncated to an int for display, and load gets a percent sign, e.g. ping
                // 123.7 and load 42 show 123 and "42%".
                delayText.setText(listActivity.getString(R.string.time_delay,Integer.valueOf((int)it.getPing()),
                        it.getLoad()+"%"));
                // Boundary example: a ping of exactly 300 is green, and exactly 600 is red.
                float ping=it.getPing();
                // Green up to 300 ms, yellow below 600 ms, red otherwise
                delayText.setTextColor(ping<=300.0F ? ContextCompat.getColor(listActivity,R.color.node_green)
                        : ping<600.0F ? ContextCompat.getColor(listActivity,R.color.node_yellow)
                        : ContextCompat.getColor(listActivity,R.color.node_red));

                final AppCompatImageView selectImg=(AppCompatImageView)headerLayout.findViewById(R.id.node_select);
                // Clicks on the select icon are delivered through a channel consumed on the
                // immediate main dispatcher by the activity's headerViewClickLoop.
                selectImg.setOnClickListener(listActivity::onHeaderClick);

                int fastIndex=ServerFactory.fastIndex;
                boolean selected=false;
                // -1 means there is no fast group, and the icon stays unselected. Any other value
                // must be a valid index into nodeList.
                if(fastIndex!=-1) {
                    // The icon is selected only if the selected child in the fast group is also
                    // marked fast. If several children are selected, the last one wins.
                    for(BaseNode node : ((ServerFirstNode)((ArrayList)ServerFactory.nodeList).get(fastIndex)).getSecond()) {
                        if(node instanceof ServerSecondNode) {
                            ServerSecondNode secondNode=(ServerSecondNode)node;
                            if(secondNode.isSelect()) {
                                selected=secondNode.isFast();
                            }
                        }
                    }
                }
                selectImg.setSelected(selected);
            }
            break;
        }
        case 2:{
            final ServerListActivity listActivity=activity;
            Boolean checked=(Boolean)o;
            Intrinsics.checkNotNullParameter(listActivity,"this$0");
            ServerNodeAdapter nodeAdapter=listActivity.nodeAdapter;
            if(nodeAdapter==null) {
                Intrinsics.throwUninitializedPropertyAccessException("nodeAdapter");
                throw null;
            }
            LinearLayout headerLayout=nodeAdapter.getHeaderLayout();
            if(headerLayout!=null) {
                ImageView view=(AppCompatImageView)headerLayout.findViewById(R.id.node_select);
                // A null emission throws here instead of clearing the selection.
                Intrinsics.checkNotNullExpressionValue(checked,"it");
                view.setSelected(checked.booleanValue());
            }
            break;
        }
        default: {
            ServerListActivity listActivity=activity;
            Boolean status=(Boolean)o;
            Intrinsics.checkNotNullParameter(listActivity,"this$0");
            ServerListBinding binding=listActivity.binding;
            Intrinsics.checkNotNull(binding);
            View progressBar=binding.progressBar;
            Intrinsics.checkNotNullExpressionValue(progressBar,"binding!!.progressBar");
            // 8 is View.GONE and 0 is View.VISIBLE: the bar hides when status is true and shows
            // otherwise. A null status throws on unboxing.
            progressBar.setVisibility(status.booleanValue()?8:0);
        }
        }
    }
}
