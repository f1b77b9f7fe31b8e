/*
 * Holds a lazy HH:mm:ss formatter and finds today's local midnight by subtracting the time elapsed
 * since midnight.
 */
package com.mirarex.base.ext

import java.text.SimpleDateFormat
import java.util.TimeZone

val format by lazy { SimpleDateFormat("HH:mm:ss") }

/**
 * 当前天的零点毫秒
 */
fun getTodayStartMillis(): Long {
    System.currentTimeMillis().let { now ->
        return now - (TimeZone.getDefault().rawOffset + now) % (1000 * 60 * 60 * 24) // 毫秒数
    }
}
