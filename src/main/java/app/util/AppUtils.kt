/*
 * Groups static helpers for coroutines and small checks. runWithScope suspends the caller and
 * hands its continuation to runUndispatched, which runs a block on the current thread and turns
 * its outcome into a value, a suspension marker or a thrown cause. getLifecycleScope creates at
 * most one shared scope per lifecycle through compare-and-set. isInstantApp caches its answer in
 * two companion fields under a lock. The rest of the helpers keep no state: scope creation, radix
 * and character checks, and a binary search over segment offsets.
 */
package app.util

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import androidx.lifecycle.`LifecycleCoroutineScopeImpl$register$1`
import androidx.lifecycle.j_2
import concurrency.ContextScope
import concurrency.Dispatchers
import concurrency.ScopeCoroutine
import app.coroutine.CoroutineUtils
import coroutines.CompletedExceptionally
import coroutines.CoroutineScope
import coroutines.CoroutineState
import coroutines.Job
import coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import okio.SegmentedByteString
import platform.PlatformVersion
import supervision.SupervisorJob

open class AppUtils {
    companion object {
        /**
         * Holds the application context from the last isInstantApp computation; it is paired with
         * cachedIsInstantApp and compared by identity.
         */
        @JvmField
        var cachedAppContext: Context? = null

        @JvmField
        var cachedIsInstantApp: Boolean? = null

        // Adds a fresh job when the context has none
        @JvmStatic
        fun newScope(context: CoroutineContext): CoroutineScope {
            return ContextScope(if (context[Job.Key] != null) context else context + CoroutineUtils.newJob())
        }

        @JvmStatic
        fun checkRadix(radix: Int): Int {
            // Accepts 2 through 36 inclusive, so 1 or 37 throws. The radix is returned unchanged
            // so the call can wrap an argument inline.
            if (radix !in 2..36) {
                throw IllegalArgumentException("radix $radix was not in valid range ${IntRange(2, 36)}")
            }
            return radix
        }

        @JvmStatic
        suspend fun <R> runWithScope(block: suspend CoroutineScope.() -> R): R =
            suspendCoroutineUninterceptedOrReturn { continuation ->
                val coroutine = ScopeCoroutine(continuation.context, continuation)
                // The coroutine serves as both completion and receiver, so the block runs with the
                // new ScopeCoroutine, bound to the caller's context, as its CoroutineScope.
                runUndispatched(coroutine, coroutine, block)
            }

        @JvmStatic
        fun charsEqual(a: Char, b: Char, ignoreCase: Boolean): Boolean {
            if (a == b) {
                return true
            }
            if (!ignoreCase) {
                return false
            }
            // If the upper-case forms differ, their lower-case forms are compared as well, which
            // catches letters whose upper-case forms differ but share one lower case.
            val upperCaseA: Char = Character.toUpperCase(a)
            val upperCaseB: Char = Character.toUpperCase(b)
            return (upperCaseA == upperCaseB || Character.toLowerCase(upperCaseA) == Character.toLowerCase(upperCaseB))
        }

        @JvmStatic
        fun getLifecycleScope(owner: j_2): LifecycleCoroutineScope {
            val lifecycle: Lifecycle = (owner as ComponentActivity).s
            // On each pass, an installed scope is returned; otherwise a candidate is built and
            // stored only if the slot is still null.
            while (true) {
                (lifecycle.a_5.get() as LifecycleCoroutineScopeImpl?)?.let {
                    return it
                }
                val lifecycleCoroutineScopeImpl = LifecycleCoroutineScopeImpl(
                    lifecycle, SupervisorJob() + Dispatchers.main.immediate
                )
                // Only the thread that wins compareAndSet launches the registration block. A
                // thread that loses drops its candidate and loops to return the winner's scope.
                if (lifecycle.a_5.compareAndSet(null, lifecycleCoroutineScopeImpl)) {
                    lifecycleCoroutineScopeImpl.launch(
                        Dispatchers.main.immediate,
                        block = `LifecycleCoroutineScopeImpl$register$1`(lifecycleCoroutineScopeImpl, null)
                            as suspend CoroutineScope.() -> Unit
                    )
                    return lifecycleCoroutineScopeImpl
                }
            }
        }

        @JvmStatic
        @Synchronized
        fun isInstantApp(context: Context): Boolean {
            val applicationContext: Context = context.applicationContext
            val cachedContext = cachedAppContext
            if (cachedContext != null) {
                val cached = cachedIsInstantApp
                // A cache hit needs a stored answer and the very same application context object;
                // any other context recomputes.
                if (cached != null && cachedContext === applicationContext) {
                    return cached
                }
            }
            // Clearing the answer first means that an exception below leaves no cached answer
            // paired with the old context.
            cachedIsInstantApp = null
            val result: Boolean = if (PlatformVersion.isAtLeastO()) {
                applicationContext.packageManager.isInstantApp
            } else {
                // Before Android O, finding the instant apps runtime class on the context's class
                // loader counts as true.
                try {
                    context.classLoader.loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime")
                    true
                } catch (ignored: ClassNotFoundException) {
                    false
                }
            }
            cachedIsInstantApp = result
            cachedAppContext = applicationContext
            return result
        }

        @JvmStatic
        fun isBlankChar(c: Char): Boolean {
            // Either test is enough: a non-breaking space passes isSpaceChar even though
            // isWhitespace rejects it.
            return Character.isWhitespace(c) || Character.isSpaceChar(c)
        }

        // Binary search over the segment offsets; falls back to the insertion point
        @JvmStatic
        fun segmentIndexFor(s: SegmentedByteString, i: Int): Int {
            val target: Int = i + 1
            val offsets: IntArray = s.v
            var first = 0
            var last: Int = s.u.size - 1
            while (first <= last) {
                // Applying ushr to the sum keeps the midpoint non-negative even if first + last
                // overflows Int.
                val mid = first + last ushr 1
                when {
                    offsets[mid] < target -> first = mid + 1
                    offsets[mid] > target -> last = mid - 1
                    else -> return mid
                }
            }
            // For example, offsets 3, 7, 10 with i = 4 give target 5 and end with first = 1. With
            // i = 6 the target is 7, which matches offsets[1], and 1 is returned.
            return first
        }

        // Runs the block in the caller's thread and completes the coroutine unless it suspends
        @JvmStatic
        fun <T, R> runUndispatched(coroutine: ScopeCoroutine<in T>, receiver: R, block: suspend R.() -> T): Any? {
            // The suspend lambda is called directly with the coroutine as its continuation, so it
            // starts without dispatch; a throw is wrapped in CompletedExceptionally and then
            // treated like any other result.
            val result: Any? = try {
                (block as (R, Continuation<T>) -> Any?).invoke(receiver, coroutine)
            } catch (e: Throwable) {
                CompletedExceptionally(e)
            }
            if (result === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
            val state = coroutine.tryComplete(result)
            // A COMPLETING_WAITING state is returned to the caller as a suspension, just like a
            // block that suspended.
            if (state === CoroutineState.COMPLETING_WAITING) {
                return COROUTINE_SUSPENDED
            }
            if (state is CompletedExceptionally) {
                // A failed completion reaches the caller as its original cause, thrown here.
                throw state.cause
            }
            return CoroutineState.unwrap(state)
        }
    }
}
