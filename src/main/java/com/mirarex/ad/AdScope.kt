package com.mirarex.ad

import f.d_2
import app.util.AppUtils
import vb.f0_2

/**
 * The scope is created once on first access and shared by every caller after that.
 */
val adScope by lazy {
    // coroutine context: new job plus dispatcher
    AppUtils.newScope(d_2.c(null, 1) + f0_2.c)
}
