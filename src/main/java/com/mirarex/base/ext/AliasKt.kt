package com.mirarex.base.ext

import android.app.Application
import android.content.SharedPreferences

// The names other files use for the one preferences file (sp) and the one Application (app).

fun getPreferences(): SharedPreferences = sp

fun sp(): SharedPreferences = sp

fun spInt(key: String, defValue: Int): Int = getInt2(key, defValue)

fun spLong(key: String, defValue: Long): Long = getLong2(key, defValue)

fun getApp(): Application = app

fun app(): Application = app

fun now(): Long = System.currentTimeMillis()
