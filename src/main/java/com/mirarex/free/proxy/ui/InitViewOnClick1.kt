/*
 * Handles clicks on the main connect image, taking them one at a time from an actor channel and
 * launching initViewTask1 on GlobalScope for every click before any check runs. When AppConfig
 * reports idle, it connects only after passing these checks in order: the WHERE notice flag,
 * network availability, a non-empty server list and a finished list load. The first check that
 * fails shows its own dialog, toast or empty-list screen instead of connecting. When not idle, the
 * branch taken depends on AppConfig.status.
 */
package com.mirarex.free.proxy.ui

import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.listeners.ActivityDismissListener
import app.listeners.NetworkDialogClickListener
import com.mirarex.base.ext.preferences
import com.mirarex.free.proxy.R
import com.mirarex.free.proxy.factory.ServerFactory
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import vpnstate.AppConfig

internal suspend fun MainActivity.initViewOnClick1(initViewOnClick1: ActorScope<ImageView>) {
    for (view in initViewOnClick1.channel) {
        GlobalScope.launch(block = initViewTask1())
        "[Model] main isIdle=${AppConfig.isIdle()}".smartLog()
        // Only the idle state starts a connection. Any other state goes to the branch on
        // AppConfig.status below.
        if (AppConfig.isIdle()) {
            // Start connecting: show the notice dialog if flagged, else check network and server list first
            if (preferences.getBoolean("WHERE", false)) {
                // The dialog is dismissed first so that show always starts from a hidden dialog.
                if (whereDialog.isShowing) whereDialog.dismiss()
                whereDialog.show()
                val dialog = whereDialog
                // The confirm listener is bound again on every show, and binding must be non-null
                // here or this throws.
                dialog.binding!!.confirmButton.setOnClickListener(NetworkDialogClickListener(dialog))
            } else {
                val connectivityManager = getSystemService("connectivity") as ConnectivityManager
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                // A null activeNetworkInfo means there is no default network, which is handled the
                // same as an unavailable one.
                if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable) {
                    Toast.makeText(this, getString(R.string.network_poor), Toast.LENGTH_LONG).show()
                } else if (ServerFactory.nodeList!!.size <= 0) {
                    val appBarMain = binding!!.appBarMain
                    appBarMain.mainNoListLayout.visibility = View.VISIBLE
                    appBarMain.mainNoListLottie.visibility = View.VISIBLE
                    appBarMain.serverTxt.text = getString(R.string.server_tips)
                    // Smaller text fits the tips string; the server layout click sets this back to
                    // 18.
                    appBarMain.serverTxt.textSize = 13.0f
                    val lottie = appBarMain.mainNoListLottie
                    lottie.setAnimation("start/data.json")
                    lottie.imageAssetsFolder = "start/images"
                    lottie.f()
                    // A repeat count of -1 loops the animation without end, and playback is capped
                    // at frame 80.
                    lottie.repeatCount = -1
                    lottie.setMaxFrame(80)
                    lottie.e()
                } else if (ServerFactory.listLoaded.value == false) {
                    Toast.makeText(this, getString(R.string.server_list_data_is_loading), Toast.LENGTH_LONG).show()
                } else {
                    // lifecycleScope ties startConnect2 to this activity, so it is cancelled if
                    // the activity is destroyed.
                    lifecycleScope.launch(block = startConnect2(this@initViewOnClick1))
                }
            }
        } else {
            when (AppConfig.status) {
                2 -> {
                    lifecycleScope.launch(block = initViewTask2(this@initViewOnClick1))
                }
                // Status 3 does nothing on click.
                3 -> {
                }
                else -> {
                    // Any status other than 2 or 3 asks for confirmation, and its sure button is
                    // given the dialog and this activity.
                    if (disconnectDialog.isShowing) disconnectDialog.dismiss()
                    disconnectDialog.show()
                    disconnectDialog.binding!!.sureButton.setOnClickListener(
                        ActivityDismissListener(
                            disconnectDialog,
                            this@initViewOnClick1
                        )
                    )
                }
            }
        }
        // Ignore further clicks for a second
        delay(1000L)
    }
}
