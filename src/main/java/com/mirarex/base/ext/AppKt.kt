package com.mirarex.base.ext

import android.app.Application
import sa.ActivityLifecycleImpl

/**
 * Must be assigned before sp, AND_ID or any other app user runs.
 */
lateinit var app: Application

val mActivityLifecycleImpl by lazy { ActivityLifecycleImpl }
