package com.mirarex.base.ext

import android.util.Log

/**
 * Logs this text: `"text".d()`, `"text".d("tag")`, or `"text".d("tag", "error")` for an error.
 */
fun String.d(tag: String? = null, level: String? = null) {
    if (level == "error") Log.e(tag ?: "D-log", this) else Log.d(tag ?: "D-log", this)
}
