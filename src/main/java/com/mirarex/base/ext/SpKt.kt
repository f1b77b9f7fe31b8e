@file:JvmName("SpKt")

package com.mirarex.base.ext

import android.content.Context
import android.content.SharedPreferences

/**
 * Private preferences file named after the package, of the current app (the context keeps the
 * opened file, so each read is cheap).
 */
val sp: SharedPreferences
    get() = app.getSharedPreferences(app.packageName + "_Preferences", Context.MODE_PRIVATE)

/** The same file as [sp] (Java: SpKt.getPreferences()). */
val preferences: SharedPreferences
    get() = sp

/**
 * Any read exception, such as a key stored with another type, returns defValue.
 */
fun getInt2(keyStr: String, defValue: Int): Int {
    return try {
        sp.getInt(keyStr, defValue)
    } catch (e: Exception) {
        defValue
    }
}

fun getLong2(key: String?, defValue: Long): Long {
    return try {
        sp.getLong(key, defValue)
    } catch (e: Exception) {
        defValue
    }
}

fun getString2(key: String?, defValue: String?): String? {
    return try {
        sp.getString(key, defValue)
    } catch (e: Exception) {
        defValue
    }
}

fun putLong2(key: String?, value: Long) {
    try {
        // apply() writes asynchronously.
        sp.edit().putLong(key, value).apply()
    } catch (e: Exception) {
    }
}
