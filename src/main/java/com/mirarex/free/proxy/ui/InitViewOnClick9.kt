/*
 * On each click of the server layout from the actor channel, it resets the server label to 18sp,
 * shows the app name when there are no servers, and launches toList1 on GlobalScope.
 */
package com.mirarex.free.proxy.ui

import android.widget.LinearLayout
import app.ui.binding.AppBarMainBinding
import com.mirarex.free.proxy.R
import com.mirarex.free.proxy.factory.ServerFactory
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun MainActivity.initViewOnClick9(
    `$appBarMain`: AppBarMainBinding,
    initViewOnClick9: ActorScope<LinearLayout>
) {
    for (layout in initViewOnClick9.channel) {
        `$appBarMain`.serverTxt.textSize = 18.0f
        // nodeList is force-unwrapped, so a null list throws here; only an empty list replaces the
        // label with the app name.
        if (ServerFactory.nodeList!!.size <= 0) {
            `$appBarMain`.serverTxt.text = getString(R.string.app_name)
        }
        GlobalScope.launch(block = toList1(this@initViewOnClick9))
        // Ignore further clicks for a second
        delay(1000L)
    }
}
