/*
 * Keeps one shared, lazily created Builder whose mutable adStyle all users see.
 */
package com.mirarex.ad.adapter

import kotlin.LazyThreadSafetyMode

class NavViewAdapter {

    class Builder {

        var adStyle: Int = 34

        companion object {
            /**
             * It is built under a lock on first access, then reused.
             */
            val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Builder() }
        }

    }
}
