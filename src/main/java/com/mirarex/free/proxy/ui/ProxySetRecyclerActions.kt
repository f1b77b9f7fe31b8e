/*
 * Changes the selection in ProxySetActivity's list. A single-row change flips one FilterBean on
 * the main thread, updates allSelected, and then rebinds only that row's checkbox. Select-all
 * clicks go into an actor that handles one click at a time: it flips every row, refreshes all
 * checkboxes, stores the choice under SELECT_ALL_APP, and waits a second.
 */
package com.mirarex.free.proxy.ui

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.mirarex.base.ext.preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import androidx.lifecycle.lifecycleScope
import app.events.ClickSink
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.coroutines.channels.actor

private fun BaseQuickAdapter<*, *>.notifyCheckboxChanged(position: Int) {
    // Data index 3 notifies adapter row 4; the payload makes ProxyFilterAdapter update only the
    // selection image.
    notifyItemChanged(position + 1, "PAYLOAD_UPDATE_CHECKBOX")
}

/** Toggles the item, then refreshes its checkbox, both on the main thread that binds the list. */
internal suspend fun CoroutineScope.updateCheckbox(
    activity: ProxySetActivity,
    position: Int,
    proxyFilterAdapter: ProxySetActivity.ProxyFilterAdapter,
    adapter: BaseQuickAdapter<*, *>,
) {
    // Awaiting the toggle before notifying makes sure the payload bind reads the new isSelected
    // value.
    async(Dispatchers.Main.immediate) {
        toggleItemSelected(activity, position, proxyFilterAdapter)
    }.await()

    withContext(Dispatchers.Main.immediate) {
        adapter.notifyCheckboxChanged(position)
    }
}

private fun toggleItemSelected(
    activity: ProxySetActivity,
    position: Int,
    proxyFilterAdapter: ProxySetActivity.ProxyFilterAdapter,
) {
    with(activity) {
        val allSelected = viewModel.allSelected

        val data = proxyFilterAdapter.data
        val newValue = !data[position].isSelected
        data[position].isSelected = newValue

        // With three rows and two already selected, selecting the third posts true; clearing any
        // row posts false, even if false is already the value.
        if (newValue) {
            // "all selected" is only reported once no item is left unselected
            if (data.none { !it.isSelected }) {
                allSelected.postValue(true)
            }
        } else {
            allSelected.postValue(false)
        }
    }
}

/** Handles each click on the select-all view, pausing a second between clicks. */
internal suspend fun ActorScope<AppCompatImageView>.selectAllOnClick(
    activity: ProxySetActivity,
    proxyFilterAdapter: ProxySetActivity.ProxyFilterAdapter,
) {
    for (view in channel) {
        view.isEnabled = false
        activity.binding!!.progressBar.visibility = View.VISIBLE
        activity.progressShowing = true

        // The view's own selected state sets the direction: a selected view clears every row, and
        // an unselected one selects them all.
        val selectAll = !view.isSelected

        proxyFilterAdapter.data.forEach { filterBean ->
            filterBean.isSelected = selectAll
        }

        proxyFilterAdapter.notifyItemRangeChanged(
            0, proxyFilterAdapter.itemCount, "PAYLOAD_UPDATE_CHECKBOX"
        )

        view.isSelected = selectAll

        preferences.edit().putBoolean("SELECT_ALL_APP", selectAll).apply()

        activity.binding!!.progressBar.visibility = View.GONE
        activity.progressShowing = false

        view.isEnabled = true

        delay(1000)
    }
}

/**
 * The select-all view's clicks, handed one at a time on the main thread to [selectAllOnClick]
 * (wired by ProxySetObserver).
 */
fun ProxySetActivity.selectAllClicks(proxyFilterAdapter: ProxySetActivity.ProxyFilterAdapter): ClickSink {
    // An actor's default channel has no buffer, so trySend succeeds only while the actor waits for
    // a click; taps made during processing or the one-second delay are dropped. The actor is
    // cancelled with lifecycleScope.
    val clicks = lifecycleScope.actor<AppCompatImageView>(Dispatchers.Main.immediate) {
        selectAllOnClick(this@selectAllClicks, proxyFilterAdapter)
    }
    return ClickSink { clicks.trySend(it as AppCompatImageView) }
}
