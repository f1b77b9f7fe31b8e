/*
 * Declares an empty sealed event type that @Keep preserves during code shrinking.
 */
package com.mirarex.base

import androidx.annotation.Keep

@Keep
sealed class BaseEvent
