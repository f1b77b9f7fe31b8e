package com.mirarex.base.ext

import android.content.SharedPreferences

/**
 * The app's one preferences file ([sp]), under the names the network code reads.
 */
fun getPrefs(): SharedPreferences = sp

fun getPrefInt(key: String, defValue: Int): Int = getInt2(key, defValue)
