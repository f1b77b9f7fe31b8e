/*
 * Holds one app's name, icon and package name, plus a selection flag that starts as true.
 */
package com.mirarex.free.proxy.entity

import android.graphics.drawable.Drawable
import androidx.annotation.Keep

@Keep
data class FilterBean(
    val appName: String?,
    var isSelected: Boolean = true,
    val appIcon: Drawable?,
    val appPackageName: String?
)
