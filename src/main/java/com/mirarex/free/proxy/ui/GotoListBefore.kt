/*
 * Hides firstLayout and mainNoListLottie, and throws if binding is null.
 */
package com.mirarex.free.proxy.ui

import android.view.View

fun MainActivity.gotoListBefore() {
    binding!!.appBarMain.firstLayout.visibility = View.GONE

    binding!!.appBarMain.mainNoListLottie.visibility = View.GONE
}
