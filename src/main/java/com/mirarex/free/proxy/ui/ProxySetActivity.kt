/*
 * Lists FilterBean rows for proxy selection and keeps the user's picks. onCreate inflates the
 * layout, calls the two ad factories, asks the view model for app info, then hands the appInfoList
 * and allSelected streams to two ProxySetObserver instances. ProxyFilterAdapter shows the rows,
 * and a string payload lets it refresh only a row's checkbox. Selections are written back through
 * saveProxyApps on every pause, and the back key can hand control to AdController instead of
 * closing.
 */
package com.mirarex.free.proxy.ui

import ads.AdController
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirarex.ad.factory.WaterFullFactory
import com.mirarex.ad.factory.WaterIntFullFactory
import com.mirarex.base.ext.preferences
import com.mirarex.free.proxy.R
import com.mirarex.free.proxy.entity.FilterBean
import com.mirarex.free.proxy.ui.model.getAllAppInfo
import com.mirarex.free.proxy.ui.model.saveProxyApps
import app.ui.binding.ProxySetBinding
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import listener.DismissClickListener
import model.ProxySetVModelBase
import app.listeners.ProxySetObserver

class ProxySetActivity : AppCompatActivity() {

    /**
     * Created lazily by the viewModels delegate, so it is scoped to this activity and survives
     * configuration changes.
     */
    val viewModel by viewModels<ProxySetVModelBase>()
    /**
     * Stays null until onCreate inflates it; later code dereferences it with !!, so that code must
     * not run before onCreate.
     */
    @JvmField
    var binding: ProxySetBinding? = null
    /**
     * Set to true while selectAllOnClick shows the progress bar during a bulk change, and back to
     * false when the change ends.
     */
    @JvmField
    var progressShowing = false

    /**
     * Assigned only in onCreate, and onBackPressed relies on it; its callback finishes the
     * activity.
     */
    private lateinit var fullAdAdapter: AdController
    /**
     * Not assigned in this class; while it stays null, onPause saves nothing.
     */
    @JvmField
    var proxyFilterAdapter: ProxyFilterAdapter? = null

    override fun onBackPressed() {
        run {
            // With IS_FB_GET set, super is skipped, so the screen stays open until AdController
            // calls the finish callback; showAd runs in GlobalScope, so it is not cancelled along
            // with the activity.
            if (preferences.getBoolean("IS_FB_GET", false)) {
                GlobalScope.launch {
                    fullAdAdapter.showAd()
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProxySetBinding.inflate(layoutInflater)
        binding?.let {
            setContentView(it.root)

            WaterIntFullFactory.load()
            WaterFullFactory.checkNav(false)

            fullAdAdapter = AdController(this.lifecycleScope, this) {
                finish()
            }

            // The data is requested before the observers attach, and LiveData delivers the latest
            // value on attach, so a result that arrives early is not lost.
            viewModel.getAllAppInfo()

            // The second argument tells the two observers apart: 0 goes with the app list and 1
            // with the select-all flag.
            viewModel.appInfoList.observe(this, ProxySetObserver(this, 0))
            viewModel.allSelected.observe(this, ProxySetObserver(this, 1))

            initToolbar()
        }
    }

    private fun initToolbar() {
        binding!!.toolbar.run {

            title = getString(R.string.select_proxy_apps)

            setSupportActionBar(this)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)

            setNavigationIcon(R.mipmap.ic_return)
            setNavigationOnClickListener(DismissClickListener(this@ProxySetActivity))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.appInfoList.removeObservers(this)
        viewModel.allSelected.removeObservers(this)
    }

    override fun onPause() {
        super.onPause()
        // Passes the adapter's live list, so each row's current isSelected is saved whenever the
        // screen pauses.
        proxyFilterAdapter?.let { adapter ->
            viewModel.saveProxyApps(adapter.data)
        }
    }

    /**
     * Copies the given list, so later edits to the caller's list never reach the rows, while the
     * selection code changes this adapter's data in place.
     */
    inner class ProxyFilterAdapter(list: List<FilterBean>) :
        BaseQuickAdapter<FilterBean, BaseViewHolder>(R.layout.proxy_set_item, list.toMutableList()) {
        override fun convert(holder: BaseViewHolder, item: FilterBean, payloads: List<Any>) {
            // An empty payload list means a full bind; otherwise only the checkbox payload is
            // acted on, and other payloads leave the row unchanged.
            if (payloads.isEmpty()) {
                convert(holder, item)
                return
            }
            for (payload in payloads) {
                if (payload is String) {
                    if (payload == "PAYLOAD_UPDATE_CHECKBOX") {
                        holder.getView<AppCompatImageView>(R.id.user_select).isSelected = item.isSelected
                    }
                }
            }
        }

        override fun convert(holder: BaseViewHolder, item: FilterBean) {
            // A missing icon falls back to the default image and an empty name to the unknown
            // string, so a recycled row never keeps the previous app's icon or name.
            if (item.appIcon != null) {
                holder.setImageDrawable(R.id.app_icon, item.appIcon)
            } else {
                holder.setImageResource(R.id.app_icon, R.mipmap.ic_launcher_def)
            }

            if (TextUtils.isEmpty(item.appName)) {
                holder.setText(R.id.app_name, R.string.unknown)
            } else {
                holder.setText(R.id.app_name, item.appName)
            }

            holder.getView<AppCompatImageView>(R.id.user_select).isSelected = item.isSelected
        }
    }
}
