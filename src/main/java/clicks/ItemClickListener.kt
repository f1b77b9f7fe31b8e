package clicks

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.mirarex.free.proxy.ui.ProxySetActivity
import com.mirarex.free.proxy.ui.updateCheckbox
import kotlinx.coroutines.launch

/** A tap on an app row of the proxy-apps list toggles that app (position is the data index). */
class ItemClickListener(
    private val activity: ProxySetActivity,
    private val proxyFilterAdapter: ProxySetActivity.ProxyFilterAdapter
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        activity.lifecycleScope.launch {
            updateCheckbox(activity, position, proxyFilterAdapter, proxyFilterAdapter)
        }
    }
}
