/*
 * Drives the server list screen from four streams, chosen by kind. Kind 0 replaces the node
 * adapter's grouped list. Kind 1 fills the header row for the fast server with a flag, ping and
 * load text coloured by ping, and a selection icon. Kind 2 sets that icon's selected state
 * directly, and any other kind toggles the progress bar. Each branch fetches the adapter or
 * binding from the activity when called, so the header must already be added for kinds 1 and 2 to
 * have any effect.
 */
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

public final class ServerListObserver implements Observer {
    public final int kind;
    public final ServerListActivity activity;

    public ServerListObserver(ServerListActivity activity, int kind) {
        this.kind=kind;
        this.activity=activity;
    }

    @Override
    public final void onChanged(Object value) {
        switch(kind) {
        case 0: {
            List groups=(List)value;
            // The adapter is read from the activity on each emission, so it must exist before the
            // first list arrives.
            ServerNodeAdapter nodeAdapter=activity.getNodeAdapter();
            // A null list is treated as empty. The groups are flattened by their expanded state
            // and the whole list is redrawn.
            nodeAdapter.setList((groups==null)? new ArrayList<BaseNode>() : groups);
            break;
        }
        case 1: {
            final FastServer server=(FastServer)value;
            final ServerNodeAdapter nodeAdapter=activity.getNodeAdapter();
            LinearLayout headerLayout=nodeAdapter.getHeaderLayout();
            // With no header layout, neither branch runs and the emission is dropped.
            if(headerLayout!=null && server==null) {
                // No fast server (an empty list): the header shows the placeholder and no delay.
                ((AppCompatImageView)headerLayout.findViewById(R.id.item_flag)).setImageResource(R.drawable.icon_box);
                ((TextView)headerLayout.findViewById(R.id.delay_load)).setText("");
                headerLayout.findViewById(R.id.node_select).setSelected(false);
            } else if(headerLayout!=null) {
                AppCompatImageView flagView=headerLayout.findViewById(R.id.item_flag);
                AssetManager assets=headerLayout.getContext().getAssets();
                flagView.setImageBitmap(FlagLoader.loadFlag(assets,server.getCountrycode()));

                TextView delayText=headerLayout.findViewById(R.id.delay_load);
                // Ping is truncated to whole milliseconds and load gets a percent sign. For
                // example, ping 123.7 and load 40 format with 123 and "40%".
                delayText.setText(activity.getString(R.string.time_delay,(int)server.getPing(),
                        server.getLoad()+"%"));
                // Ping is read again as a float for the colour thresholds. For example, 300 gives
                // green, 450 yellow, and exactly 600 red.
                float ping=server.getPing();
                // Green up to 300 ms, yellow below 600 ms, red otherwise
                delayText.setTextColor(ping<=300.0F ? ContextCompat.getColor(activity,R.color.node_green)
                        : ping<600.0F ? ContextCompat.getColor(activity,R.color.node_yellow)
                        : ContextCompat.getColor(activity,R.color.node_red));

                final AppCompatImageView selectImg=headerLayout.findViewById(R.id.node_select);
                // Clicks on the select icon are delivered through a channel consumed on the
                // immediate main dispatcher by the activity's headerViewClickLoop.
                selectImg.setOnClickListener(activity::onHeaderClick);

                // A fastIndex of -1 means there is no fast group in ServerFactory.nodeList, so the
                // icon stays unselected.
                int fastIndex=ServerFactory.fastIndex;
                boolean selected=false;
                if(fastIndex!=-1) {
                    // Only the fast group's second-level children are scanned. The loop does not
                    // stop early, so the last selected child decides the result.
                    for(BaseNode node : ((ServerFirstNode)ServerFactory.nodeList.get(fastIndex)).getSecond()) {
                        if(node instanceof ServerSecondNode) {
                            ServerSecondNode secondNode=(ServerSecondNode)node;
                            if(secondNode.isSelect()) {
                                // The icon is lit only when the selected child is also marked
                                // fast. A selected child that is not fast turns it off.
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
            Boolean checked=(Boolean)value;
            ServerNodeAdapter nodeAdapter=activity.getNodeAdapter();
            LinearLayout headerLayout=nodeAdapter.getHeaderLayout();
            if(headerLayout!=null) {
                ImageView view=headerLayout.findViewById(R.id.node_select);
                // A null emission throws on unboxing instead of clearing the selection.
                view.setSelected(checked.booleanValue());
            }
            break;
        }
        default: {
            // The default branch serves any kind above 2.
            Boolean status=(Boolean)value;
            ServerListBinding binding=activity.binding;
            View progressBar=binding.progressBar;
            // The bar hides when status is true and shows otherwise. A null status throws on
            // unboxing.
            progressBar.setVisibility(status.booleanValue()?View.GONE:View.VISIBLE);
        }
        }
    }
}
