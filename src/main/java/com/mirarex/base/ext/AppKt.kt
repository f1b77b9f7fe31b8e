package com.mirarex.base.ext

import android.app.Application
import lifecycle.ActivityLifecycleCallbacks

/**
 * Must be assigned before sp, AND_ID or any other app user runs.
 */
lateinit var app: Application

/**
 * The foreground/background detection that App registers.
 */
val activityLifecycleImpl: Lazy<Application.ActivityLifecycleCallbacks> = lazy { ActivityLifecycleCallbacks }
