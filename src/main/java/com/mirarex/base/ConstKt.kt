package com.mirarex.base

import android.provider.Settings
import com.mirarex.base.ext.app

/**
 * Read once on first access, so app must already be assigned.
 */
val AND_ID: String by lazy { Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID) }

/**
 * The Android id, or "" where the device reports none.
 */
fun getAndId(): String = try {
    AND_ID
} catch (e: Exception) {
    ""
}
