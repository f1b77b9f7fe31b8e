/*
 * Exposes internal coroutine machinery as static helpers callable from Java. They create and
 * cancel jobs, build an unstarted coroutine from a suspend block, check for cancellation,
 * intercept continuations and run a block under thread-context elements. The helpers keep no
 * shared state. Two Bundle helpers close the object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutine

import android.os.Bundle
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.JobImpl
import kotlinx.coroutines.flow.internal.StackFrameContinuation
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

object CoroutineUtils {

    /**
     * Creates a new job, a child of parent when one is given.
     */
    @JvmStatic
    fun createJob(parent: Job? = null): CompletableJob {
        return JobImpl(parent)
    }

    /**
     * With no Job in the context nothing happens, and a null cause lets the job build its default
     * cancellation exception.
     */
    @JvmStatic
    fun cancelJob(context: CoroutineContext, cause: CancellationException? = null) {
        context[Job.Key]?.cancel(cause)
    }

    /**
     * Returns an unstarted continuation: resuming it with Unit runs block on receiver and sends
     * its result or exception to completion. A compiled suspend lambda is a BaseContinuationImpl
     * and builds its own fresh copy through create; any other block is wrapped below.
     */
    @JvmStatic
    fun <R, T> createCoroutine(block: suspend R.() -> T, receiver: R, completion: Continuation<T>): Continuation<Unit> {
        return if (block is BaseContinuationImpl)
            block.create(receiver, completion)
        else {
            val context = completion.context

            // Wraps the plain suspend lambda in a continuation that starts it on its first resume
            val continuation: Continuation<Any?> = if (context === EmptyCoroutineContext)
                // RestrictedContinuationImpl accepts only a completion with an empty context; with
                // any other context ContinuationImpl keeps it so the continuation can be
                // intercepted.
                object : RestrictedContinuationImpl(completion as Continuation<Any?>) {
                    private var label = 0

                    override fun invokeSuspend(result: Result<Any?>): Any? =
                        when (label) {
                            // On the first resume, a failure passed in is rethrown by getOrThrow,
                            // so the block never runs; otherwise the block is called with this
                            // continuation and returns either its value or the suspension marker.
                            0 -> {
                                label = 1
                                result.getOrThrow()
                                (block as (R, Continuation<T>) -> Any?).invoke(receiver, this as Continuation<T>)
                            }
                            // A block that suspended later resumes this object with its own
                            // result, and returning that result completes the coroutine; label 2
                            // sends any further resume to the error branch.
                            1 -> {
                                label = 2
                                result.getOrThrow()
                            }
                            else -> error("This coroutine had already completed")
                        }
                }
            else
                object : ContinuationImpl(completion as Continuation<Any?>, context) {
                    private var label = 0

                    override fun invokeSuspend(result: Result<Any?>): Any? =
                        when (label) {
                            0 -> {
                                label = 1
                                result.getOrThrow()
                                (block as (R, Continuation<T>) -> Any?).invoke(receiver, this as Continuation<T>)
                            }
                            1 -> {
                                label = 2
                                result.getOrThrow()
                            }
                            else -> error("This coroutine had already completed")
                        }
                }

            continuation as Continuation<Unit>
        }
    }

    /**
     * A job that is cancelled or already completed throws its cancellation exception; a context
     * without a Job always passes.
     */
    @JvmStatic
    fun ensureActive(context: CoroutineContext) {
        val job = context[Job.Key]
        if (job != null && !job.isActive) {
            throw job.getCancellationException()
        }
    }

    /**
     * Only a ContinuationImpl asks the context's interceptor for a wrapper; any other continuation
     * comes back unchanged.
     */
    @JvmStatic
    fun <T> intercepted(continuation: Continuation<T>): Continuation<T> =
        ((continuation as? ContinuationImpl)?.intercepted() ?: continuation) as Continuation<T>

    /**
     * The context's thread-context elements are installed before block runs and restored in
     * finally, even when block throws or returns the suspension marker, which goes back to the
     * caller as is.
     */
    @JvmStatic
    fun <T, V> withThreadContext(context: CoroutineContext, value: V, oldState: Any?, block: suspend (V) -> T, continuation: Continuation<T>): Any? {
        val oldValue = updateThreadContext(context, oldState)

        return try {
            val frame = StackFrameContinuation(continuation, context)
            (block as (V, Continuation<T>) -> Any?).invoke(value, frame)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    }

    @JvmStatic
    fun getBundleValue(bundle: Bundle, key: String, clazz: Class<*>, defaultValue: Any?): Any? {
        // A missing key or a null entry yields defaultValue. Stored values come back boxed, so a
        // stored long passes for java.lang.Long or Number, while asking for String makes error
        // throw IllegalStateException.
        val value = bundle.get(key) ?: return defaultValue
        if (clazz.isAssignableFrom(value::class.java)) {
            return value
        }
        error("Invalid conditional user property field type. '${key}' expected [${clazz.canonicalName}] but was [${value::class.java.canonicalName}]")
    }

    /**
     * Every value goes under the one key "value", replacing any earlier entry. Only Double and
     * Long keep their type, so an Int 5 is stored as the string "5".
     */
    @JvmStatic
    fun putBundleValue(bundle: Bundle, value: Any) {
        when (value) {
            is Double -> bundle.putDouble("value", value)
            is Long -> bundle.putLong("value", value)
            else -> bundle.putString("value", value.toString())
        }
    }

}
